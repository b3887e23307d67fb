/*
 * Gson shape of a paged news answer; News on its own is also the news-detail answer.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

public class NewsListItem {
    public int page, total_page;
    public ArrayList<News> list;

    public static class News {
        public String id, title, time, content;
    }
}
