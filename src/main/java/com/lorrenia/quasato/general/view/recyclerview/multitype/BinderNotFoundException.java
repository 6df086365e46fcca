/*
 * Unchecked error for an item class with no binder; its message names the class and appends
 * StateManager's getTopPageName().
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import com.lorrenia.framework.state.StateManager;

public class BinderNotFoundException extends RuntimeException {
    public BinderNotFoundException(Class<?> clazz) {
        super("Do you have registered the binder for " + clazz.getSimpleName() + ".class in the adapter/pool?, page: "
                + StateManager.getInstance().getTopPageName());
    }
}
