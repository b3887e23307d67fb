/*
 * Gson shape of the user-info and float-ball answers, with the user nested under user.
 */
package com.tellerel.sdk2.beans;

public class BallInfo {
    public User user;

    public static class User {
        public String uid, user_name, pet_name, head, idcard_verify, phone, email;
    }
}
