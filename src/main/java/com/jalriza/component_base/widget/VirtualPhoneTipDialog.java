/*
 * Shows a peer phone number with a live countdown of how long it stays valid, and lets the user
 * call it or, once it has expired, ask for a new one. The remaining time is computed from
 * validSeconds and startTime when the views are built. An RxJava interval then updates the text
 * once a second on the main thread. When the interval completes, the button is relabelled, and
 * onClick uses that label to choose between onCall and onRecall. The dismiss listener disposes the
 * interval so it stops touching the views after the dialog closes.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.Flowable;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.DateUtil;

import java.util.concurrent.TimeUnit;

public class VirtualPhoneTipDialog extends Dialog implements View.OnClickListener {

    private TextView tip1View, countdownView;
    private ImageButton closeButton;
    private Button callButton;
    private boolean cancelable = true; //点击取消退出
    private OnVirtualPhoneListener listener;
    private String phoneNumber;
    private String peerLabel = "对方号码为：";
    private String expiryLabel = "号码有效期还剩";
    /**
     * Lifetime of the number in seconds. A value of 0 skips the initial countdown text.
     */
    private long validSeconds;
    /**
     * Seconds left when the views were built. It does not change afterwards and serves as the
     * interval's count.
     */
    private long remainSeconds;
    /**
     * Counts down with each tick. It starts equal to remainSeconds, and its value at the last tick
     * is 1.
     */
    private long currentSeconds;
    /**
     * Compared against System.currentTimeMillis() / 1000, so it must be given in epoch seconds.
     */
    private long startTime;
    io.reactivex.disposables.Disposable disposable;

    public VirtualPhoneTipDialog(@NonNull Activity activity, String phoneNumber, long validSeconds, long startTime, OnVirtualPhoneListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;
        this.phoneNumber = phoneNumber;
        this.validSeconds = validSeconds;
        this.startTime = startTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_virtual_phone_tip);
        initViews();
        initWindow();
        setCanceledOnTouchOutside(cancelable);//点击外面可以取消
        setCancelable(cancelable);//取消
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this, the interval would keep ticking and writing to the views after the
                // dialog is gone. The null reset leaves no reference to a finished subscription.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    disposable = null;
                }
            }
        });
    }

    private void initViews() {
        tip1View = findViewById(R.id.tv_tip1);
        countdownView = findViewById(R.id.tv_tip2);
        closeButton = findViewById(R.id.ib_close);
        callButton = findViewById(R.id.btn_call);

        closeButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(phoneNumber)) {
            tip1View.setText(peerLabel +phoneNumber);
        }

        long currentTime = System.currentTimeMillis() / 1000;
        // Example: a validSeconds of 600 with a startTime 100 seconds ago gives a timeDiff of 100
        // and a remainSeconds of 500.
        long timeDiff = currentTime - startTime;
        //剩余的有效时间 = 有效期 - 已过去时间
        remainSeconds = validSeconds - timeDiff;
        currentSeconds = remainSeconds;
        // With validSeconds at 0, remainSeconds is minus the elapsed time, so when startTime is
        // not later than now, startCountdown shows the expired text instead.
        if (validSeconds != 0) {
            String timeClock = DateUtil.formatElapsedClock((int) remainSeconds);
            countdownView.setText(expiryLabel + timeClock);
        }

        startCountdown();
    }

    private void startCountdown() {
        // Already expired: no subscription is made, disposable stays null, and the call button is
        // relabelled so that it leads to onRecall.
        if (remainSeconds <= 0) {
            countdownView.setText("号码有效期已到, 请重新获取号码");
            callButton.setText("重新获取号码");
            return;
        }
        // Emits remainSeconds values counting up from 0, the first at once and then one per
        // second. For a remainSeconds of 500 that is 0 to 499, shown as 500 down to 1, after which
        // completion switches to the expired labels. onBackpressureLatest keeps only the newest
        // tick if the main thread falls behind.
        disposable = Flowable.intervalRange(0L, remainSeconds, 0L, 1L, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        currentSeconds = remainSeconds - aLong;
                        if (countdownView != null) {
                            String timeClock = DateUtil.formatElapsedClock((int) currentSeconds);
                            countdownView.setText(expiryLabel + timeClock);
                        }
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        countdownView.setText("号码有效期已到, 请重新获取号码");
                        callButton.setText("重新获取号码");
                    }
                })
                .subscribe();

    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null)
            return;
        //设置忽略 Window 默认的 Padding 值
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        //设置 Dialog 的宽度高度，以及居中
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick())
            return;
        if (view.getId() == R.id.ib_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_call) {
            // Both listener calls need a listener and either currentSeconds above 0 or a number
            // that had already expired when the dialog opened; otherwise the tap just dismisses.
            if ((currentSeconds > 0 || remainSeconds <= 0) && listener != null ) {
                // The button label is the only record of expiry. After completion currentSeconds
                // is still 1, so the check above passes, and this text comparison sends the tap to
                // onRecall.
                if ("重新获取号码".equalsIgnoreCase(callButton.getText().toString())) {
                    listener.onRecall();
                    dismiss();
                } else {
                    listener.onCall(phoneNumber);
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnVirtualPhoneListener {
        void onRecall();
        void onCall(String phoneNumber);
    }
}
