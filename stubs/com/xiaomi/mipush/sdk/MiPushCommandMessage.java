/*
 * Stand-in for Xiaomi MiPush 3.x (com.xiaomi.mipush.sdk.MiPushCommandMessage): the result of a command such as
 * "register".
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stores a command result's name, arguments, result code, reason and category as plain fields,
 * each with a getter and setter.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;
    private String category;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
