/*
 * Runs a one-second CountDownTimer for 60 seconds, writing the remaining seconds as the button
 * text and blocking clicks; a non-null timer field marks a countdown in progress.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：startCountDown 后 60 秒内不可点击并显示剩余秒数，结束后恢复原文字。
 */
public class CountDownButton extends AppCompatButton {

    private static final long TOTAL_MILLIS = 60 * 1000L;

    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // A restart while running cancels the old timer but keeps normalText from the first start,
        // which would otherwise be the countdown text.
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setClickable(false);
        timer = new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows "60s", and 1,200 ms shows "2s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Clearing timer lets the next start save the button text afresh.
                timer = null;
                setText(normalText);
                setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
        }
    }
}
