/*
 * Lets the user change their nickname: the typed text is trimmed, rejected if empty, sent through
 * the member-update presenter, and on success written into the cached login user before the screen
 * closes. initViews looks up the views before it attaches listeners, because the listener setup
 * uses those fields. submittedNick carries the sent value from the click handler to onSuccess.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberUpdateContract;
import com.jalriza.component_me.presenter.MemberUpdatePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 修改昵称 界面
 */
public class UpdateNicknameActivity extends BaseActivity implements View.OnClickListener, MemberUpdateContract.MemberUpdateView {

    ImageButton backButton;
    TextView titleView;

    Button saveButton;
    EditText nickEdit;
    /**
     * Written only in onClick, right before the update request goes out, and read back in
     * onSuccess.
     */
    private String submittedNick;

    @Override
    protected BasePresenter createPresenter() {
        return createMemberUpdatePresenter();
    }

    @Override
    protected BaseView createView() {
        return createContractView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_update_nick;
    }

    @Override
    protected void initViews() {
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // findViewById returns null when the layout has no view with this id, so the touch
        // listener is skipped in that case.
        if (nickEdit != null) {
            nickEdit.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v instanceof EditText) {
                        ((EditText) v).setCursorVisible(true);
                    }
                    // Returning false leaves the touch unconsumed, so the EditText still takes
                    // focus and places the cursor as usual.
                    return false;
                }
            });
        }
    }


    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        saveButton = (Button) findViewById(R.id.btn_save);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        titleView = findViewById(R.id.base_tv_top_header_title);
        titleView.setText("修改昵称");
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer flags as too rapid are dropped before any view check.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();

        } else if (viewId == R.id.btn_save) {
            // Because the text is trimmed, input made only of spaces counts as empty and gets a
            // toast instead of a request.
            String nickname = nickEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                showToast("请输入昵称");
                return;
            }

            MemberUpdateContract.MemberUpdatePresenter presenter = (MemberUpdateContract.MemberUpdatePresenter) getPresenter();
            // With no presenter, nothing is sent and the screen stays open.
            if (presenter == null) return;

            UpdateMemberInfo memberInfo = new UpdateMemberInfo();
            memberInfo.setNick(nickname);
            submittedNick = nickname;
            presenter.updateMemberInfo(memberInfo, true);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Observables passed through this transformer are cut off at ACTIVITY DESTROY, so a late
        // response does not reach a finished screen.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    protected MemberUpdateContract.MemberUpdatePresenter createMemberUpdatePresenter() {
        return new MemberUpdatePresenter();
    }

    @Override
    public void onSuccess(Object data) {
        // Base success handling runs first, then the cache update, the toast and finish.
        super.onSuccess(data);
        // If no user is cached, nothing is stored locally, but the success toast and finish still
        // happen.
        User user = LoginManager.getUser();
        if (user != null) {
            // The nickname is the value that was sent with the request, so edits made to the
            // field while the request was running are not cached.
            user.setNick(submittedNick);
            LoginManager.saveUser(user);
        }
        showToast("修改成功");
        finish();
    }

    @Override
    public void showApiError(BaseResult error) {
        super.showApiError(error);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    /**
     * Returns the activity itself as the contract view that createView hands to the base class.
     */
    protected MemberUpdateContract.MemberUpdateView createContractView(){
        return this;
    }
}
