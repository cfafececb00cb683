package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>成员列表契约</p>
 */
public interface MemberListContract {

    interface MemberListView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class MemberListPresenter extends BasePresenter<MemberListView> {

        /**
         * checkAppVersion takes no arguments; the version info reaches the view's onSuccess.
         */
        public abstract void checkAppVersion();
    }
}
