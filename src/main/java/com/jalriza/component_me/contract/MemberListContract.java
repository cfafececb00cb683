package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>成员列表契约</p>
 */
public interface MemberListContract {

    interface MemberListView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class MemberListPresenter extends BasePresenter<MemberListView> {

        /**
         * loadMembers takes no arguments, and MemberListView declares no result callback.
         */
        public abstract void loadMembers();
    }
}
