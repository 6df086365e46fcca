package com.lorrenia.quasato.bean;

/**
 * Base of the answers whose content the callers don't read, only success or failure.
 */
public class BaseServerBean {
}
