/*
 * Downloads a file once and reuses it afterwards. download first looks the URL up in a local path
 * table and, if the saved path still points at an existing file, emits that path. Otherwise it
 * fetches the URL through the progress Retrofit, writes the body to disk and emits the new path.
 * Either way, the given Observer receives the result on the main thread.
 */
package com.jalriza.component_base;

import android.text.TextUtils;

import com.jalriza.component_base.db.AudioPathDao;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.FilePathDao;
import com.jalriza.component_base.entity.base.AudioPath;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.retrofit.ApiClient;
import com.jalriza.component_base.retrofit.ApiStores;
import com.jalriza.component_base.util.FileUtil;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.StringCheckUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class DownloadRepository<T> {

    private FilePathDao filePathDao;
    private AudioPathDao audioPathDao;


    /**
     * Created together with the single instance, so every download goes through the client
     * returned by getProgressRetrofit.
     */
    ApiStores apiStores = ApiClient.getProgressRetrofit().create(ApiStores.class);

    // 静态内部类，单例-懒汉式
    static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, so class initialization creates
         * the instance lazily and only once.
         */
        static final DownloadRepository INSTANCE = new DownloadRepository<>();
    }

    public static DownloadRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadRepository() {
    }

    /**
     * 下载文件，已下载且文件仍存在时直接返回本地路径
     */
    public void download(int fileType, String url, ObservableTransformer<ResponseBody, ResponseBody> transformer, Observer subscriber){
        // An empty or null url fails the observer at once on the calling thread, without touching
        // the database or the network.
        if (TextUtils.isEmpty(url)) {
            subscriber.onError(new RuntimeException("url为null"));
            return;
        }
        // 先从数据库中找路径
        String path = null;
        // 类型 2 的路径保存在音频路径表中，其余保存在文件路径表中
        if (fileType == 2) {
            // Each DAO is fetched from DBManager on first use, so DBManager must be initialised
            // before the first download.
            if (audioPathDao == null) {
                audioPathDao = DBManager.getInstance().getSession().getAudioPathDao();
            }
            AudioPath fp = audioPathDao.queryBuilder().where(AudioPathDao.Properties.Url.eq(url)).unique();
            if (fp != null) {
                path = fp.getPath();
            }
        } else {
            if (filePathDao == null) {
                filePathDao = DBManager.getInstance().getSession().getFilePathDao();
            }
            FilePath fp2 = filePathDao.queryBuilder().where(FilePathDao.Properties.Url.eq(url)).unique();
            if (fp2 != null) {
                path = fp2.getPath();
            }
        }
        if (!TextUtils.isEmpty(path)) {
            LogUtil.logInfo("dowaterBaseModel", "subscribeDownload 从数据库中取出了 path1 = " + path);
            File file = new File(path);
            // A record whose file no longer exists falls through to a fresh download.
            if (file.exists()) {
                Observable.just(path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(subscriber);
                return;
            }
        }
        // For every file type, the save path is built from the URL's last path segment through
        // FileUtil.getAudioFilePath.
        String finalSavePath = FileUtil.getAudioFilePath(StringCheckUtils.getLastPathSegment(url));
        apiStores.download(url)
                .compose(transformer)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // An empty save path, or a write that returns null, emits an empty string
                        // instead of an error, so subscribers must check for one.
                        if (TextUtils.isEmpty(finalSavePath)) {
                            return "";
                        }
                        File file = FileUtil.downloadFile(finalSavePath, responseBody);
                        return file != null ? file.getPath() : "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }
}
