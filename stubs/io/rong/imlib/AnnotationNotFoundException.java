/*
 * Stand-in for RongCloud IMLib 2.9.x (io.rong.imlib.AnnotationNotFoundException): thrown by
 * RongIMClient.registerMessageType for a class without @MessageTag.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException() {
        super();
    }

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
