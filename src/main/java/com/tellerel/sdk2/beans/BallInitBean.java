/*
 * Gson shape of the float-ball menu answer, with one Menu entry per item.
 */
package com.tellerel.sdk2.beans;

import java.util.List;

public class BallInitBean {
    public List<Menu> menu;

    public static class Menu {
        public String type, type_val, name, icon;
        public int iconRes;
    }
}
