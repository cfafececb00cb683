/*
 * Serves a certification screen from two sources. One is a question bank read from a bundled JSON
 * asset and parsed with Gson; the other is a ProfessionalCertification submitted through a
 * ProfessionalCertificationSubmit repository. The asset is read and parsed inside an RxJava chain
 * on the io scheduler, and the parsed list is delivered on the Android main thread through
 * showQuestions. The submit path follows the repository callback pattern. It returns early if the
 * view is gone and echoes the submitted certification back on success.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.AssetReader;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.ProfessionalCertificationSubmit;
import com.jalriza.component_me.contract.CertificationContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class QuestionBankPresenter extends CertificationContract.CertificationPresenter {
    /**
     * Set in onSubscribe on each call to loadQuestionBanks, so it holds only the latest
     * subscription.
     */
    private Disposable disposable;
    ProfessionalCertificationSubmit repository;
    private Context context;

    public QuestionBankPresenter(Context context) {
        this.context = context;
        this.repository = new ProfessionalCertificationSubmit();
    }


    @Override
    public void loadQuestionBanks(boolean withLoading) {
        if(checkViewAvailable(withLoading)) {
            return;
        }

        // Observable.just emits the one asset name, so map runs once per call and onNext fires at
        // most once before onComplete.
        Observable.just("QuestionBank.json")
                .map(new Function<String, List<QuestionManager.Category>>() {
                    @Override
                    public List<QuestionManager.Category> apply(String fileName) throws Exception {
                        String jsonString = AssetReader.getInstance().readAssetAsString(context, fileName);
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs in order to build Category objects instead of untyped maps.
                        Type listType = new TypeToken<List<QuestionManager.Category>>() {}.getType();
                        List<QuestionManager.Category> categories = new Gson().fromJson(jsonString,listType);
                        return categories;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QuestionManager.Category>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<QuestionManager.Category> questionBank) {
                        showQuestions(questionBank);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The view is checked again here because it may have detached between
                        // onNext and onComplete.
                        if(getView() == null) {
                            return;
                        }

                        getView().dismissLoading();
                    }
                });
    }

    @Override
    public void saveCertification(ProfessionalCertification certification, boolean showProgress) {
        if(checkViewAvailable(showProgress)) {
            return;
        }

        repository.submitProfessionalCertification(certification, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // The certification passed in, not the server reply, is returned to the view. The
                // callback captures it from the parameter, which is effectively final.
                getView().onSaveSuccess(certification);
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().onError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.detail);
            }
        });
    }

    // 显示题库
    private void showQuestions(List<QuestionManager.Category> questionBank) {
        // The view is guarded separately here because this method is called from the Rx observer,
        // outside the repository callback pattern.
        if(getView() == null) {
            return;
        }

        getView().onSuccess(questionBank);
    }

}
