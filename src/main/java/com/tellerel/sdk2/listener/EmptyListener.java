/*
 * No-argument callback signalling that a request such as verify or a binding succeeded.
 */
package com.tellerel.sdk2.listener;

public interface EmptyListener {
    void notice();
}
