/*
 * Shows the user's certification certificate and shares a picture of it to WeChat. initViews calls
 * checkRealName, which asks the presenter for the professional certification. When the cached user
 * has no real name, it also asks for the real-name record. The certification arrives in onSuccess,
 * which fills in the score, name and date, and the real-name record arrives in showRealNameInfo. A
 * share tap goes to shareScreenshot, which keeps a bitmap of the certificate area and passes it to
 * the presenter to save. showImageUrl then announces the saved file to the media scanner and sends
 * the kept bitmap to a WeChat chat or to the timeline.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.wechat.WxApiHelper;
import com.jalriza.component_base.util.wechat.WxShareHelper;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.RealNameInfoContract;
import com.jalriza.component_home.presenter.CertificationPresenter;
import com.lzy.imagepicker.camera.c.h;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.text.ParseException;

@Route(path = "/home/CertificateDetailsActivity")
public class CertificateBookDetailsActivity extends BaseActivity implements View.OnClickListener,
        RealNameInfoContract.View {
    private ImageButton leftButton;
    private TextView titleText;
    private LinearLayout topLayout;
    private TextView honorificText;
    private TextView contentText;
    private TextView dateText;
    private ImageView wxFriendsImage;
    private TextView wxFriendsText;
    private ImageView wxTimelineImage;
    private TextView circleText;
    private LinearLayout picLayout;
    /**
     * Bitmap captured by the last share tap. The share methods recycle it once the thumbnail is
     * made, so each share relies on a fresh capture.
     */
    Bitmap shareBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_certificate_details;
    }

    @Override
    protected void initViews() {
        leftButton = findViewById(R.id.base_ib_left);
        titleText = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        honorificText = findViewById(R.id.tv_certificate_honorifics);
        contentText = findViewById(R.id.tv_certificate_content);
        dateText = findViewById(R.id.tv_certificate_date);
        wxFriendsImage = findViewById(R.id.iv_share_wx_friends);
        wxFriendsText = findViewById(R.id.tv_certificate_details_wx);
        wxTimelineImage = findViewById(R.id.iv_share_wx_timeline);
        circleText = findViewById(R.id.tv_certificate_details_circle_of_friends);
        picLayout = findViewById(R.id.ll_pic);

        leftButton.setOnClickListener(this);
        wxFriendsImage.setOnClickListener(this);
        wxTimelineImage.setOnClickListener(this);

        titleText.setText("认证证书");

        checkRealName();
    }

    @Override
    public void finishUpload() {
    }

    private void checkRealName() {
        // Does nothing without a presenter. Otherwise the certification is requested every time,
        // and the real-name lookup runs only for a cached user whose real name is empty.
        if (getPresenter() == null) {
            return;
        }
        ((RealNameInfoContract.Presenter) getPresenter()).loadProfessionalCertification(true);
        User user = LoginManager.getUser();
        if (user != null && TextUtils.isEmpty(user.getRealName())) {
            ((RealNameInfoContract.Presenter) getPresenter()).loadRealNameCertification(false);
        }
    }

    private void shareScreenshot(boolean toFriends) {
        // Captured from picLayout. If the capture yields null, or there is no presenter, the tap
        // does nothing. toFriends travels through saveImage so that showImageUrl knows the target.
        shareBitmap = h.a(picLayout);
        if (getPresenter() != null && shareBitmap != null) {
            ((RealNameInfoContract.Presenter) getPresenter()).saveImage(this, shareBitmap, true, toFriends);
        }
    }

    private void shareToWxFriends(String url) {
        // The full bitmap becomes the shared image. A 150 by 150 scaled copy, compressed by
        // WxShareHelper, becomes the thumbnail, and shareBitmap is recycled once that copy exists.
        WXImageObject imageObject = new WXImageObject(shareBitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        // set thumbnail
        Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
        shareBitmap.recycle();
        message.thumbData = WxShareHelper.compressBitmap(thumb, true);
        //构造Request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用API接口分享
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * Same as shareToWxFriends except that the request targets WXSceneTimeline instead of a chat.
     */
    private void shareToWxTimeline(String url) {
        WXImageObject imageObject = new WXImageObject(shareBitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        // set thumbnail
        Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
        shareBitmap.recycle();
        message.thumbData = WxShareHelper.compressBitmap(thumb, true);
        //构造Request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        //调用API接口分享
        WxApiHelper.getApi().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Tags the request with the type followed by the current milliseconds, for example img and
        // then the clock value. A null type gives only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            this.finish();
        } else if (id == R.id.iv_share_wx_friends) {
            shareScreenshot(true);
        } else if (id == R.id.iv_share_wx_timeline) {
            shareScreenshot(false);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showImageUrl(String url, boolean toFriends) {
        // A null url means nothing is shared. Otherwise the saved file is broadcast to the media
        // scanner before toFriends picks the chat or the timeline.
        if (url != null) {
            Uri uri = Uri.fromFile(new File(url));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (toFriends) {
                shareToWxFriends(url);
            } else {
                shareToWxTimeline(url);
            }
        }
    }

    @Override
    public void showRealNameInfo(RealNameInfo result) {
        // Fills the greeting only when a non-empty name comes back; otherwise a toast says no name
        // was found.
        if (result != null && !TextUtils.isEmpty(result.getName())) {
            String name = result.getName();
            honorificText.setText("尊敬的 " + name + " 先生/女士:");

        } else {
            showToast("未获取到姓名!");
        }
    }

    @Override
    public void showResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    protected RealNameInfoContract.Presenter createPresenter() {
        return new CertificationPresenter();
    }

    @Override
    protected RealNameInfoContract.View createView() {
        return this;
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String e) {
        super.showNetworkError(e);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // Only ProfessionalCertification results are handled. A null result or any other type
        // stops after the base handling.
        if (result == null) {
            return;
        }
        if (result instanceof ProfessionalCertification) {
            ProfessionalCertification cert = (ProfessionalCertification) result;
            int score = cert.getScore();
            String name = "";
            User user = LoginManager.getUser();
            // The name comes from the cached user, not the certification. If it is empty, the
            // greeting keeps whatever showRealNameInfo set.
            if (user != null && !TextUtils.isEmpty(user.getRealName())) {
                name = user.getRealName();
            }
            String date = cert.getVerificationTime();
            // Without a verification time, the cached user's join time is used instead. It is cut
            // at the first space and shown as is, without reformatting.
            if (TextUtils.isEmpty(date) && user != null) {
                date = user.getJoinTime();
                if (!TextUtils.isEmpty(date) && date.contains(" ")) {
                    date = date.split(" ")[0];
                }
            } else if (!TextUtils.isEmpty(date) && date.contains("-")) {
                try {
                    date = DateUtil.reformatDate(date, "yyyy-MM-dd", "yyyy年MM月dd日");
                } catch (ParseException ex) {
                    ErrorReporter.report(ex);
                }
            }
            // The score is inserted as text into the certificate_content string resource.
            String content = String.format(getResources().getString(R.string.certificate_content), String.valueOf(score));
            contentText.setText(content);
            if (!TextUtils.isEmpty(name)) {
                honorificText.setText("尊敬的 " + name + " 先生/女士:");
            }
            // The date stays null when there is no verification time and no cached user, and then
            // shows as empty.
            dateText.setText(date == null ? "" : date);
        }
    }
}
