package com.jalriza.component_message.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

/**
 * function : 系统或处罚消息列表contract
 */

public interface SystemMessageListContract {

    interface SystemMessageListView extends BaseView{

        /**
         * 显示证书
         */
        void showCertification(ProfessionalCertification certification);


        /**
         * 显示服务器问题
         */
        void showResult(BaseResult result);


        /**
         * 绑定生命周期
         *
         * @param <T> the transformed type of the source
         * @return the transformer applied to the source
         */
        <T> ObservableTransformer<T, T> bindLifecycle();

    }

    abstract class SystemMessageListPresenter extends BasePresenter<SystemMessageListView>{


        /**
         * 加载系统或处罚消息
         *  @param page  页码
         * @param pageSize 每页数量
         * @param showLoading 是否显示加载
         * @param isSystem true为系统消息, false为处罚消息
         */
        public abstract void loadMessages(final int page, final int pageSize, final boolean showLoading, final boolean isSystem);


        /**
         * 加载职业认证
         */
        public abstract void loadProfessionalCertification();

    }


}
