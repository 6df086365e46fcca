package com.lorrenia.quasato.quic.stats;

/**
 * Counts the requests sent through QUIC and the time they took (ns), for the network tuning
 * reports.
 */
public class QuicStatistics {

    private static final QuicStatistics INSTANCE = new QuicStatistics();

    private long count;
    private long totalCostNs;

    public static QuicStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordCost(long costNs) {
        count++;
        totalCostNs += costNs;
    }

    public synchronized long getCount() {
        return count;
    }

    /**
     * The mean time of one request in ns; 0 before any.
     */
    public synchronized long getAverageCost() {
        return count == 0 ? 0 : totalCostNs / count;
    }
}
