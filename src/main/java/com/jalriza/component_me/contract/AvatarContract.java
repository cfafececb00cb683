package com.jalriza.component_me.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;

/**
 * <p>头像契约</p>
 */
public interface AvatarContract {

    interface AvatarView extends BaseView {

        void onSuccess(PersonalInfo personalInfo);

        /**
         * Receives the path of the saved card image.
         */
        void onSaveSuccess(String filePath);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();

        /**
         * onSaveFailure carries no result; onSaveSuccess is the one that receives it.
         */
        void onSaveFailure();
    }

    abstract class AvatarPresenter extends BasePresenter<AvatarView> {

        /**
         * An upload takes an Android Context, the Bitmap to send and the loading flag.
         */
        public abstract void uploadAvatar(Context context, Bitmap bitmap, boolean showLoading);

        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
