/*
 * Result of KyzhBaseUrl.getGuestId: the id string on success, or fail with no detail otherwise.
 */
package com.tellerel.sdk2.callback;

public interface GuestIdListener {
    void getSuccess(String xl_device_id);

    void fail();
}
