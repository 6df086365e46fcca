package com.quavarex.lego;

/**
 * The ComponentAdapter that pages and lists build their rows with.
 */
public class LegoAdapter extends ComponentAdapter {
}
