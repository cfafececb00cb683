/*
 * Collects an emergency contact's name and phone number and saves them to the member profile. save
 * trims and checks both fields, then sends an UpdateMemberInfo containing only the contact to the
 * member-update presenter. onSuccess copies that same contact into the cached user, shows a toast
 * and closes the screen.
 */
package com.jalriza.component_me.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.EmergencyContact;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberUpdateContract;
import com.jalriza.component_me.presenter.MemberUpdatePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class UpdateEmergencyContactActivity extends BaseActivity implements View.OnClickListener, MemberUpdateContract.MemberUpdateView {

    private ImageButton leftButton;
    private TextView titleView;

    private LinearLayout topLayout;

    private EditText nameEdit;
    private EditText phoneEdit;
    private Button saveButton;

    /**
     * Holds the last request sent, so onSuccess can copy exactly that contact into the cached
     * user; it stays null until save passes validation.
     */
    UpdateMemberInfo memberInfo;

    @Override
    protected MemberUpdateContract.MemberUpdatePresenter createPresenter() {
        return new MemberUpdatePresenter();
    }

    @Override
    protected MemberUpdateContract.MemberUpdateView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_emergency_contact;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void initViews() {
        findViews();

        titleView.setText("紧急联系人");
    }

    private void findViews() {
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        saveButton = (Button) findViewById(R.id.btn_save);

        leftButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Both touch listeners only make the cursor visible and return false, so the EditText
        // still handles the touch normally (focus, keyboard).
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() == R.id.et_phone) {
                    phoneEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() == R.id.et_name) {
                    nameEdit.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, which keeps a double tap on save from sending two
        // updates.
        if(ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // The trimmed name must have at least two characters: "A" is rejected and "AB" is
        // accepted.
        if(TextUtils.isEmpty(name) || name.length() < 2) {
            Toast.makeText(this, "请输入紧急联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        // The trimmed phone must be exactly 11 characters; only the length is checked, so
        // "12345678901" passes.
        if(TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(this, "请输入联系人手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a presenter, save does nothing and shows no message.
        if (getPresenter() == null) {
            return;
        }
        memberInfo = new UpdateMemberInfo();
        memberInfo.setEmergencyContact(new EmergencyContact(name, phone));
        ((MemberUpdateContract.MemberUpdatePresenter) getPresenter()).updateMemberInfo(memberInfo, true);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        User user = LoginManager.getUser();
        // The cached user is updated only when a request was actually built here, then saved so
        // that later reads of LoginManager return the new contact.
        if(memberInfo != null && user != null) {
            user.setEmergencyContact(memberInfo.getEmergencyContact());
            LoginManager.saveUser(user);
        }
        showToast("提交成功");
        finish();
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }
}
