/*
 * Lets the user edit the profile introduction. The text is prefilled from the cached user, checked
 * on save, and then sent through the member-update presenter. onSuccess writes the same text back
 * into the cached user and closes the screen. The introduction field therefore carries the
 * submitted value from saveIntroduction to that callback.
 */
package com.jalriza.component_me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.StringCheckUtils;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberUpdateContract;
import com.jalriza.component_me.presenter.MemberUpdatePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SelfIntroductionActivity extends BaseActivity
        implements View.OnClickListener, MemberUpdateContract.MemberUpdateView{

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private EditText contentEdit;
    private Button saveButton;

    /**
     * Trimmed text from the last save attempt. onSuccess writes this value into the cached user,
     * so it must be set before the request is sent.
     */
    String introduction;
    @Override
    protected BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected BaseView createView() {
        return provideView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_self_introduction;
    }

    @Override
    protected void initViews() {
        findViews();

        titleView.setText("自我介绍");

        User user = LoginManager.getUser();
        if (user != null) {
            String about = user.getAbout();
            // An empty or missing introduction leaves the editor blank.
            if (!TextUtils.isEmpty(about)) {
                contentEdit.setText(about);
            }
        }
    }

    private void findViews(){
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        contentEdit = (EditText) findViewById(R.id.et_content);
        saveButton = (Button) findViewById(R.id.btn_save);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        contentEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_save) {
            saveIntroduction();
        }
    }

    private void saveIntroduction(){
        // Trimming makes whitespace-only input count as empty. For example, "   " triggers the
        // guidance toast instead of a request.
        introduction = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(introduction)){
            Toast.makeText(this, "向客户展示你的优势，更容易被雇佣，例如：本人从事环保行业5年，拥有丰富的经验，您的认可是我最大的动力等", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text recognized as a WeChat ID or phone number is refused before any request is made.
        if (!TextUtils.isEmpty(introduction) &&
                StringCheckUtils.isWeChatOrPhoneNumber(introduction)) {
            ToastUtils.showShortToast(this, "请勿输入个人联系方式");
            return;
        }

        // Without a presenter the save is skipped without any message.
        if (getPresenter() == null) return;
        UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
        updateMemberInfo.setAbout(introduction);
        ((MemberUpdateContract.MemberUpdatePresenter) getPresenter()).updateMemberInfo(updateMemberInfo, true);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    protected MemberUpdateContract.MemberUpdatePresenter providePresenter() {
        return new MemberUpdatePresenter();
    }

    @Override
    public void onSuccess(Object data) {
        // The success data itself is ignored. The cached user is updated from the introduction
        // field, a toast confirms the save, and the screen closes.
        super.onSuccess(data);
        User user = LoginManager.getUser();
        if (user != null) {
            user.setAbout(introduction);
            LoginManager.saveUser(user);
        }
        showToast("保存成功");
        finish();
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String errorMessage) {
        super.showNetworkError(errorMessage);
    }

    protected MemberUpdateContract.MemberUpdateView provideView() {
        return this;
    }
}
