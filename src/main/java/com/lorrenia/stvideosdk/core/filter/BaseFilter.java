/*
 * Base for filters that hold a native (type, subType, value) triple and send it through
 * NativeBridge. Subclasses set the fields, applyValue sends the current triple, and setEnabled
 * switches a filter by type alone.
 */
package com.lorrenia.stvideosdk.core.filter;

import com.lorrenia.stvideosdk.core.jni.NativeBridge;

public abstract class BaseFilter {

    public abstract boolean applyType(String filterType);

    protected int type;

    protected int subType;

    protected String value;

    protected void setEnabled(boolean enable){
        NativeBridge.setFilterEnabled(type, enable);
    }

    protected void applyValue(){
        setParams(type, subType, value);
    }

    protected void setParams(int filterType, int subType, String value) {
        NativeBridge.setFilterArgs(filterType, subType, value);
    }

}
