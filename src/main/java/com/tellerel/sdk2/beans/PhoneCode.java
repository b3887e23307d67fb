/*
 * One country calling code entry, as returned in a Codes list by NetCon.Api.getCountryNum.
 */
package com.tellerel.sdk2.beans;

public class PhoneCode {
    public String code, name;
}
