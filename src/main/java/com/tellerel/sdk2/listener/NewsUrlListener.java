/*
 * Returns the news URL on success, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface NewsUrlListener {
    void success(String url);

    void error(String msg);
}
