/*
 * Reports the index of the option the user checked.
 */
package com.tellerel.sdk2.listener;

public interface IntListener {
    void whichCheck(int which);
}
