package com.tellerel.sdk2.listener;

/**
 * Returns the user's uid on success, or an error message.
 */
public interface UserInfoListener {
    void success(String uid);

    void error(String msg);
}
