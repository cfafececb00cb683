/*
 * Pairs view and presenter types with no members; ProblemDetailsActivity implements the view and
 * uses SimpleMessagePresenter.
 */
package com.jalriza.component_message.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface ProblemDetailsContract {

    interface ProblemDetailsView extends BaseView{

    }

    abstract class ProblemDetailsPresenter extends BasePresenter<ProblemDetailsView>{

    }

}
