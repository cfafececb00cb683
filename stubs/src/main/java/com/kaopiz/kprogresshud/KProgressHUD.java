// Stand-in for KProgressHUD 1.2 (not served): only the members this app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a dialog, dimming the screen behind it, with a rounded dark box that holds a
 * spinner and an optional label. The settings made before show() are applied when it is shown.
 */
public class KProgressHUD {

    /**
     * Only the indeterminate spinner style exists in this stub, while the library also offers pie,
     * annular and bar determinate styles.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private static final float DEFAULT_DIM_AMOUNT = 0f;

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private boolean mCancellable;
    private int mAnimationSpeed = 1;
    private float mDimAmount = DEFAULT_DIM_AMOUNT;
    private ProgressDialog mProgressDialog;

    public KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        if (mProgressDialog != null) {
            mProgressDialog.applyLabel();
        }
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    /** Spinner speed: 1 is normal, 2 twice as fast (the indeterminate spinner turns at its own pace here). */
    public KProgressHUD setAnimationSpeed(int scale) {
        mAnimationSpeed = scale;
        return this;
    }

    /** How much the screen behind the HUD is dimmed, 0 (not) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
            }
            mProgressDialog.setCancelable(mCancellable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog.applySettings();
        }
        return this;
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class ProgressDialog extends Dialog {

        private BackgroundLayout mBackground;
        private ProgressBar mSpinner;
        private TextView mLabelText;

        ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Context context = getContext();
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);

            mBackground = new BackgroundLayout(context);
            mBackground.setOrientation(BackgroundLayout.VERTICAL);
            mBackground.setGravity(Gravity.CENTER);
            mBackground.setPadding(padding, padding, padding, padding);
            mBackground.setMinimumWidth((int) (100 * density));
            mBackground.setMinimumHeight((int) (100 * density));

            // This stub shows the platform's own indeterminate ProgressBar, where the library
            // draws its own rotating spinner image.
            mSpinner = new ProgressBar(context);
            mSpinner.setIndeterminate(true);
            int size = (int) (40 * density);
            mBackground.addView(mSpinner, new BackgroundLayout.LayoutParams(size, size));

            mLabelText = new TextView(context);
            mLabelText.setTextColor(Color.WHITE);
            mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLabelText.setGravity(Gravity.CENTER);
            BackgroundLayout.LayoutParams lpLabel = new BackgroundLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpLabel.topMargin = (int) (8 * density);
            mBackground.addView(mLabelText, lpLabel);

            setContentView(mBackground);
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.CENTER);
            }
        }

        void applySettings() {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = mDimAmount;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(lp);
            }
            if (mSpinner != null) {
                mSpinner.setVisibility(mStyle == Style.SPIN_INDETERMINATE ? View.VISIBLE : View.GONE);
            }
            applyLabel();
        }

        void applyLabel() {
            if (mLabelText != null) {
                mLabelText.setText(mLabel);
                mLabelText.setVisibility(TextUtils.isEmpty(mLabel) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
