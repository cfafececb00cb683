// Stand-in for cjt2325 CameraView's JCameraView (merged into the ImagePicker fork; not served): only the members this app calls.
package com.lzy.imagepicker.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lzy.imagepicker.camera.listener.ClickListener;
import com.lzy.imagepicker.camera.listener.ErrorListener;
import com.lzy.imagepicker.camera.listener.JCameraListener;

/**
 * The camera screen's view. The camera is a device this stand-in does not drive: while resumed
 * (and allowed to use the camera) it shows a drawn preview, and pressing the capture button, or
 * calling {@link #capture()}, hands the JCameraListener a picture of that preview with the user
 * name and time written on it. There is no recorder, so a long press only says so. In preview
 * mode it plays a video URL with the platform's VideoView.
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    public interface OnVideoWatermarkProgressListener {
        void onWatermarkFailed();

        void onWatermarkFinished();

        void onWatermarkProgress(int progress);
    }

    public interface OnStartPlayListener {
        void onStartPlay();

        void onBufferingUpdate(int progress);
    }

    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;
    private ClickListener videoClickListener;
    private OnVideoWatermarkProgressListener watermarkListener;
    private OnStartPlayListener startPlayListener;

    private int features = BUTTON_STATE_BOTH;
    private String createUserName;
    private String saveVideoPath;
    private int mediaQuality;
    private int videoSuggestSize;
    private boolean buttonsEnabled = true;
    private boolean previewing;
    private boolean previewMode;
    private boolean frontFacing;

    private PreviewView previewView;
    private VideoView videoView;
    private ImageView firstFrameView;
    private TextView tipView;
    private View captureButton;
    private TextView leftButton;
    private ImageView albumButton;
    private TextView switchButton;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        buildViews(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildViews(Context context) {
        previewView = new PreviewView(context);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        firstFrameView = new ImageView(context);
        firstFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        firstFrameView.setVisibility(GONE);
        addView(firstFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        OnClickListener videoClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onClick();
                }
            }
        };
        videoView.setOnClickListener(videoClick);
        firstFrameView.setOnClickListener(videoClick);

        switchButton = new TextView(context);
        switchButton.setText("切换");
        switchButton.setTextColor(Color.WHITE);
        switchButton.setPadding(dp(16), dp(16), dp(16), dp(16));
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsEnabled) {
                    // Only flips a flag that recolours the drawn scene, whereas the library's
                    // switch button swaps between the device's back and front cameras.
                    frontFacing = !frontFacing;
                    previewView.invalidate();
                }
            }
        });
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bottomParams.bottomMargin = dp(24);
        addView(bottom, bottomParams);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setPadding(0, 0, 0, dp(12));
        bottom.addView(tipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsEnabled && leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, dp(72), 1));

        captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke(dp(6), Color.LTGRAY);
        captureButton.setBackground(circle);
        captureButton.setContentDescription("拍照");
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        captureButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                record();
                return true;
            }
        });
        buttons.addView(captureButton, new LinearLayout.LayoutParams(dp(72), dp(72)));

        albumButton = new ImageView(context);
        albumButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        albumButton.setVisibility(INVISIBLE);
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsEnabled && rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        buttons.addView(albumButton, new LinearLayout.LayoutParams(0, dp(48), 1));
    }

    /**
     * Takes a picture of the preview and hands it to the JCameraListener. Nothing happens while
     * the camera is not previewing, in video preview mode, with the buttons disabled or when only
     * recording is allowed.
     */
    public void capture() {
        if (!previewing || previewMode || !buttonsEnabled || features == BUTTON_STATE_ONLY_RECORDER) {
            return;
        }
        // A preview that is not laid out yet gives a fixed 720 by 1280 picture, while in the
        // library the size comes from the picture the camera takes.
        int width = previewView.getWidth() > 0 ? previewView.getWidth() : 720;
        int height = previewView.getHeight() > 0 ? previewView.getHeight() : 1280;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        previewView.drawScene(new Canvas(picture), width, height, true);
        if (jCameraListener != null) {
            jCameraListener.captureSuccess(picture);
        }
    }

    /**
     * Recording needs the microphone; with it, the stand-in still has no recorder and says so.
     */
    private void record() {
        if (!previewing || previewMode || !buttonsEnabled || features == BUTTON_STATE_ONLY_CAPTURE) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) {
                errorListener.onAudioPermissionError();
            }
            return;
        }
        // In the library, holding the capture button records a video. This stub only shows a tip
        // and never reports a recording.
        setTip("当前设备不支持录像");
    }

    public void setVideoSuggestSize(int size) {
        this.videoSuggestSize = size;
    }

    public void setOnVideoWatermarkProgressListener(OnVideoWatermarkProgressListener listener) {
        this.watermarkListener = listener;
    }

    /**
     * Ends the watermark step of a recorded video; with no recorder there is never one running.
     */
    public void finishWatermark() {
        setButtonsEnabled(true);
    }

    /**
     * The path is only stored and nothing here reads it. The library hands it to its camera
     * interface as the folder for recorded videos.
     */
    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * The value is only stored and never read here. In the library it sets the recorder's bit
     * rate.
     */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraListener(JCameraListener listener) {
        this.jCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setVideoClickListener(ClickListener listener) {
        this.videoClickListener = listener;
    }

    /**
     * Written on every picture, e.g. "name    2024-01-05 10:00:00".
     */
    public void setCreateUserName(String name) {
        this.createUserName = name;
        previewView.invalidate();
    }

    public void setAlbumIcon(int resId) {
        albumButton.setImageResource(resId);
        albumButton.setVisibility(VISIBLE);
    }

    public void setRightSwitchVisibility(int visibility) {
        switchButton.setVisibility(visibility);
    }

    public void setOnStartPlayListener(OnStartPlayListener listener) {
        this.startPlayListener = listener;
    }

    /**
     * Turns the view into a video player: the capture controls go away.
     */
    public void enterPreviewMode() {
        previewMode = true;
        previewing = false;
        previewView.setVisibility(GONE);
        captureButton.setVisibility(INVISIBLE);
        tipView.setVisibility(GONE);
        switchButton.setVisibility(GONE);
    }

    /**
     * Shows the first frame (when given) until the video at url is ready, then plays it. Buffering
     * progress and the start are reported to the OnStartPlayListener; a video that can't be
     * played is reported to the ErrorListener.
     */
    public void playVideo(Bitmap firstFrame, String url) {
        if (firstFrame != null) {
            firstFrameView.setImageBitmap(firstFrame);
            firstFrameView.setVisibility(VISIBLE);
        }
        videoView.setVisibility(VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (startPlayListener != null) {
                            startPlayListener.onBufferingUpdate(percent);
                        }
                    }
                });
                firstFrameView.setVisibility(GONE);
                videoView.start();
                if (startPlayListener != null) {
                    startPlayListener.onStartPlay();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError();
                }
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
    }

    /**
     * 257 capture only, 258 record only, 259 both.
     */
    public void setFeatures(int features) {
        this.features = features;
    }

    public void setButtonsEnabled(boolean enabled) {
        this.buttonsEnabled = enabled;
        captureButton.setEnabled(enabled);
        leftButton.setEnabled(enabled);
        albumButton.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    /**
     * Starts the preview. Without the camera permission the camera can't be opened, which is
     * reported to the ErrorListener.
     */
    public void onResume() {
        if (previewMode) {
            videoView.resume();
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            previewing = false;
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        previewing = true;
        previewView.invalidate();
    }

    public void onPause() {
        previewing = false;
        if (previewMode && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void onDestroy() {
        previewing = false;
        videoView.stopPlayback();
    }

    /**
     * What the lens "sees": a sky-and-ground scene (its colours change with the camera facing),
     * with the user name and time in the bottom corner of a taken picture.
     */
    private class PreviewView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawScene(canvas, getWidth(), getHeight(), false);
        }

        void drawScene(Canvas canvas, int width, int height, boolean withWatermark) {
            int top = frontFacing ? Color.rgb(120, 90, 160) : Color.rgb(90, 150, 210);
            int bottom = frontFacing ? Color.rgb(60, 40, 80) : Color.rgb(70, 110, 60);
            paint.setShader(new LinearGradient(0, 0, 0, height, top, bottom, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setTextSize(Math.max(12, width / 24f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(frontFacing ? "前置摄像头" : "后置摄像头", width / 2f, height / 3f, paint);
            if (withWatermark && !TextUtils.isEmpty(createUserName)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(Math.max(12, width / 30f));
                canvas.drawText(createUserName, width / 30f, height - width / 20f, paint);
            }
        }
    }
}
