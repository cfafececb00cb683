/*
 * Robolectric tests that drive the app's screens end to end, using inherited helpers such as
 * loginAs, click, next, idle and waitFor. They cover images picked from the picker grid or taken
 * with its camera landing in the real-name and certificate slots, deletion through the preview,
 * the home scanner fed synthetic camera frames, and the business card's QR bitmap decoded back to
 * text. The private helpers at the end stand in for the device: mediaImage seeds the media store,
 * nv21 builds preview frames that frame hands to the shadow camera, and returnTo carries a
 * finished screen's result back to its parent, since the tests must deliver it themselves.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.activity.RealNameIndividualCertificationActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_me.activity.CertificateActivity;
import com.jalriza.component_me.activity.MyCardActivity;
import com.jalriza.component_qrcode.activity.CaptureActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.camera.CameraActivity;
import com.lzy.imagepicker.camera.JCameraView;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image picker with its preview and camera, scanning from the home screen, the card's QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest extends AppTestBase {

    @Test
    public void realNameSlotsTakeAGalleryImageAndACameraPhoto() throws Exception {
        MainActivity main = loginAs("13970000001", false);
        // The image is saved before the grid opens, so it is the only item and becomes cell 0 in
        // the first pick.
        String gallery = mediaImage("id_front.jpg", Color.RED);
        click(main, R.id.btn_to_real_name_dialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate));
        RealNameIndividualCertificationActivity realName = (RealNameIndividualCertificationActivity) next();

        click(realName, R.id.iv_me_real_name_positive);
        Activity grid = next();
        click(cell(grid, 0));
        // The picked item reaches the real-name screen only once the grid's result is delivered,
        // so returnTo must run before the field is read.
        returnTo(realName, grid);
        assertEquals(gallery, path(realName, "idCardFront"));

        // BaseApplication hides the grid's camera cell (setShowCamera(false)); the library's switch shows it
        ImagePicker.getInstance().setShowCamera(true);
        click(realName, R.id.iv_me_real_name_back);
        grid = next();
        // With the camera cell shown, cell 0 is now the camera entry rather than the gallery
        // image, so this click opens CameraActivity.
        click(cell(grid, 0));
        CameraActivity camera = (CameraActivity) next();
        ((JCameraView) camera.findViewById(R.id.jcameraview)).capture();
        // Results unwind in order: the camera returns to the grid first, and the grid then returns
        // to the real-name screen.
        returnTo(grid, camera);
        returnTo(realName, grid);
        String photo = path(realName, "idCardBack");
        // A captured photo is written to a new file, so its path must differ from the gallery
        // image and must decode to a real bitmap.
        assertFalse(photo.equals(gallery));
        assertTrue(BitmapFactory.decodeFile(photo).getWidth() > 0);
    }

    @Test
    public void certificateSlotsTakeTwoPickedImagesAndThePreviewDeletesOne() throws Exception {
        MainActivity main = loginAs("13970000002", true);
        String first = mediaImage("cert_a.jpg", Color.BLUE);
        String second = mediaImage("cert_b.jpg", Color.GREEN);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Page 3 of the main pager holds the profile entry; idle lets the page switch settle
        // before the click.
        pager.setCurrentItem(3);
        idle();
        click(main, R.id.ll_me_my_profile);
        Activity profile = next();
        click(profile, R.id.rl_me_my_profile_certificate);
        CertificateActivity certificates = (CertificateActivity) next();

        click(certificates, R.id.iv_upload1);
        Activity grid = next();
        click(cell(grid, 0));
        returnTo(certificates, grid);
        click(certificates, R.id.iv_upload2);
        grid = next();
        // Cell 1 is the other seeded image; the grid's order is not asserted, so the check below
        // compares the two slots as a set.
        click(cell(grid, 1));
        returnTo(certificates, grid);
        String slot2 = ReflectionHelpers.getField(certificates, "image2Path");
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(ReflectionHelpers.getField(certificates, "image1Path"), slot2)));

        click(certificates, R.id.sriv_show1);
        ImagePreviewDelActivity preview = (ImagePreviewDelActivity) next();
        // The delete action is found by its visible label, and the confirmation dialog's positive
        // button commits it.
        click(viewWithText(preview.getWindow().getDecorView(), "删除"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE));
        returnTo(certificates, preview);
        // Deleting slot 1 clears only image1Path to an empty string and shows its upload button
        // again, while slot 2 keeps its path.
        assertEquals("", ReflectionHelpers.getField(certificates, "image1Path"));
        assertEquals(slot2, ReflectionHelpers.getField(certificates, "image2Path"));
        assertEquals(View.VISIBLE, certificates.findViewById(R.id.iv_upload1).getVisibility());

        // the picked file is no longer a picture (and over 300 KB): it cannot be compressed, so the
        // upload fails instead of hanging
        Files.write(Paths.get(slot2), new byte[400 * 1024]);
        click(certificates, R.id.btn_confirm);
        waitFor("the upload failure", () -> "文件上传失败，请重新尝试".equals(toast()));
    }

    @Test
    public void scanFromHomeReadsPreviewFramesUntilACodeIsFound() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.ib_scan_code);
        CaptureActivity scanner = (CaptureActivity) next();
        Fragment fragment = scanner.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        SurfaceView surface = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // The fake surface holder does not fire its callbacks by itself, so surfaceCreated is
        // called by hand to make the scanner fragment open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The fragment's camera is read reflectively so that frames can be pushed through its
        // shadow.
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The encoded text is not an address, so the scanner answers with its failure dialog.
        frame(camera, nv21("工单编号 1024", size));
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("二维码扫描失败"));
        Dialog error = ShadowDialog.getLatestDialog();
        click(error.findViewById(R.id.btn_dialog_confirm));

        // A blank frame holds no code: the scanner only asks for another frame, showing neither a
        // toast nor the dialog.
        frame(camera, nv21(null, size));
        waitFor("the next frame asked for", () -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
        assertNull(toast());
        assertFalse(error.isShowing());

        // An address decodes to the engineer-page toast, and the dismissed error dialog stays
        // hidden.
        frame(camera, nv21("http://example.com/engineer/7", size));
        waitFor("the engineer page toast", () -> "工程师主页建设中".equals(toast()));
        assertFalse(error.isShowing());

        // scanning goes on after an address too
        frame(camera, nv21("工单编号 2048", size));
        waitFor("the error dialog again", error::isShowing);
    }

    @Test
    public void cardQrCodeDecodesToTheSharedAddress() throws Exception {
        MainActivity main = loginAs("13970000004", true);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(3);
        idle();
        click(main, R.id.ll_me_my_profile);
        Activity profile = next();
        click(profile, R.id.rl_me_personal_info_more);
        Activity info = next();
        click(info, R.id.rl_me_personal_info_business_card);
        MyCardActivity card = (MyCardActivity) next();
        ImageView qr = card.findViewById(R.id.iv_qr_code);
        waitFor("the card's code", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 400);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The wait above checks only the width; the full 400 by 400 read assumes a square code.
        int[] pixels = new int[400 * 400];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // read the image as made: zxing's finder-pattern search is for camera pictures, PURE_BARCODE for images
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The expected text is the share base URL, then "app/master/", then the logged-in user's
        // id.
        assertEquals(AppConfig.getInstance().getShareBaseUrl() + "app/master/" + LoginManager.getUser().getId(), text);
    }

    // --- the device: media store, camera frames, activity results ---

    /** Saves an image into the device's media store, as a camera or gallery app would. */
    private static String mediaImage(String name, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert returns a content URI; the JPEG bytes are written through it afterwards.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A small solid-colour bitmap is enough; each call passes a different colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The DATA column gives the file path, which is what the picker stores and the tests
        // compare against.
        try (Cursor cursor = app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /** Hands one preview frame to the callback the scanner set, once, as the platform camera does. */
    private static void frame(Camera camera, byte[] nv21) {
        ShadowCamera shadow = shadowOf(camera);
        // The scanner registers a callback for each frame it wants, so this waits until one is set
        // before delivering.
        waitFor("the scanner to ask for a frame", () -> ReflectionHelpers.getField(shadow, "previewCallback") != null);
        shadow.invokePreviewCallback(nv21);
        // Clearing the callback mimics one-shot delivery, so the next call to frame waits until
        // the scanner asks again, and the scan test can tell when a frame was handled.
        camera.setOneShotPreviewCallback(null);
    }

    /** An NV21 frame of the preview size: the QR code of the text on white, or a blank frame. */
    private static byte[] nv21(String text, Camera.Size size) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // width times height divided by 2 bytes; a 640 by 480 preview gives 307200 + 153600 =
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma starts all white, and the chroma filled next is set to 0x80, its neutral value, so
        // the frame carries no colour.
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        if (text != null) {
            // The code fills three quarters of the shorter side and is centred; for 640 by 480 the
            // side is 360, left is 140 and top is 60.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only luma bytes are written: set modules become 0 (black) and the rest stay
                    // 0xFF, row by row from the top-left corner.
                    frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return frame;
    }

    /** Delivers what a finished screen set as its result to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child is waited on until it finishes, so its result code and intent are already set
        // when read.
        waitFor("the screen to finish", child::isFinishing);
        // The child's own starting intent is passed so the parent can match the result to the
        // request that opened it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // idle runs the work the parent posts while handling the result before the caller asserts.
        idle();
    }

    /** The path of the picked item a screen keeps in the field. */
    private static String path(Activity screen, String field) {
        com.lzy.imagepicker.bean.ImageItem item = ReflectionHelpers.getField(screen, field);
        // The field name is the failure message, so a missing pick shows which slot was empty.
        assertNotNull(field, item);
        return item.c;
    }

    /** A cell of the picker's grid. */
    private static View cell(Activity grid, int index) {
        RecyclerView list = findView(grid.getWindow().getDecorView(), RecyclerView.class);
        // The RecyclerView lays out its cells later, so this waits until at least index + 1
        // children exist before taking one.
        waitFor("the grid's cells", () -> list.getChildCount() > index);
        return list.getChildAt(index);
    }
}
