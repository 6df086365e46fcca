/*
 * Mutable pair of seen and clicked flags for one ad, both false until set.
 */
package com.lorrenia.quasato.magicad;

public class AdStatusBean {

    private boolean seen;
    private boolean clicked;

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean beSeen) {
        this.seen = beSeen;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean click) {
        this.clicked = click;
    }
}
