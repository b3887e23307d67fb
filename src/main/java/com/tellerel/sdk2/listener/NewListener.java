/*
 * Delivers the detail of one news item, fetched by UserRequest.getNewsDetail.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.NewsListItem;

public interface NewListener {
    void getNew(NewsListItem.News news);
}
