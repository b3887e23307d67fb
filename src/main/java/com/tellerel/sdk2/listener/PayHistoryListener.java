/*
 * Receives one pay-history page: the totals, the paging counts and the page's order list.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.PayHistory;

import java.util.ArrayList;

public interface PayHistoryListener {
    void payHistory(String totalCount, String totalMoney, int pageSize, int curpageCount, ArrayList<PayHistory.Order> ps);
}
