/*
 * Loads the bundled question bank from assets and hands it to the view as a list of categories.
 * One RxJava chain emits the asset file name, maps it to parsed categories on an io thread and
 * delivers the list on the Android main thread to onSuccess; onComplete then dismisses loading.
 * The constructor's Context is kept for the asset read.
 */
package com.jalriza.component_home.presenter;

import android.content.Context;

import io.reactivex.Observer;

import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.util.AssetReader;
import com.jalriza.component_home.contract.EmptyContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class QuestionBankPresenter extends EmptyContract.Presenter {
  private Context context;

  public QuestionBankPresenter(Context context) {
    this.context = context;
  }

  /**
   * Holds the subscription handed over in onSubscribe.
   */
  private io.reactivex.disposables.Disposable disposable;

  @Override
  public void setLoading(boolean arg) {
    if (checkViewAvailable(arg)) {
      return;
    }
    // Reads the bundled question bank off the main thread and delivers it on the main thread
    io.reactivex.Observable.just("QuestionBank.json")
        .map(new io.reactivex.functions.Function() {
          @Override
          public Object apply(Object o) throws Exception {
            String fileName = (String) o;
            return readCategories(fileName);
          }

          public List<QuestionManager.Category> readCategories(String fileName) throws IOException {
            String json = AssetReader.getInstance().readAssetAsString(context, fileName);
            // The TypeToken keeps the generic List element type that erasure would otherwise lose,
            // so Gson builds Category objects rather than plain maps.
            Type type = new TypeToken<List<QuestionManager.Category>>(){}.getType();
            return new Gson().fromJson(json, type);
          }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer() {

          public void handleCategories(List<QuestionManager.Category> o) {
            if (getView() == null) {
              return;
            }
            getView().onSuccess(o);
          }

          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable d) {
            disposable = d;
          }

          @Override
          public void onNext(Object o) {
            // The raw Observer receives Object; the cast matches the List returned by the map
            // step. Since just emits one value and then completes, this runs once and before
            // onComplete.
            handleCategories((List<QuestionManager.Category>) o);
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {
            if (getView() == null) {
              return;
            }
            getView().dismissLoading();
          }
        });
  }
}
