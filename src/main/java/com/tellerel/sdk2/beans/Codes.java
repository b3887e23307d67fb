/*
 * Envelope whose data is a list, for answers such as gifts or coupons.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

public class Codes<T> extends Code<ArrayList<T>> {
}
