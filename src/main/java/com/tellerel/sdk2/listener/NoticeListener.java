/*
 * Returns the notice id from UserRequest.noticeID, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface NoticeListener {
    void success(String id);

    void error(String msg);
}
