/*
 * Single-method callback that receives one boolean, exit.
 */
package com.tellerel.sdk2.callback;

public interface ExitGameCallback {
    void run(boolean exit);
}
