/*
 * Pairs view and presenter types that add no members, for EventMessageDetailsActivity's screen.
 */
package com.jalriza.component_message.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface DetailsContract {


    interface DetailsView extends BaseView{

    }

    abstract class DetailsPresenter extends BasePresenter<DetailsView>{

    }

}
