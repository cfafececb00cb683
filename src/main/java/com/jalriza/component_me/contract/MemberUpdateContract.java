/*
 * Pairs a view that supplies only a lifecycle transformer with a presenter that submits one member
 * info update.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;

/**
 * <p>会员更新契约</p>
 */
public interface MemberUpdateContract {

    /**
     * Declares no result callbacks here, so any result reporting comes from BaseView.
     */
    interface MemberUpdateView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class MemberUpdatePresenter extends BasePresenter<MemberUpdateView> {

        /**
         * Takes the update body and a loading flag.
         */
        public abstract void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showLoading);
    }
}
