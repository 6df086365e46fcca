/*
 * Runs as loader 3, does no work of its own, and signals completion immediately.
 */
package com.lorrenia.quasato.common.state;

import com.quavarex.aopmagic.annotation.AopTrace;
import com.lorrenia.framework.state.StateLoader;

public class StageThreeInitializer extends StateLoader{
    @Override
    @AopTrace
    protected void doLoad() {
        notifySuccess();
    }

    @Override
    public int getLoaderId() {
        return 3;
    }
}
