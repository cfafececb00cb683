/*
 * Uploads groups of local files to Qiniu storage one task at a time through a single shared
 * instance. uploadFiles queues each request. A running task copies its groups into shared fields,
 * and a Handler message loop walks those groups in order. For each group it fetches an upload
 * token, then compresses and uploads the group's files one by one, with onPicFinished advancing
 * picIndex. Group results flow back through StepCallback and task results through
 * BatchUploadCallback; runTask passes the outcome to the caller's UploadCallback only after the
 * next queued task has been started. All progress lives in instance and static fields, so one task
 * and one file are in flight at a time.
 */
package com.jalriza.component_base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.FileType;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.retrofit.ApiClient;
import com.jalriza.component_base.retrofit.ApiStores;
import com.jalriza.component_base.retrofit.ProgressObserver;
import com.jalriza.component_base.retrofit.ResultCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 七牛文件上传工具类
 */
public class QiniuFileUploader {

    /**
     * Context of the running task, replaced in beginTask and passed to Luban for compression.
     */
    private Context context;
    /**
     * Created lazily by getInstance; every caller shares this instance's queue and upload state.
     */
    private static QiniuFileUploader instance;
    /**
     * 已上传的文件,在执行回调的时候使用
     */
    private List<ConstructionPic> uploadedPics;

    /**
     * These suffixes are checked against the original local path after upload to tag each result
     * with a FileType. The match is case-sensitive, and a path matching none of them is tagged as
     * an image.
     */
    private final String pdfExt = "pdf";
    private final String docExt = "doc";
    private final String docxExt = "docx";
    private final String mp4Ext = "mp4";
    private final String aacExt = "aac";
    /**
     * Copy of the running task's groups, indexed by entityIndex; each group's list is overwritten
     * in place with its uploaded results.
     */
    private List<GroupFileEntity> entities;
    /**
     * Groups finished so far in the running task. The next beginTask clears this same list object,
     * which is why runTask copies it before another task can start.
     */
    private List<GroupFileEntity> resultEntities;

    private QiniuFileUploader() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static QiniuFileUploader getInstance() {
        if (instance == null) {
            instance = new QiniuFileUploader();
        }
        return instance;
    }


    /**
     * Wraps one path into a single group holding one ConstructionPic with order 0 and an empty
     * second field, then queues it like any batch. isImage decides which kind of token is
     * requested.
     */
    public void uploadFile(Context context, String path, boolean isImage, UploadCallback callback) {
        List<GroupFileEntity> entities = new ArrayList<>();
        GroupFileEntity entity = new GroupFileEntity(isImage);
        entity.setOrder(0);
        List<ConstructionPic> pics = new ArrayList<>();
        pics.add(new ConstructionPic(path, "", 0));
        entity.setList(pics);
        entities.add(entity);
        uploadFiles(context, entities, callback);
    }

    /**
     * 执行分组文件上传操作
     *
     * @param context  上下文
     * @param entities 要上传的分组文件
     * @param callback 上传结果回调
     */
    public void uploadFiles(Context context, @NonNull List<GroupFileEntity> entities, UploadCallback callback) {
        // An empty group list fails at once and is never queued, so the task currently running is
        // not disturbed.
        if (entities.isEmpty()) {
            callback.onFailure("上传内容为空");
            return;
        }
        // The task starts here only when nothing is running; otherwise it waits until
        // resetAndUploadNext polls it after the current task ends.
        uploadQueue.add(new UploadTask(context, entities, callback));
        if (!uploading) {
            uploadNextTask();
        }
    }

    /**
     * 任务完成后重置变量并顺序上传下一任务
     */
    private void resetAndUploadNext() {
        LogUtil.logInfo("UploadFileQiniuUtils", "队列的size = " + uploadQueue.size());
        // The counters are static and count per group, so they must be zeroed before the next
        // task's first file is counted.
        successCount = 0;
        failureCount = 0;
        uploadNextTask();
    }

    /**
     * Takes the oldest queued task. An empty queue clears the uploading flag, so the next
     * uploadFiles call starts at once.
     */
    private void uploadNextTask() {
        UploadTask task = uploadQueue.poll();
        if (task == null) {
            uploading = false;
            return;
        }
        uploading = true;
        runTask(task);
    }

    /**
     * 执行上传任务
     *
     * @param task 队列中的上传任务
     */
    private void runTask(UploadTask task) {
        // Adapts batch results to the caller's callback. Any batch failure reaches the caller with
        // a fixed message, not with the batch's own text.
        beginTask(task, new BatchUploadCallback() {
            @Override
            public void onSuccess(List<GroupFileEntity> uploadFiles) {
                // The result is copied first because resetAndUploadNext may synchronously begin
                // the next task, and beginTask clears the shared resultEntities list.
                List<GroupFileEntity> result = uploadFiles == null ? null : new ArrayList<>(uploadFiles);
                // The next queued task is started before the caller hears about this one, so it
                // may already be running when onSuccess or onFailure fires.
                resetAndUploadNext();
                if (result == null) {
                    task.callback.onFailure("文件上传失败");
                } else {
                    task.callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                resetAndUploadNext();
                task.callback.onFailure("文件上传失败，请重新尝试");
            }

            // Batch progress is ignored at this level.
            @Override
            public void onProgress(double progress) {
            }
        });
    }

    /**
     * Decides the outcome from entityIndex. Once the index has passed the last group the batch
     * succeeds, whatever isNext says; otherwise isNext false reports progress and true reports
     * failure. Example: after the first of four groups, entityIndex is 1 and progress is 1.0 * 1 /
     * 4 = 0.25.
     */
    private void notifyBatchState(boolean isNext, String failMsg) {
        if (entityIndex >= entities.size()) {
            batchCallback.onSuccess(resultEntities);
            return;
        }
        if (!isNext) {
            batchCallback.onProgress(1.0 * entityIndex / entities.size());
        } else {
            batchCallback.onFailure(failMsg);
        }
    }

    /**
     * Turns picker items into one image group, with one ConstructionPic per item built from its c
     * and h fields and its list position as the order. An empty input gives an empty list, which
     * uploadFiles rejects.
     */
    @NonNull
    public List<GroupFileEntity> fromImagePickerItems(@NonNull List<com.lzy.imagepicker.a.b_2> files) {
        List<GroupFileEntity> result = new ArrayList<>();
        if (files.isEmpty()) {
            return result;
        }
        GroupFileEntity fileEntity = new GroupFileEntity(true);
        List<ConstructionPic> pics = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            com.lzy.imagepicker.a.b_2 item = files.get(i);
            pics.add(new ConstructionPic(item.c, item.h, i));
        }
        fileEntity.setList(pics);
        result.add(fileEntity);
        return result;
    }

    /**
     * Like fromImagePickerItems but for plain paths. It builds a non-image group, so an attachment
     * token is requested, and gives every entry an empty second field.
     */
    @NonNull
    public List<GroupFileEntity> fromPathStrings(@NonNull List<String> paths) {
        List<GroupFileEntity> result = new ArrayList<>();
        if (paths.isEmpty()) {
            return result;
        }
        GroupFileEntity fileEntity = new GroupFileEntity(false);
        List<ConstructionPic> pics = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            pics.add(new ConstructionPic(path, "", i));
        }
        fileEntity.setList(pics);
        result.add(fileEntity);
        return result;
    }

    /**
     * Uploads the group at entityIndex and posts the next step to the handler instead of calling
     * itself directly.
     */
    private void uploadNextEntity() {
        uploadEntity(entities.get(entityIndex), new StepCallback() {
            @Override
            public void onSuccess(Object object) {
                GroupFileEntity fileEntity = entities.get(entityIndex);
                List<ConstructionPic> uploadedFiles = (List<ConstructionPic>) object;
                // The group's local entries are replaced in place by the uploaded ones. This copy
                // must happen now, because onPicFinished clears the passed list right after this
                // callback returns.
                fileEntity.getList().clear();
                fileEntity.getList().addAll(uploadedFiles);
                resultEntities.add(fileEntity);
                // Advancing the index before message 3 is handled is what lets notifyBatchState
                // tell a finished batch (index past the end) from a failed one (index still on the
                // failed group).
                entityIndex++;
                successCount = 0;
                failureCount = 0;
                if (entityIndex >= entities.size()) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onProgress(double progress) { }

            @Override
            public void onFailure(String errorMsg) {
                // entityIndex stays on the failed group, so message 3 ends the batch as a failure
                // and the later groups are skipped.
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 执行上传任务
     *
     * @param task     上传任务
     * @param callback 执行回调
     */
    private void beginTask(UploadTask task, BatchUploadCallback callback) {
        // Resets the per-task state left over from the previous task. The lists are reused rather
        // than recreated, so the previous results must already have been copied out.
        if (resultEntities == null) {
            resultEntities = new ArrayList<>();
        } else {
            resultEntities.clear();
        }

        entityIndex = 0;
        picIndex = 0;

        context = task.context;
        // Clearing the token forces uploadEntity to fetch a fresh one for the first group.
        uploadToken = null;

        if (pics == null) {
            pics = new ArrayList<>();
        } else {
            pics.clear();
        }
        if (entities == null) {
            // The task's list is copied into entities, but the group objects are shared with the
            // caller and get their lists overwritten.
            entities = new ArrayList<>(task.entities);
        } else {
            entities.clear();
            entities.addAll(task.entities);
        }
        batchCallback = callback;
        // A no-argument Handler binds to the looper of the calling thread, so beginTask must run
        // on a thread that has a Looper; every group step is then handled on that thread.
        handler = new UploadHandler(this);
        // Message 1 starts the first group; the outcome arrives later through batchCallback.
        handler.sendEmptyMessage(1);

    }


    /**
     * Uploads one group. A group with no entries succeeds at once with an empty list; otherwise
     * its entries are appended to pics and uploaded one at a time once a token is available.
     */
    private void uploadEntity(GroupFileEntity entity, final StepCallback callback) {
        stepCallback = callback;
        List<ConstructionPic> list;
        if ((list = entity.getList()) == null || list.isEmpty()) {
            list = new ArrayList<>();
            stepCallback.onSuccess(list);
            return;
        }

        // Each group gets a fresh result list, and onPicFinished sets it to null when the group
        // ends.
        uploadedPics = new ArrayList<>();
        if (pics == null) {
            pics = new ArrayList<>();
        }
        pics.addAll(entity.getList());

        // onPicFinished and beginTask both clear the token, so a token fetched for one group is
        // not reused for the next.
        if (uploadToken != null && !TextUtils.isEmpty(uploadToken)) {
            initUploadManager();
            compressAndUploadPic();
        } else {
            ApiStores apiStores = ApiClient.getRetrofit().create(ApiStores.class);
            io.reactivex.Observable<BaseResult<String>> observable;
            // Image groups and all other groups request tokens from different endpoints.
            if (entity.isImage()) {
                observable = apiStores.getQiniuImageToken();
            } else {
                observable = apiStores.getQiniuAttachmentToken();
            }
            ProgressObserver<BaseResult<String>> observer = new ProgressObserver<>(new ResultCallback<BaseResult<String>>() {

                @Override
                public void onSuccess(BaseResult<String> baseResult) {
                    String token = baseResult.getData();
                    // A response without token data fails the group with the server's message.
                    if (!TextUtils.isEmpty(token)) {
                        uploadToken = token;
                        initUploadManager();
                        compressAndUploadPic();
                    } else {
                        callback.onFailure(baseResult.getMsg());
                    }
                }

                @Override
                public void onResult(BaseResult baseResult) {
                    callback.onFailure(baseResult.getMsg());
                }

                @Override
                public void onError(Exceptions.ApiException e) {
                    callback.onFailure(e.getMessage());
                }
            });
            // The token request runs on an io thread and its result is delivered on the main
            // thread, where compression and upload then start.
            observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        }
    }


    private com.qiniu.android.storage.UploadManager qiniuUploadManager;

    /**
     * The upload manager is built once with FixedZone.zone1 and kept for every later task.
     */
    private void initUploadManager() {
        if (qiniuUploadManager == null) {
            com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder()
                    .zone(com.qiniu.android.common.FixedZone.zone1)
                    .build();

            qiniuUploadManager = new com.qiniu.android.storage.UploadManager(config);
        }
    }

    /**
     * 七牛上传token
     */
    private String uploadToken;

    /**
     * 成功上传的文件数量
     */
    private static int successCount = 0;
    /**
     * 上传失败文件数量
     */
    private static int failureCount = 0;

    /**
     * Caller-facing result of one uploadFiles request. On success it receives the groups with
     * their entries replaced by the uploaded URLs.
     */
    public interface UploadCallback {
        void onFailure(String errorMsg);

        void onSuccess(List<GroupFileEntity> fileEntities);
    }

    /**
     * Reports the outcome of one whole task to runTask.
     */
    private interface BatchUploadCallback {
        void onSuccess(List<GroupFileEntity> uploadFiles);

        void onFailure(String errorMsg);

        void onProgress(double progress);
    }

    /**
     * Reports the outcome of one group; onSuccess receives the List<ConstructionPic> built in
     * onPicFinished.
     */
    private interface StepCallback {
        void onSuccess(Object object);

        void onFailure(String errorMsg);

        void onProgress(double progress);
    }

    /**
     * Pending tasks, run one after another in arrival order.
     */
    private ConcurrentLinkedQueue<UploadTask> uploadQueue = new ConcurrentLinkedQueue<>();
    private BatchUploadCallback batchCallback;
    private StepCallback stepCallback;
    /**
     * Entries of the group being uploaded, walked by picIndex. It is set to null when the group
     * ends and recreated by uploadEntity.
     */
    private List<ConstructionPic> pics;
    private int picIndex = 0;

    /**
     * True from the moment a task is polled until the queue is found empty.
     */
    private boolean uploading = false;

    private int entityIndex;
    private UploadHandler handler;

    /**
     * Drives the group loop through messages: 1 starts at group 0, 2 reports progress and uploads
     * the next group, and 3 ends the task. The weak reference means messages are dropped once the
     * uploader has been collected.
     */
    static class UploadHandler extends Handler {
        WeakReference<QiniuFileUploader> weakReference;

        UploadHandler(QiniuFileUploader uploader) {
            weakReference = new WeakReference<>(uploader);
        }

        @Override
        public void handleMessage(Message msg) {
            QiniuFileUploader uploadFiles = weakReference.get();
            if (uploadFiles != null) {
                if (msg.what == 1) {   // begin upload
                    uploadFiles.entityIndex = 0;
                    uploadFiles.uploadNextEntity();
                } else if (msg.what == 2) {      // upload ok
                    uploadFiles.notifyBatchState(false, null);
                    uploadFiles.uploadNextEntity();
                } else if (msg.what == 3) { // finished or failed
                    uploadFiles.notifyBatchState(true, null);
                }
            }
        }
    }


    /**
     * Uploads pics[picIndex]. An entry whose URL already starts with http counts as uploaded and
     * is kept unchanged, without compression or upload.
     */
    private void compressAndUploadPic() {
        ConstructionPic pic = pics.get(picIndex);
        //递归上传图片
        String imgUrl = pic.getUrl();
        if (imgUrl.startsWith("http")) {
            successCount++;
            uploadedPics.add(pic);
            onPicFinished();
            return;
        }
        File file = new File(imgUrl);
        LogUtil.logInfo("UploadFileQiniuUtils", "上传文件大小 = " + FileUtil.getFileSize(file));
        // Luban compresses only paths ending in jpg, jpeg or png, in any letter case, and
        // ignoreBy(300) leaves files under its 300 KB threshold alone. Other files reach onSuccess
        // unchanged, and the upload still uses the original path to pick the file type.
        Luban.with(context).load(file)
                .ignoreBy(300)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) &&
                                (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg") ||
                                        path.toLowerCase().endsWith("png"));
                    }
                })
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadToQiniu(imgUrl, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error counts as a failed file, but the loop still moves
                        // on, so the group fails only after every entry has been tried.
                        failureCount++;
                        onPicFinished();
                    }
                }).launch();
    }


    /**
     * Uploads one file. url is the original local path and is used only for the type suffix check,
     * while file may be the compressed copy.
     */
    private void uploadToQiniu(final String url, File file) {
        String key = file.getName();
        if (!TextUtils.isEmpty(key)) {
            String fileNameWithoutExtension = StringCheckUtils.getFileNameWithoutExtension(file.getAbsolutePath());
            if (!StringCheckUtils.isValidAccountNumber(fileNameWithoutExtension)) {
                // Unless isValidAccountNumber accepts the base name, a time and random suffix
                // keeps keys distinct. For example, IMG_1.jpg becomes IMG_1, then the current
                // milliseconds, then a number from 0 to 999, then .jpg.
                key = StringCheckUtils.getFileNameWithoutExtension(file.getAbsolutePath()) + System.currentTimeMillis() + (int) (Math.random() * 1000) + (key.lastIndexOf(".") >= 0 ? key.substring(key.lastIndexOf(".")) : "");
                LogUtil.logInfo("UploadFileQiniuUtils", "上传文件的名称=" + key);
            }
        }
        // The storage key sent to Qiniu is the configured base URL prefix followed by the file
        // key.
        qiniuUploadManager.put(file, AppConfig.getInstance().getBaseUrl() +
                key, uploadToken,
                new com.qiniu.android.storage.UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            LogUtil.logInfo("UploadFileQiniuUtils", "executeNext()中 是否是子线程 = false");
                        } else {
                            LogUtil.logInfo("UploadFileQiniuUtils", "executeNext()中 是否是子线程 = true");
                        }
                        LogUtil.logInfo("UploadFileQiniuUtils", "respInfo = " + info.toString());
                        boolean isSuccess = false;
                        ConstructionPic pic;
                        if (response != null) {
                            LogUtil.logInfo("UploadFileQiniuUtils", "json Data = " + response.toString());
                        }
                        // Only an OK response whose JSON carries a non-empty key counts as a
                        // success; anything else counts as a failure.
                        if (info.isOK() && response != null && response.has("key")) {
                            key = response.optString("key");
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    // The key is URL-encoded as UTF-8, then encoded slashes in
                                    // either letter case are turned back into slashes. For
                                    // example, a/b c.jpg becomes a/b+c.jpg and keeps its path
                                    // segments.
                                    key = URLEncoder.encode(key, "utf-8");
                                    key = key.replaceAll("%2f", "/");//替换编码中的/
                                    key = key.replaceAll("%2F", "/");//替换编码中的/
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String imgUrl = AppConfig.getInstance().getAvatar().concat(key);
                                // The type is chosen by the original path's ending, checked in
                                // this order. docx needs its own check because it does not end in
                                // doc.
                                if (url.endsWith(mp4Ext)) {
                                    // picIndex still points at this file because only one upload
                                    // runs at a time, so it serves as the entry's order.
                                    pic = new ConstructionPic(imgUrl, FileType.VIDEO.getExtension(), picIndex);
                                } else if (url.endsWith(aacExt)) {
                                    pic = new ConstructionPic(imgUrl, FileType.AUDIO.getExtension(), picIndex);
                                } else if (url.endsWith(pdfExt)) {
                                    pic = new ConstructionPic(imgUrl, FileType.PDF.getExtension(), picIndex);
                                } else if (url.endsWith(docExt) || url.endsWith(docxExt)) {
                                    pic = new ConstructionPic(imgUrl, FileType.WORD.getExtension(), picIndex);
                                } else {
                                    pic = new ConstructionPic(imgUrl, FileType.IMAGE.getExtension(), picIndex);
                                }
                                if (uploadedPics == null) {
                                    uploadedPics = new ArrayList<>();
                                }
                                uploadedPics.add(pic);
                                isSuccess = true;
                            }
                        }
                        if (isSuccess) {
                            successCount++;
                        } else {
                            failureCount++;
                        }
                        onPicFinished();
                    }
                },
                new com.qiniu.android.storage.UploadOptions(null, null, false,
                        new com.qiniu.android.storage.UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                if (stepCallback != null) {
                                    // Qiniu reports a fraction from 0 to 1, scaled here to a
                                    // percentage; the StepCallback in uploadNextEntity ignores it.
                                    stepCallback.onProgress(percent * 100);
                                    LogUtil.logInfo("qiniu", key + ": " + percent);
                                }
                            }
                        }, null));
    }

    /**
     * 图片上传完毕 并返回相关信息图
     */
    private void onPicFinished() {
        // The group is done once every entry has been counted one way or the other. Example: with
        // three entries, two successes and one failure reach 3 and fail the group.
        if (successCount + failureCount == pics.size()) {
            if (failureCount == 0) {
                stepCallback.onSuccess(uploadedPics);
                LogUtil.logInfo("UploadFileQiniuUtils", "上传成功 = " + uploadedPics.toString());
            } else {
                stepCallback.onFailure("上传失败 , 请重试");
                LogUtil.logInfo("UploadFileQiniuUtils", "上传失败");
            }
            // After the callback returns, all per-group state is cleared, including the list just
            // passed on and the token, so the next group fetches its own token.
            uploadedPics.clear();
            uploadedPics = null;
            picIndex = 0;
            stepCallback = null;
            pics.clear();
            pics = null;
            uploadToken = null;
        } else {
            // Otherwise the next entry is started from within this same call chain.
            picIndex++;
            if (picIndex < pics.size()) {
                compressAndUploadPic();
            }
        }
    }

    /**
     * Snapshot of one uploadFiles request, held in the queue until it runs.
     */
    private static class UploadTask {
        Context context;
        List<GroupFileEntity> entities;
        UploadCallback callback;

        private UploadTask(Context context, List<GroupFileEntity> entities, UploadCallback callback) {
            this.context = context;
            this.entities = entities;
            this.callback = callback;
        }
    }

}
