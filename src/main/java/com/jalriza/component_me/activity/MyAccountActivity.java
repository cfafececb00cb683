/*
 * Binds a WeChat account to the logged-in user in several steps. Tapping the WeChat row sends an
 * auth request through the application's WeChat API. The auth code comes back as an event with
 * code 1002, and the presenter turns it into WeChat user info. Nick and openId are stored in
 * bindInfo, a name is asked for in a dialog, and then the presenter binds the account. On success
 * the stored user gets the nick and the label is updated. If the screen was opened with target 提现,
 * the same bundle is forwarded to WithdrawalApplicationActivity and this screen closes.
 */
package com.jalriza.component_me.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.BindWeChat;
import com.jalriza.component_base.entity.member.WeChatUserInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.NameInputDialog;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.WeChatBindContract;
import com.jalriza.component_me.presenter.WeChatBindPresenter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 我的账户
 */
@EventSubscribe
@Route(path = "/me/MyAccountActivity")
public class MyAccountActivity extends BaseActivity implements View.OnClickListener, WeChatBindContract.WeChatBindView {
    private ImageButton backButton;

    private TextView titleView;
    private LinearLayout topLayout;
    private LinearLayout wxPayLayout;
    private View divider;
    private LinearLayout alipayLayout;
    TextView wxTitle;
    /**
     * Holds the "to" value of the "common_bundle" extra; it is read in initViews and checked again
     * in onSuccess to decide whether to go on to withdrawal.
     */
    private String targetPage;
    @Override
    protected BasePresenter createPresenter() {
       return createAccountPresenter();
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_my_account;
    }


    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("个人账户");
        // The label changes only when the saved user has a WeChat entry with a non-empty nick;
        // otherwise the layout's own text stays.
        User user = LoginManager.getUser();
        if (user != null) {
            User.WeChat weChat = user.getWeChat();
            if (weChat != null) {
                String nick = weChat.getNick();
                if (!TextUtils.isEmpty(nick)) {
                    wxTitle.setText("已绑定" + "  " + nick);
                }
            }
        }

        Intent intent = getIntent();
        if (intent != null){
            Bundle extra = intent.getBundleExtra("common_bundle");
            if (extra != null){
                targetPage=extra.getString("to");
                // equalsIgnoreCase returns false for a null argument, so a bundle without "to"
                // just skips the toast.
                if ("提现".equalsIgnoreCase(targetPage)){
                    showToast("请绑定微信后进行提现");
                }
            }
        }

    }

    private void bindViews() {

        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        wxPayLayout = (LinearLayout) findViewById(R.id.ll_bind_wxpay);
        divider = findViewById(R.id.view_line);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_bind_alipay);
        wxTitle = (TextView) findViewById(R.id.tv_wx_title);

        backButton.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()){
            return;
        }

        int i = v.getId();
        if (i == R.id.base_ib_left) {
            finish();
        } else if (i == R.id.ll_bind_wxpay) {
            requestWeChatAuth();
        } else if (i == R.id.ll_bind_alipay) {

        }
    }
    private void requestWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for permission to read the user's profile; the state string
        // is sent with the request and returned with the WeChat SDK's auth response.
        req.scope = "snsapi_userinfo";
        req.state = "dowater_bind_wechat";
        BaseApplication.getInstance().getWxApi().sendReq(req);
    }

    @Override
    public void onReceiveEvent(final EventMessage eventMessage) {
        // The event's data is cast to String and passed to the presenter as the WeChat auth code.
        if (eventMessage.getCode() == 1002) {//接收到微信授权回调
            String code = (String) eventMessage.getData();
            if (getPresenter() != null){
                ((WeChatBindContract.WeChatBindPresenter) getPresenter()).loadWeChatUserInfo(code,true);
            }
        }
    }


    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * 1. 收到微信授权后的用户信息
     *
     * @param weChatUserInfo 微信用户信息
     */
    @Override
    public void onWeChatUserInfo(WeChatUserInfo weChatUserInfo) {
        // Without user info or a presenter the flow stops here, so no dialog opens and no bind
        // request is sent.
        if (weChatUserInfo == null) {
            return;
        }

        if (getPresenter() == null) {
            return;
        }
        // bindInfo is filled across the steps: nick and openId here, the name when the dialog is
        // confirmed, and then it is sent whole in bindWeChat.
        bindInfo.setNick(weChatUserInfo.getNick());
        bindInfo.setOpenId(weChatUserInfo.getOpenId());

        showNameDialog();
    }
    private void showNameDialog() {
        // A new dialog is made on each call; cancelling leaves nick and openId in bindInfo but
        // sends no bind request.
        NameInputDialog nameDialog = new NameInputDialog(this);

        nameDialog.setOnDialogClickListener(new NameInputDialog.NameInputListener() {

            @Override
            public void onConfirm(String name, Dialog dialog) {
                bindInfo.setName(name);
                bindWeChatAccount();
            }

            @Override
            public void onCancel(String name) {

            }
        });

        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
    }
    /**
     * 用于接收微信用户信息，在绑定时需要传递给服务端
     */
    BindWeChat bindInfo=new BindWeChat(null,null,null);
    /**
     * 2. 绑定微信账户
     */
    private void bindWeChatAccount() {

        ((WeChatBindContract.WeChatBindPresenter) getPresenter()).bindWeChat(bindInfo, true);
    }

    @Override
    public void onResultError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }
    /**
     * 创建微信绑定Presenter
     *
     * @return WeChatBindPresenter对象
     */
    protected WeChatBindContract.WeChatBindPresenter createAccountPresenter() {
        // onReceiveEvent and bindWeChatAccount cast getPresenter() to WeChatBindPresenter, so the
        // presenter created here must implement that contract.
        return new WeChatBindPresenter();
    }

    /**
     * 2. 绑定微信账户成功后需要更新UI，显示提示信息
     *
     * @param obj 服务端所返回的数据
     */
    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        showToast("绑定成功");

        // The cached user is saved with the new nick so other screens see the binding; the label
        // here uses the nick from bindInfo.
        User user = LoginManager.getUser();
        if (user != null) {
            user.setWeChat(new User.WeChat(bindInfo.getNick()));
            LoginManager.saveUser(user);
        }
        wxTitle.setText("已绑定" + "  " + bindInfo.getNick());
        // The original common_bundle is forwarded so the withdrawal screen gets the same extras,
        // and finish keeps back navigation from returning here.
        if ("提现".equalsIgnoreCase(targetPage)){
            Intent intent = getIntent();
            if (intent != null){
                launch(this,WithdrawalApplicationActivity.class,intent.getBundleExtra("common_bundle"));
            }
            finish();
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    /**
     * 返回WeChatBindView对象
     *
     * @return WeChatBindView对象
     */
    protected WeChatBindContract.WeChatBindView getView() {
        // Returns this activity, so it receives the presenter's callbacks such as onWeChatUserInfo
        // and onSuccess.
        return this;
    }

}
