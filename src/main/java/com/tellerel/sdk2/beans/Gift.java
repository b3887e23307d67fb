/*
 * Gson shape of one gift entry, returned inside a Codes list.
 */
package com.tellerel.sdk2.beans;

public class Gift {
    public String id, header, cardname, content;
}
