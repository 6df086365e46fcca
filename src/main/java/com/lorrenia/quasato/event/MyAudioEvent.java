package com.lorrenia.quasato.event;

/**
 * Posted by the "my songs" list about its audio; type tells what happened (3 and 4 are sent when
 * the list is shown and hidden).
 */
public class MyAudioEvent {
    public int type;

    public MyAudioEvent(int type) {
        this.type = type;
    }
}
