/*
 * Passes back one string, such as the email session id.
 */
package com.tellerel.sdk2.listener;

public interface StringListener {
    void token(String token);
}
