/*
 * Presenter for the message home screen, with two jobs. loadPages asks TopMessageModel for the top
 * message list: success goes to showPages, a server failure to showResult and a network error to
 * showNetworkError, each dropped once the view is gone. release reads assist.json on an IO thread
 * and flattens its groups into Assist rows. It writes them in one transaction and reports back on
 * the main thread through hideLoading, showEmpty or dismissLoading. The constructor's Context is
 * used only to read the asset.
 */
package com.jalriza.component_message.presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.AssistDao;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.entity.Assist;
import com.jalriza.component_base.entity.AssistType;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.AssetReader;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_message.contract.MessagePageContract;
import com.jalriza.component_message.model.TopMessageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeMessagePresenter extends MessagePageContract.MessagePagePresenter {
    private TopMessageModel model;
    Context context;

    public HomeMessagePresenter(Context context) {
        this.context = context;
        model = new TopMessageModel();
    }

    @Override
    public void loadPages(boolean onLoading) {
        // Returns early when checkViewAvailable reports true, passing the caller's loading flag
        // through.
        if(checkViewAvailable(onLoading)) return;

        // The request is bound by the view's bindLifecycle() transformer.
        model.loadTop1(((MessagePageContract.MessagePageView) getView()).bindLifecycle(), new ResultCallback<BaseResult<List<MessagePage>>>() {
            @Override
            public void onSuccess(BaseResult<List<MessagePage>> baseResult) {
                if(getView() == null) return;
                ((MessagePageContract.MessagePageView) getView()).showPages(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) return;
                getView().showResult(result);
            }

            @Override
            public void onError(ApiException e) {
                if(getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }

    /**
     * Reads the bundled assist.json and stores its entries in the local database.
     */
    @Override
    public void release() {
        // Passes true as the loading flag; a true result from the check skips the import.
        if (checkViewAvailable(true)) return;

        Observable.just("assist.json")
                .map(new Function<String, Boolean>() {

                    @Override
                    public Boolean apply(String path) throws IOException {
                        String json = AssetReader.getInstance().readAssetAsString(context, path);
                        final Type type = new TypeToken<List<AssistType>>() {
                        }.getType();
                        List<AssistType> assistTypes = new Gson().fromJson(json, type);
                        AssistDao assistDao = DBManager.getInstance().getSession().getAssistDao();
                        List<Assist> assists = new ArrayList<>();
                        // Each AssistType carries a list of Assist entries, and the loop joins
                        // them in order. For example, groups of 3 and 5 entries give 8 rows, all
                        // written in one insertOrReplace transaction.
                        for (int i = 0; i < assistTypes.size(); i++) {
                            assists.addAll(assistTypes.get(i).getList());
                        }
                        assistDao.insertOrReplaceInTx(assists);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean b) {
                        onLoaded(b);
                    }

                    void onLoaded(Boolean b) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on success only; under Rx rules it never follows
                        // onError, so dismissLoading is not called on failure.
                        if (getView() != null) {
                            getView().dismissLoading();
                        }
                    }
                });
    }
}
