/*
 * Turns a TextView into a resend button that stays disabled while counting down and shows the
 * seconds left.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
    private final Activity activity;
    private final TextView textView;
    private final CharSequence text;

    public MyCountDownTimer(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        // The label is captured here and restored in onFinish, so it must already hold its idle
        // text when the timer is built.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            // Stops once the activity is closing, so onFinish never restores the label.
            cancel();
            return;
        }
        textView.setEnabled(false);
        // Rounds up: 5400 ms left gives 6399 / 1000 = 6 seconds.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }
}
