/*
 * Gson shape of the customer-service answer; every contact field is a string.
 */
package com.tellerel.sdk2.beans;

public class Service {
    public String phone, email, add, url, weixin, banquan1, banquan2, logo_s, time, qq;
}
