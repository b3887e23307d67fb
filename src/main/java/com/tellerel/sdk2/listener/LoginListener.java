/*
 * Carries one boolean choice; PreLoginFragment sends true to continue and false otherwise.
 */
package com.tellerel.sdk2.listener;

public interface LoginListener {
    void login(Boolean login);
}
