/*
 * Opens the back camera once the preview surface exists and the fragment is resumed, and closes it
 * on pause. Each frame is asked for with a one-shot preview callback and handed to a single-thread
 * executor. That thread decodes it with the shared reader and posts the outcome back to the
 * main-thread handler. onDecoded then either asks for the next frame or reports to the
 * AnalyzeCallback. The decoding flag is set and cleared on the main thread, so a new frame is
 * requested only while none is being decoded.
 */
package com.jalriza.component_qrcode.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalriza.component_base.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview that reads QR codes from the preview frames. Frames are taken one at a time and
 * decoded off the main thread; a frame without a code just asks for the next one. Once a code is
 * read, scanning pauses until R.id.restart_preview is sent to getHandler().
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Told once the camera has been tried: ex is null when it opened, otherwise the failure.
     */
    public interface ResultListener {
        void onError(Exception ex);
    }

    private ScanCallbacks.AnalyzeCallback callback;
    private ResultListener resultListener;

    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private Camera camera;
    /**
     * True from the moment a frame is taken until its decode result is back on the main thread.
     */
    private boolean decoding;
    /**
     * Shared by every frame, but used only on the single decode thread; decode resets it after
     * each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * A new executor is made on each resume, because onPause shuts the old one down for good.
     */
    private ExecutorService decodeExecutor;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Sent by the host after a result; requestFrame does nothing while the camera is
            // closed or a frame is still decoding.
            if (msg.what == R.id.restart_preview) {
                requestFrame();
            }
        }
    };

    public void setCallback(ScanCallbacks.AnalyzeCallback callback) {
        this.callback = callback;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricts decoding to QR codes and reads their bytes as UTF-8 text.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        surfaceView = new SurfaceView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        decodeExecutor = Executors.newSingleThreadExecutor();
        SurfaceHolder holder = surfaceView.getHolder();
        // A surface that outlived the pause fires no new surfaceCreated, so the camera is opened
        // here; otherwise this waits for the callback.
        if (surfaceReady) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        // A decode that is already running may still post its result, but by then the camera is
        // null, so onDecoded's requestFrame does nothing.
        decodeExecutor.shutdownNow();
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated surfaceCreated; openCamera also returns early when a camera is
        // already open.
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        Exception error = null;
        try {
            camera = Camera.open();
            // Camera.open gives null when there is no back-facing camera; throwing sends that case
            // down the same failure path as the others.
            if (camera == null) {
                throw new IOException("没有可用的后置摄像头");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = findBestPreviewSize(parameters.getSupportedPreviewSizes());
            // A null here (no sizes listed) leaves the camera's default preview size in place.
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // The screen is portrait, the camera sensor landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A pause can drop a queued decode before it runs, leaving this true; resetting it
            // keeps requestFrame from refusing forever.
            decoding = false;
            requestFrame();
        } catch (Exception e) {
            // The half-opened camera is released, and the listener gets the exception; on success
            // it is called with null.
            error = e;
            closeCamera();
        }
        if (resultListener != null) {
            resultListener.onError(error);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame is delivered for a camera that is being
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The supported size closest to the screen (taken in landscape, like the sensor); the first
     * one when the screen size is unknown.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(CameraInitializer.getScreenWidth(), CameraInitializer.getScreenHeight());
        int shortSide = Math.min(CameraInitializer.getScreenWidth(), CameraInitializer.getScreenHeight());
        // A zero long side means CameraInitializer.init was never called, so the first listed size
        // is used.
        if (longSide == 0) {
            return sizes.get(0);
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: on a 1080×1920 screen, long is 1920 and short is 1080. A 1920×1080 size
            // scores 0, and 1280×720 scores 640+360=1000. Because the comparison is strict, a tie
            // keeps the size listed first.
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private void requestFrame() {
        if (camera != null && !decoding) {
            // A one-shot callback delivers a single frame and is then cleared, so every frame has
            // to be asked for again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // Frames that arrive after closeCamera or after shutdown are dropped without touching
        // decoding.
        if (data == null || camera == null || decodeExecutor.isShutdown()) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before the hand-off, so restart messages cannot queue a second frame while this one
        // decodes.
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        Bitmap bitmap = null;
        try {
            // The whole frame is used with no crop, reading its first width×height bytes as
            // luminance, which is the Y plane of Android's default NV21 preview format.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Reached only when decodeWithState found a code, since it throws otherwise; the
            // thumbnail is a downscaled grey copy of the frame.
            bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        } catch (ReaderException | IllegalArgumentException e) {
            // No readable code in this frame (or a frame of another size): try the next one.
            result = null;
        } finally {
            // Runs on success and failure alike, so no state from this frame carries over to the
            // next.
            reader.reset();
        }
        final Result found = result;
        final Bitmap foundBitmap = bitmap;
        // The outcome goes back to the main thread, where decoding and the camera are managed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDecoded(found, foundBitmap);
            }
        });
    }

    private void onDecoded(Result found, Bitmap bitmap) {
        decoding = false;
        if (found == null) {
            // No code in this frame: scanning continues with the next one.
            requestFrame();
            return;
        }
        // With no callback set, nothing requests another frame, so scanning stays paused here too.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(found.getText())) {
            // A code with empty text counts as a failure; either way, no frame is requested until
            // the restart message arrives.
            callback.onScanFailed();
        } else {
            callback.onScanResult(bitmap, found.getText());
        }
    }
}
