package com.lorrenia.live.module.gift;

/**
 * Gift kinds by their type value. Plain gifts and barrages come first; horses (entrance effects)
 * start at 1000.
 */
public enum GiftType {
    GIFT_NORMAL(1),
    GIFT_FULL_SCREEN(2),
    GIFT_FULL_SVGA(3),
    DANMU_NORMAL(4),
    DANMU_VIP(5),
    HORSE(1000);

    public final int value;

    GiftType(int value) {
        this.value = value;
    }
}
