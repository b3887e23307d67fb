/*
 * Implemented by the login host activity so its fragments can close it or switch screens.
 */
package com.tellerel.sdk2.listener;

public interface FinishActivityListener {
    void finishActivity();

    void showOtherLoginFragment();

    void showQuickLoginFragment();

    void showForgetPwdFragment();

    void showVerifyFragment(String token, String uid);
}
