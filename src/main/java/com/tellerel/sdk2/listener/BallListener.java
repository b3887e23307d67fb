/*
 * Receives ball info, either with a logged-in flag or without one.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.BallInfo;

public interface BallListener {
    void ball(BallInfo ballInfo, Boolean isUser);

    void ball(BallInfo ballInfo);
}
