/*
 * Delivers the gift list fetched by UserRequest.getGift to its caller.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.Gift;

import java.util.ArrayList;

public interface GiftListListener {
    void getListGift(ArrayList<Gift> beans);
}
