/*
 * Gson shape of one coupon entry, with every field kept as a string.
 */
package com.tellerel.sdk2.beans;

public class Coupon {
    public String id, name, jian, num, end_time;
}
