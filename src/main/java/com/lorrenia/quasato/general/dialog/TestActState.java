/*
 * Holds two process-wide flags about the test screen in static fields; the two setters just
 * overwrite them.
 */
package com.lorrenia.quasato.general.dialog;

public class TestActState {

    private static boolean testActAlive = false;
    private static boolean singFromTestAct = false;

    public static void setTestActAlive(boolean isTestActAlive) {
        testActAlive = isTestActAlive;
    }

    public static void setSingFromTestAct(boolean isSingFromTestAct) {
        singFromTestAct = isSingFromTestAct;
    }

}
