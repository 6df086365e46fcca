package com.lorrenia.stvideosdk.core.encode;

/**
 * 时间戳来源
 */
public interface TimestampSource {

    /**
     * 下一个时间戳，单位:毫秒
     *
     * @return 时间戳，单位:毫秒
     */
    long nextTimestamp();
}
