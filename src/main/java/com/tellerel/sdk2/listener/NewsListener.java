/*
 * Delivers one page of news items with the current page and the total page count.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.NewsListItem;

import java.util.ArrayList;

public interface NewsListener {
    void listener(int page, int totalPage, ArrayList<NewsListItem.News> beans);
}
