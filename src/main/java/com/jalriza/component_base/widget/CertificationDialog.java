/*
 * Asks the user to start real-name or professional certification in a bottom-anchored dialog
 * fragment of fixed height. CertificationBuilder passes the professional flag, an audit time and a
 * listener to the private factory. createContentView, run from onCreateDialog, reads the two
 * values to choose the button's label and enabled state. Pressing the button closes the dialog and
 * calls onAuthenticate with the same flag, and each dismissal, including that one, reports
 * onDismissed.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.util.ClickThrottle;
import com.jzxiang.pickerview.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CertificationDialog extends DialogFragment implements View.OnClickListener {

    private boolean isProfessional = false;
    /**
     * Only compared with 0: when the dialog is not professional, any non-zero value counts as a
     * pending real-name review and disables the button.
     */
    private long auditTime = 0;

    ImageView realNameIcon;
    TextView realNameText;
    ImageView professionIcon;
    TextView professionText;

    private CertificationListener listener;
    private int dialogHeight;

    private static CertificationDialog newInstance(boolean isProfessional, long auditTime, CertificationListener listener) {
        CertificationDialog dialog = new CertificationDialog();
        dialog.setProfessional(isProfessional);
        dialog.setAuditTime(auditTime);
        dialog.setListener(listener);
        return dialog;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    private void setListener(CertificationListener listener) {
        this.listener = listener;
    }

    private void setProfessional(boolean isProfessional) {
        this.isProfessional = isProfessional;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives only in a field, so a dialog the system recreates (after a
        // rotation or a restore) has none and closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        Activity context = getActivity();
        if (context == null || context.getWindow() == null) {
            return;
        }
        Window window = context.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (dialogHeight == 0) {
            // Converted once and cached in the field, so later resumes reuse the first value.
            dialogHeight = AutoSizeUtils.dp2px(getActivity(), 222);
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A fixed 222dp height, unlike content height, keeps the sheet the same size whatever the
        // layout measures; bottom gravity pins it to the screen edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createContentView());
        return dialog;
    }


    View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(com.jalriza.component_base.R.layout.base_dialog_certification_layout, null);
        ImageView close = view.findViewById(com.jalriza.component_base.R.id.iv_hide);
        close.setOnClickListener(this);

        Button certificationButton = view.findViewById(com.jalriza.component_base.R.id.btn_dialog_to_authenticate);
        certificationButton.setOnClickListener(this);

        // Three cases. Professional shows "start professional certification" and leaves the
        // enabled state as the layout sets it. Otherwise a non-zero audit time shows "real-name
        // certification under review" and disables the button, while zero shows "real-name
        // certification" and enables it.
        if (isProfessional) {
            certificationButton.setText("开始专业认证");
        } else {
            if (auditTime != 0) {
                certificationButton.setText("实名认证审核中");
                certificationButton.setEnabled(false);
            } else {
                certificationButton.setText("实名认证");
                certificationButton.setEnabled(true);
            }

        }

        realNameIcon = view.findViewById(com.jalriza.component_base.R.id.iv_real_name);
        realNameText = view.findViewById(com.jalriza.component_base.R.id.tv_real_name);
        professionIcon = view.findViewById(com.jalriza.component_base.R.id.iv_profession);
        professionText = view.findViewById(com.jalriza.component_base.R.id.tv_profession);
        // These states do not depend on the flags: on every build the real-name pair is enabled
        // and the profession pair disabled.
        realNameIcon.setEnabled(true);
        realNameText.setEnabled(true);
        professionIcon.setEnabled(false);
        professionText.setEnabled(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.jalriza.component_base.R.id.iv_hide) {
            dismiss();
        } else if (id == com.jalriza.component_base.R.id.btn_dialog_to_authenticate) {
            // The dialog is closed first, then the listener is told which certification to start,
            // using the flag fixed at build time.
            dismiss();
            if (listener != null) {
                listener.onAuthenticate(isProfessional);
            }
        }
    }

    /**
     * Runs for the close icon, back press, outside touch and the certification button alike, so
     * onDismissed fires even when onAuthenticate was also called.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface CertificationListener {
        void onDismissed();

        void onAuthenticate(boolean isProfessional);
    }

    /**
     * Defaults are not professional, audit time 0 and no listener, so a build with nothing set
     * shows the enabled real-name button.
     */
    public static class CertificationBuilder {

        private boolean isProfessional = false;
        private CertificationListener listener;
        private long auditTime;

        public CertificationBuilder setProfessional(boolean professional) {
            isProfessional = professional;
            return this;
        }

        public CertificationBuilder setAuditTime(long auditTime) {
            this.auditTime = auditTime;
            return this;
        }

        public CertificationBuilder setListener(CertificationListener listener) {
            this.listener = listener;
            return this;
        }

        public CertificationDialog build() {
            return CertificationDialog.newInstance(isProfessional, auditTime, listener);
        }

    }
}
