/*
 * Shows a countdown on a button. While the timer runs, each tick disables the button and shows the
 * prefix, the remaining whole seconds and the suffix; when the timer ends, the default text
 * returns and the button becomes clickable again.
 */
package com.jalriza.component_base.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * 按钮的倒计时
 */
public class ButtonCountDownTimer extends CountDownTimer {


    private Button button;

    private String prefix;
    private String suffix;
    private String defaultText;

    /**
     * @param button
     * @param millisInFuture    倒计时
     * @param countDownInterval 倒计时间隔
     * @param prefix            前缀
     * @param suffix            后缀
     * @param defaultText       默认文字
     */
    public ButtonCountDownTimer(Button button, long millisInFuture, long countDownInterval, String prefix, String suffix, String defaultText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.prefix = prefix;
        this.suffix = suffix;
        this.defaultText = defaultText;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division drops the fraction, so 59500 ms left shows as 59.
        button.setText(prefix + millisUntilFinished / 1000 + suffix);
        SpannableString ss = new SpannableString(button.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red, with the span rebuilt from the button's current
        // text on every tick.
        ss.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(ss);
    }

    @Override
    public void onFinish() {
        button.setText(defaultText);
        button.setClickable(true);
    }
}
