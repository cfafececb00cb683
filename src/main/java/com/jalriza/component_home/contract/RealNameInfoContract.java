/*
 * Declares a presenter that saves a bitmap and loads professional or real name certification. The
 * view receives real name info, results, an image url and a finishUpload signal that carries no
 * arguments.
 */
package com.jalriza.component_home.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;

import io.reactivex.ObservableTransformer;

public interface RealNameInfoContract {
    interface View extends BaseView {
        void showRealNameInfo(RealNameInfo realNameInfo);


        void showResult(BaseResult result);

        /**
         * The boolean picks between two image targets. Pass the same value that saveImage
         * received, so the url goes to the matching target.
         */
        void showImageUrl(String url, boolean toFriends);

        void finishUpload();

        <T> ObservableTransformer<T, T> lifecycleTransformer();


    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * showLoading comes before toFriends. Both are booleans, so passing them in the wrong
         * order still compiles.
         */
        public abstract void saveImage(Context context, Bitmap bitmap, boolean showLoading, boolean toFriends);

        public abstract void loadProfessionalCertification(boolean showLoading);

        public abstract void loadRealNameCertification(boolean showLoading);
    }
}
