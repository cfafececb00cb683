package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>昵称契约</p>
 */
public interface NicknameContract {

    interface NicknameView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class NicknamePresenter extends BasePresenter<NicknameView> {

        /**
         * Takes both a nickname and a name, plus the loading flag.
         */
        public abstract void updateNickname(String nickname, String name, boolean showLoading);
    }
}
