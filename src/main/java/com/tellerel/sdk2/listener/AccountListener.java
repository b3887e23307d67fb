/*
 * Callback for account results: success with two strings, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
