/*
 * Delivers the list of PhoneCode entries used for country number selection.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.PhoneCode;

import java.util.ArrayList;

public interface CountryNumListener {
    void getNumData(ArrayList<PhoneCode> list);
}
