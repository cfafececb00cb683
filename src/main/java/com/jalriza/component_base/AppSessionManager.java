/*
 * Manages the signed-in session: logging out, refreshing the stored user from the server, and
 * caching two dictionary trees in the local database. Every network call comes from ApiClient's
 * Retrofit, is subscribed on an io thread and is handled by a ProgressObserver that wraps a
 * ResultCallback. The three fetch methods deliver their results on the main thread, where the
 * database or LoginManager is updated. init must run before getInstance, which otherwise returns
 * null.
 */
package com.jalriza.component_base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.SysDictionaryTreeDao;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.retrofit.ApiClient;
import com.jalriza.component_base.retrofit.ApiStores;
import com.jalriza.component_base.retrofit.ProgressObserver;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppSessionManager {
    private static AppSessionManager instance;

    /**
     * Creates the single instance with double-checked locking. Calling it again keeps the existing
     * instance.
     */
    public static void init() {
        if (instance == null)
            synchronized (AppSessionManager.class) {
                if (instance == null) {
                    instance = new AppSessionManager();
                }
            }
    }

    public static AppSessionManager getInstance() {
        return instance;
    }

    private AppSessionManager() {
    }

    /**
     * Tells the platform to end the session (unless kicked; the token is handed along, as it is
     * gone before the request leaves), clears the saved login and cache and resets the stored id
     * to -1. It then opens the login page and posts event 1008.
     */
    public void quit(boolean isKicked) {
        Log.d("SealAppContext", "quit isKicked " + isKicked);
        MobclickAgent.onProfileSignOff();
        // The logout request is skipped when the user was kicked or is not logged in. Its result
        // goes to empty callbacks, and the local cleanup below does not wait for it.
        if (!isKicked && LoginManager.isLoggedIn()) {
            // There is no observeOn here, so the empty callbacks do not run on the main thread.
            ApiClient.getRetrofit().create(ApiStores.class).logout("Bearer " + LoginManager.getToken())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ProgressObserver<BaseResult>(new ResultCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                        }

                        @Override
                        public void onResult(BaseResult result) {
                        }

                        @Override
                        public void onError(Exceptions.ApiException e) {
                        }
                    }));
        }
        LoginManager.deleteLoginResult();
        LoginManager.clearCache();
        SpUtils.getDefault().putLong("id", -1L, true);
        // The login page is requested first, and event 1008 is posted only after navigation has
        // been started.
        ARouter.getInstance().build("/main/LoginActivity")
                .navigation();
        BusRegistrar.post(new EventMessage(1008));
    }

    /**
     * Downloads the tree for search key "region" and stores it in the single SysDictionaryTree row
     * with that key, creating the row on first run. A failed request leaves the stored tree as it
     * was.
     */
    public void fetchRegionData() {
        ApiStores apiStores = ApiClient.getRetrofit().create(ApiStores.class);
        final String searchKey = "region";
        ProgressObserver<BaseResult<List<CustomCityData>>> subscriber = new ProgressObserver<>(new ResultCallback<BaseResult<List<CustomCityData>>>() {
            @Override
            public void onSuccess(BaseResult<List<CustomCityData>> result) {
                SysDictionaryTreeDao dao = DBManager.getInstance().getSession().getSysDictionaryTreeDao();
                // unique() returns null when no row has this key, and the branch below handles
                // that case.
                SysDictionaryTree unique = dao.queryBuilder().where(SysDictionaryTreeDao.Properties.SearchKey.eq(searchKey)).unique();
                if (unique == null) {
                    unique = new SysDictionaryTree();
                    unique.setSearchKey(searchKey);
                }
                // Hands the server's list to the row, and insertOrReplace then writes the row over
                // the stored one.
                unique.setChildren(result.getData());
                dao.insertOrReplace(unique);
                // detachAll clears the DAO's identity cache, so later queries load fresh objects
                // from the database instead of returning this in-memory instance.
                dao.detachAll();
            }

            @Override
            public void onResult(BaseResult result) {

            }

            @Override
            public void onError(Exceptions.ApiException e) {
            }
        });
        apiStores.getRegionParentKey(searchKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Follows the same flow as fetchRegionData but with search key "drawingCategory". It calls the
     * same getRegionParentKey endpoint with this key and stores the result in the row kept under
     * it.
     */
    public void fetchDrawingCategoryData() {
        ApiStores apiStores = ApiClient.getRetrofit().create(ApiStores.class);
        final String searchKey = "drawingCategory";
        ProgressObserver<BaseResult<List<CustomCityData>>> subscriber = new ProgressObserver<>(new ResultCallback<BaseResult<List<CustomCityData>>>() {
            @Override
            public void onSuccess(BaseResult<List<CustomCityData>> result) {
                SysDictionaryTreeDao dao = DBManager.getInstance().getSession().getSysDictionaryTreeDao();
                SysDictionaryTree unique = dao.queryBuilder().where(SysDictionaryTreeDao.Properties.SearchKey.eq(searchKey)).unique();
                if (unique == null) {
                    unique = new SysDictionaryTree();
                    unique.setSearchKey(searchKey);
                }
                unique.setChildren(result.getData());
                dao.insertOrReplace(unique);
                dao.detachAll();
            }

            @Override
            public void onResult(BaseResult result) {

            }

            @Override
            public void onError(Exceptions.ApiException e) {
            }
        });
        apiStores.getRegionParentKey(searchKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Returns at once when no token is saved. On success, it merges the returned PersonalInfo into
     * the current user through updateUserInfo and saves the merged user. If the data or the merged
     * user is null, the saved user stays untouched.
     */
    public void refreshPersonalInfo() {
        if (TextUtils.isEmpty(LoginManager.getToken())) {
            return;
        }
        ApiStores apiStores = ApiClient.getRetrofit().create(ApiStores.class);
        ProgressObserver<BaseResult<PersonalInfo>> subscriber = new ProgressObserver<>(new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> result) {
                PersonalInfo info = result.getData();
                if (info != null) {
                    User user = info.updateUserInfo(LoginManager.getUser());
                    if (user != null) {
                        LoginManager.saveUser(user);
                    }
                }
            }

            @Override
            public void onResult(BaseResult result) {

            }

            @Override
            public void onError(Exceptions.ApiException e) {
            }
        });
        apiStores.getPersonalInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }
}
