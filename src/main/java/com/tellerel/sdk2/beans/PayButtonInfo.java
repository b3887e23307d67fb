/*
 * Immutable holder for the pay dialog's right button: the label, size, color and page callback
 * name, matching what PayJsApi.setRightButton passes to onRightButtonChange. All fields are set
 * once in the constructor and only read through the getters.
 */
package com.tellerel.sdk2.beans;

public class PayButtonInfo {
    private final String text;
    private final float textSize;
    private final int textColor;
    private final String callback;

    public PayButtonInfo(String text, float textSize, int textColor, String callback) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.callback = callback;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getCallback() {
        return callback;
    }
}
