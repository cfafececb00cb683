package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.feedback.Feedback;

/**
 * <p>反馈契约</p>
 */
public interface FeedbackContract {

    /**
     * onSubmitError receives a failed submit result, and onFeedbackSubmitted takes no arguments.
     */
    interface FeedbackView extends BaseView {

        void onSubmitError(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();

        void onFeedbackSubmitted();
    }

    abstract class FeedbackPresenter extends BasePresenter<FeedbackView> {

        public abstract void submitFeedback(Feedback feedback, boolean showLoading);

        /**
         * The feedback list is filtered by status and paged by pageIndex and pageSize.
         */
        public abstract void loadFeedbacks(String status, int pageIndex, int pageSize, boolean showLoading);
    }
}
