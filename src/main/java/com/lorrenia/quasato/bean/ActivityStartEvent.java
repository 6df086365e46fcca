package com.lorrenia.quasato.bean;

/**
 * Posted on the EventBus each time an activity is started through the application context.
 */
public class ActivityStartEvent {
}
