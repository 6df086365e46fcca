package com.lorrenia.live.model;

/**
 * A backpack item (prop): its name, type, art and how long one lasts.
 */
public class GiftPropsInfo {
    public int props_id;
    public String props_name;
    public int props_type;
    public String full_icon;
    public String full_bag;
    public PropsFormat props_value_format;

    public int getProps_id() {
        return props_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public int getProps_type() {
        return props_type;
    }

    public String getFull_icon() {
        return full_icon;
    }

    public String getFull_bag() {
        return full_bag;
    }

    public PropsFormat getProps_value_format() {
        return props_value_format;
    }

    public static class PropsFormat implements Cloneable {
        /** How long the item lasts, in hours. */
        public int value_time;

        public int getValue_time() {
            return value_time;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
