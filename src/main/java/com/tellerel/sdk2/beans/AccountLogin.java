/*
 * Gson target for login answers; LoginRequest.login copies the token, uid and name, and treats
 * idcard_verify 1 as verified.
 */
package com.tellerel.sdk2.beans;

public class AccountLogin {
    public String user_name, passwd, token, login_uid;
    public int idcard_verify;
}
