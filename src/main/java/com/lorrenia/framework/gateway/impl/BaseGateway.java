/*
 * Abstract base for gateways, with a class-wide timeout that starts at 300.
 */
package com.lorrenia.framework.gateway.impl;

public abstract class BaseGateway {
    private static int timeout = 300;

    public BaseGateway() {
    }
}
