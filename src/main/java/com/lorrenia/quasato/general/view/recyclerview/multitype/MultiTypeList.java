package com.lorrenia.quasato.general.view.recyclerview.multitype;

import java.util.ArrayList;

/**
 * The rows of a multi-type list, each of whatever type its binder takes, in display order.
 */
public class MultiTypeList extends ArrayList<Object> {
}
