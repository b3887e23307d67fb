/*
 * Delivers the coupon list fetched by UserRequest.coupon to its caller.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.Coupon;

import java.util.ArrayList;

public interface CouponListListener {
    void getCouponList(ArrayList<Coupon> list);
}
