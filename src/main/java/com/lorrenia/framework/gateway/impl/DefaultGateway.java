/*
 * Concrete gateway that adds nothing to the base constructor.
 */
package com.lorrenia.framework.gateway.impl;

public class DefaultGateway extends BaseGateway {
    public DefaultGateway() {
        super();
    }
}
