/*
 * Runs a JCameraView in one of two modes chosen from the launch extras: capture, when started
 * through startCapture, or playback of a given video url, when started through startVideoPreview.
 * onCreate finds the delete button, then initViews, where handleIntent reads the extras, and then
 * registers the camera listeners. In playback mode handleIntent enters preview mode, starts
 * playback and returns true, so initViews skips the tip and quality setup. Most outcomes call
 * setResult with a code and then finish. Watermark callbacks are posted to the UI thread and drive
 * an overlay that disables the camera buttons while it is shown.
 */
package com.lzy.imagepicker.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.BackgroundLayout;
import com.kaopiz.kprogresshud.BarView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.imagepicker.CapturedImageStore;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.camera.listener.ClickListener;
import com.lzy.imagepicker.camera.listener.ErrorListener;
import com.lzy.imagepicker.camera.listener.JCameraListener;
import com.lzy.imagepicker.camera.util.DeviceUtil;
import com.lzy.imagepicker.camera.util.FileUtil;
import com.lzy.imagepicker.camera.util.LogUtil;
import com.lzy.imagepicker.camera.util.ProgressHudFactory;
import com.lzy.imagepicker.core.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CameraActivity extends AppCompatActivity {
    private JCameraView cameraView;
    BackgroundLayout backgroundLayout;
    BarView barView;
    TextView tipText;
    /**
     * Default tip text. handleIntent may replace it when buttonState is 257 or 258, before
     * initViews passes it to setTip.
     */
    String tipString = "轻触拍照，长按摄像";
    /**
     * Decoded from the imgPath resource only in playback mode and handed to playVideo. It stays
     * null when no resource id is given.
     */
    Bitmap firstFrameBitmap = null;
    String videoUrl = null;
    boolean showDeleteButton = false;
    boolean showAlbum = false;
    int imageResId;
    private String createUserName;
    private ImageButton deleteButton;
    /**
     * Both positions are taken from startVideoPreview extras and returned unchanged when a delete
     * is confirmed. Each is -1 when its extra is absent.
     */
    int videoOuterPosition;
    int videoInnerPosition;

    /**
     * There is no url extra here, so handleIntent takes the capture branch. The result comes back
     * under the caller's request code.
     */
    public static void startCapture(Activity activity, @IntRange(from = 257L, to = 259L) int buttonState, int code, boolean showAlbum, String createUserName) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("buttonState", buttonState);
        intent.putExtra("showAlbum", showAlbum);
        intent.putExtra("createUserName", createUserName);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Created lazily by the first showProgress call and reused for every later call.
     */
    private KProgressHUD progressHud;

    // 显示视频缓冲中的进度 ui
    private void showProgress(String lable) {
        if (progressHud == null) {
            progressHud = ProgressHudFactory.getInstance().create(this);
        }
        // The buffering callback can call this many times, and each call relabels and re-shows the
        // same hud. An empty or null label falls back to the default text.
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(TextUtils.isEmpty(lable) ? "努力加载中..." : lable)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f)
                .show();
    }


    private void hideProgress() {
        // Does nothing if the hud was never created or is already dismissed.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }


    /**
     * 打开视频预览界面
     */
    public static void startVideoPreview(Activity activity, @NonNull String url, @DrawableRes int imgPath, boolean isShowDeleteButton, int videoOuterPosition, int videoInnerPosition) {
        // A non-empty url is what makes handleIntent choose playback mode. imgPath is a raw
        // drawable id that is decoded as the first frame. The request code is fixed at 222, so
        // callers must match on that value.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("isShowDeleteButton", isShowDeleteButton);
        intent.putExtra("videoOuterPosition", videoOuterPosition);
        intent.putExtra("videoInnerPosition", videoInnerPosition);
        activity.startActivityForResult(intent, 222);
    }


    /**
     * initDeleteButton must run before initViews, because handleIntent, called inside initViews,
     * uses deleteButton. initCameraListeners runs even in playback mode, because handleIntent's
     * early return only leaves initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initDeleteButton();
        initViews();
        initCameraListeners();
    }

    private void initDeleteButton() {
        deleteButton = (ImageButton) findViewById(R.id.ib_jcameraview_delete);
    }

    private void initViews() {
        backgroundLayout = (BackgroundLayout) findViewById(R.id.background_layout);
        // Gives the watermark overlay the hud's default colour with corner radius 10.
        backgroundLayout.setBaseColor(getResources().getColor(com.kaopiz.kprogresshud.R.color.kprogresshud_default_color));
        backgroundLayout.setCornerRadius(10);

        barView = (BarView) findViewById(R.id.bar_view);
        tipText = (TextView) findViewById(R.id.tv_bar_view);

        cameraView = (JCameraView) findViewById(R.id.jcameraview);

        cameraView.setVideoSuggestSize(900);


        // Each callback wraps its work in runOnUiThread before it touches any view, so the
        // callbacks can fire from any thread.
        cameraView.setOnVideoWatermarkProgressListener(new JCameraView.OnVideoWatermarkProgressListener() {
            @Override
            public void onWatermarkFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateWatermarkProgress disabled the buttons when the overlay first
                        // appeared, so the failure path must re-enable them here.
                        hideWatermarkProgress();
                        cameraView.setButtonsEnabled(true);
                        // 提示用户
                        Toast.makeText(CameraActivity.this, "设置水印失败, 请重试", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void onWatermarkFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWatermarkProgress();
                        if (cameraView != null) {
                            cameraView.finishWatermark();
                        }

                    }
                });
            }

            @Override
            public void onWatermarkProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWatermarkProgress(progress);
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            Log.i("aaa", "UI 线程");
                        } else {
                            Log.i("aaa", "子线程");
                        }
                    }
                });
            }
        });

        // 设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM/camera");
        // In playback mode this returns before setTip and setMediaQuality. The save path set just
        // above still applies in both modes.
        if (handleIntent()) {
            return;
        }
        // 设置提示语
        cameraView.setTip(tipString);
        cameraView.setMediaQuality(1600000);

        LogUtil.i("CJT", DeviceUtil.getDeviceInfo());
    }


    private void initCameraListeners() {
        // A camera error ends the activity with result 1006. An audio permission error only shows
        // a toast, and the activity stays open.
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                LogUtil.i("camera error");
                setResult(1006);
                finish();
            }

            @Override
            public void onAudioPermissionError() {
                Toast.makeText(CameraActivity.this,"请开启录音权限?",Toast.LENGTH_SHORT).show();
            }
        });

        //JCameraListener 拍照或录像
        cameraView.setJCameraListener(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // A null bitmap skips setResult, so finish returns the Activity default result,
                // RESULT_CANCELED.
                if (bitmap != null) {
                    LogUtil.i("bitmap width = " + bitmap.getWidth());
                    String takePicture = FileUtil.saveBitmap(CameraActivity.this, bitmap);
                    // The saved file path is appended to the shared CapturedImageStore. The
                    // RESULT_OK result carries no data, so the caller reads the path from the
                    // store.
                    CapturedImageStore.getInstance().addImagePath(takePicture);
                    setResult(RESULT_OK);
                }
                finish();

            }

            @Override
            public void recordSuccess(final String videoPath, Bitmap firstFrame) {
                // Inside the Runnable, the name firstFrame is reused for the saved copy's path,
                // not the bitmap.
                final Bitmap tmpBitmap= firstFrame;
                CameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String firstFrame = FileUtil.saveBitmap(CameraActivity.this, tmpBitmap);
                        LogUtil.i("CJT", "videoPath = " + videoPath + ", Bitmap = " + firstFrame);
                        Intent intent = new Intent();
                        intent.putExtra("extra_first_frame", firstFrame);// 第一帧更新为副本地址
                        intent.putExtra("extra_video_path", videoPath); // 视频
                        // Result 1007 carries the saved first-frame path and the video path as
                        // extras.
                        setResult(1007, intent);
                        finish();

                    }
                });
            }
        });
        // 设置左下角按钮
        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // 1008 is shared with the back key and the video click in playback mode. The right
                // button returns 1009 instead.
                setResult(1008);
                finish();
            }
        });
        cameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                setResult(1009);
                finish();
            }
        });

    }

    /**
     * Returns true only when a non-empty url extra selects playback mode. If the intent is null,
     * the view gets features 259 and capture mode.
     */
    private boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("url");
            imageResId = intent.getIntExtra("imgPath", 0);
            showDeleteButton = intent.getBooleanExtra("isShowDeleteButton", false);
            showAlbum = intent.getBooleanExtra("showAlbum", false);
            createUserName = intent.getStringExtra("createUserName");
            // For example, a name "A" becomes "A", four spaces, then the current time. An empty or
            // null name is passed on unchanged.
            if (!TextUtils.isEmpty(createUserName)) {
                createUserName = createUserName + "    " + TimeUtil.getCurrentTime();
            }
            cameraView.setCreateUserName(createUserName);
            videoOuterPosition = intent.getIntExtra("videoOuterPosition", -1);
            videoInnerPosition = intent.getIntExtra("videoInnerPosition", -1);

            if(showAlbum){
                cameraView.setAlbumIcon(R.drawable.ic_photo);
            }
            // Showing the delete button also makes the view's right switch invisible. Otherwise
            // the right switch is made visible.
            if (showDeleteButton) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm();
                    }
                });
                cameraView.setRightSwitchVisibility(View.INVISIBLE);
            } else {
                cameraView.setRightSwitchVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(videoUrl)) {
                // An id of 0 means no first-frame resource was given, so firstFrameBitmap stays
                // null.
                if (imageResId != 0) {
                    InputStream in = getResources().openRawResource(imageResId);
                    // The finally block closes the stream even if decoding throws, and a failure
                    // while closing is ignored.
                    try {
                        firstFrameBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                cameraView.setVideoClickListener(new ClickListener() {
                    @Override
                    public void onClick() {
                        setResult(1008);
                        finish();
                    }
                });
                cameraView.setOnStartPlayListener(new JCameraView.OnStartPlayListener() {
                    @Override
                    public void onStartPlay() {
                        hideProgress();
                    }

                    @Override
                    public void onBufferingUpdate(int progress) {
                        // For example, progress 42 re-shows the hud labelled with 42%. At 100 or
                        // above the hud is shown and then hidden at once. onStartPlay also hides
                        // it.
                        showProgress("当前缓冲进度 "+ progress + "%");
                        if(progress>=100 ){
                            hideProgress();
                        }

                    }
                });
                // Playback starts first, then a hud with the default label is shown until a start
                // or buffering callback replaces or hides it.
                cameraView.enterPreviewMode();
                cameraView.playVideo(firstFrameBitmap, videoUrl);
                showProgress("");
                return true;
            }

            // Defaults to 259 and is passed straight to setFeatures. Only 257 and 258 change the
            // tip, and any other value keeps the default.
            int buttonState = intent.getIntExtra("buttonState", 259);
            cameraView.setFeatures(buttonState);
            if (buttonState == 257) {
                tipString = "轻触拍照";
            } else if (buttonState == 258) {
                tipString = "长按摄像";
            }
        } else {
            cameraView.setFeatures(259);
        }
        return false;
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
        builder.setTitle("提示");
        builder.setMessage("要删除这个视频吗？");
        // A null listener means cancelling just dismisses the dialog. Confirming returns 1010 with
        // both positions.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("videoOuterPosition", videoOuterPosition);
                intent.putExtra("videoInnerPosition", videoInnerPosition);
                setResult(1010, intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * 处理水印进度
     */
    public void updateWatermarkProgress(int progress) {
        // Values above 100 are clamped, for example 120 becomes 100. Lower values pass through
        // unchanged.
        if (progress >= 100) {
            progress = 100;
        }

        // The first update while the overlay is hidden shows it and disables the buttons. Later
        // updates move the bar, and 100 hides the overlay and re-enables the buttons. For example,
        // 30, 60, 100 shows the overlay at 30, moves it to 60, then hides it. If the first call is
        // already 100, the overlay is shown and stays until another update or a finished or failed
        // callback hides it.
        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            // 设置按钮禁用
            cameraView.setButtonsEnabled(false);

            backgroundLayout.setVisibility(View.VISIBLE);
            barView.setMax(100);
            barView.setProgress(progress);
            tipText.setText("稍等一下, 正在设置视频水印");
        } else if (progress == 100) {
            // 完成, 隐藏进度动画
            // 恢复按钮
            cameraView.setButtonsEnabled(true);
            backgroundLayout.setVisibility(View.GONE);
            barView.setProgress(0);
        } else {
            barView.setProgress(progress);
        }
    }

    /**
     * Hides the overlay and resets the bar but leaves the buttons as they are. The failure
     * callback re-enables them itself.
     */
    private void hideWatermarkProgress() {
        backgroundLayout.setVisibility(View.GONE);
        barView.setProgress(0);
    }


    @Override
    protected void onStart() {
        super.onStart();
        //全屏显示
        if (Build.VERSION.SDK_INT > 18) {
            // Above API 18 the immersive sticky flags are used, because
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19. Older versions get plain
            // fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The view's resume and pause are tied to the activity lifecycle.
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The overlay is hidden before the view is torn down.
        hideWatermarkProgress();
        cameraView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so default back handling does not run after result
        // 1008.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1008);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
