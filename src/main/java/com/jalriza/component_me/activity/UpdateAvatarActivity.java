/*
 * Shows the user's current avatar and replaces it with a cropped image picked from the gallery.
 * Tapping the header's right text turns cropping on and opens the picker; onActivityResult uploads
 * the chosen file through QiniuFileUploader and passes the returned URL to the member-update
 * presenter. When the presenter reports success, onSuccess writes that URL into the cached user,
 * reloads the view and turns cropping off again.
 */
package com.jalriza.component_me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberUpdateContract;
import com.jalriza.component_me.presenter.MemberUpdatePresenter;
import com.luck.picture.lib.photoview.PhotoView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class UpdateAvatarActivity extends BaseActivity implements View.OnClickListener, MemberUpdateContract.MemberUpdateView {

    private TextView titleView;
    private ImageButton leftButton;
    private TextView rightText;

    private PhotoView avatarView;

    private String title = "设置头像";
    /**
     * Set in the upload callback before the presenter is called, because onSuccess has no other
     * way of knowing which URL was saved.
     */
    String avatarUrl;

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
        return R.layout.me_activity_set_avatar;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void initViews() {
        findViews();
        titleView.setText(title);
        rightText.setText("修改");

        // With no cached user nothing is loaded. An empty portrait shows the grey placeholder
        // instead of calling Glide with an empty URL.
        User user = LoginManager.getUser();
        if(user != null) {
            String portrait = user.getPortrait();
            if(!TextUtils.isEmpty(portrait)) {
                GlideImageLoader.loadImage(this, portrait, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.base_grey_circle_avatar);
            }
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightText = (TextView) findViewById(R.id.base_tv_right);

        avatarView = (PhotoView) findViewById(R.id.iv_port);

        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_tv_right) {
            // Cropping is switched on in the shared ImagePicker before the picker opens; request
            // code 100 is what onActivityResult matches.
            ImagePicker.getInstance().setCrop(true);
            ImageGridActivity.a(this, 1, "", 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 combined with request code 100 is handled, and the c value of the
        // first returned item is the file that gets uploaded.
        if(resultCode == 1004) {
            if(data != null && requestCode == 100) {
                ArrayList<com.lzy.imagepicker.a.b_2> images = (ArrayList<com.lzy.imagepicker.a.b_2>) data.getSerializableExtra("extra_result_items");
                if(images != null) {
                    String path = images.get(0).c;
                    showLoading("");
                    QiniuFileUploader.getInstance().uploadFile(this, path, true, new QiniuFileUploader.UploadCallback() {
                                @Override
                                public void onSuccess(List<GroupFileEntity> groupFiles) {
                                    // The update goes ahead only when the first group has a
                                    // non-empty first URL. Otherwise, as on upload failure,
                                    // loading is dismissed and the same failure toast appears.
                                    if(groupFiles != null && !groupFiles.isEmpty() && !TextUtils.isEmpty(groupFiles.get(0).getFirstOneUrl())) {
                                        avatarUrl = groupFiles.get(0).getFirstOneUrl();
                                        UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                                        updateMemberInfo.setPortrait(avatarUrl);
                                        // If there is no presenter, nothing dismisses the loading
                                        // shown before the upload.
                                        if (getPresenter() != null) {
                                            ((MemberUpdateContract.MemberUpdatePresenter) getPresenter()).updateMemberInfo(updateMemberInfo, false);
                                        }
                                    } else {
                                        dismissLoading();
                                        showToast("上传失败");
                                    }
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    dismissLoading();
                                    showToast("上传失败");
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The cached user gets avatarUrl before the view reloads, so other screens reading
        // LoginManager see the new portrait. Cropping is reset afterwards because the ImagePicker
        // setting is shared.
        super.onSuccess(response);
        User user = LoginManager.getUser();
        if (user != null) {
            user.setPortrait(avatarUrl);
            LoginManager.saveUser(user);
        }
        GlideImageLoader.loadImage(this, avatarUrl, avatarView);
        showToast("上传成功");
        ImagePicker.getInstance().setCrop(false);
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
