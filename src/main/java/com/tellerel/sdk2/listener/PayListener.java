/*
 * Payment callback: an order string on success, a message on failure.
 */
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String order);

    void error(String msg);
}
