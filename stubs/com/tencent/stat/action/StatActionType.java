// Stand-in for Tencent MTA (mta-sdk, not served by any registry): the kinds of events.
package com.tencent.stat.action;

public enum StatActionType {
    PAGE_VIEW(1),
    SESSION_ENV(2),
    ERROR(3),
    CUSTOM(1000),
    ADDITION(1001),
    MONITOR_STAT(1002),
    MTA_GAME_USER(1003),
    NETWORK_MONITOR(1004),
    NETWORK_DETECTOR(1005),
    ONCE(1006);

    private final int value;

    StatActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
