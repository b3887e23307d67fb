/*
 * Gson shape of one page of pay history: the totals, the page counts and that page's orders.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

public class PayHistory {
    public String total_count, total_money;
    public int page_size, curpage_count;
    public ArrayList<Order> list;

    public static class Order {
        public String icon, payment, money, order_time, status;
    }
}
