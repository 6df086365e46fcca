/*
 * Pairs a Long id with one String of pending compose data, set through the empty constructor and
 * setters or both at once.
 */
package com.lorrenia.quasato;

/**
 * A recording whose compose is pending, as JSON (table of SMCompressControllerDBEntryDao).
 */
public class SMCompressControllerDBEntry {
    private Long id;
    /**
     * Stored as given; nothing here parses or checks it.
     */
    private String compressEntry;

    public SMCompressControllerDBEntry() {
    }

    public SMCompressControllerDBEntry(Long id, String compressEntry) {
        this.id = id;
        this.compressEntry = compressEntry;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompressEntry() {
        return compressEntry;
    }

    public void setCompressEntry(String compressEntry) {
        this.compressEntry = compressEntry;
    }
}
