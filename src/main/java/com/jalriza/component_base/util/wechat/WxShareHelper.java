/*
 * Builds WeChat web-page share requests with a bundled icon as the thumbnail and sends them
 * through the shared handle from WxApiHelper. Each of the six share methods runs the same steps:
 * it stops if checkWxReady fails, wraps a URL in a WXWebpageObject and WXMediaMessage, and fills
 * in the title and description. It then scales the icon to a square, turns it into PNG bytes with
 * compressBitmap, and sends a SendMessageToWX.Req. The methods differ only in where the URL and
 * title come from and in whether the scene is the timeline or a chat session.
 */
package com.jalriza.component_base.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {
    /**
     * Resource ids for the prefix of each request's transaction tag and for the drawable used as
     * every share thumbnail.
     */
    private static final int transactionStringRes = R.string.wx_req_transaction;
    private static final int shareIconRes = R.drawable.wx_share_icon;

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. PNG is lossless, so the quality
     * value 100 does not change the size. With shouldRecycle true, the bitmap is recycled right
     * after encoding, so the caller must not use it afterwards. A failure while closing the stream
     * is only reported, and the bytes copied before that are still returned.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean shouldRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (shouldRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 分享类型为订单的分享到微信朋友圈
     */
    public static void shareOrderToTimeline(Context context, int projectId, @NonNull String projectName,
                                            @Nullable String desc, int imgSize){
        // Returns quietly when WeChat is not ready, because checkWxReady has already shown the
        // user a toast.
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        LogUtil.logInfo("aaa WXUtil", "分享订单 调用shareToWX() id = " + projectId + ", projectName = "
                + projectName + ", 网页描述" + desc + ", 图片尺寸 size = " + imgSize + "*" + imgSize);
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The order link is the getShareBaseUrl value followed by the path and the id; project 42 gives
        // that value plus "orderShareDetail?id=42".
        webpage.webpageUrl = AppConfig.getInstance().getShareBaseUrl() + "orderShareDetail?id=" + projectId;
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = projectName;
        // A null or empty desc falls back to the fixed platform slogan.
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        // compressBitmap is asked to recycle the scaled bitmap, so after this line only the PNG
        // bytes are kept in msg.
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the string resource followed by the current time in milliseconds, so each
        // request gets a tag that differs from earlier ones.
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        // The timeline scene posts to the user's moments feed instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * 分享类型为订单的分享到微信好友
     */
    public static void shareOrderToSession(Context context, int projectId, @NonNull String projectName,
                                            @Nullable String desc, int imgSize){
        // Same guard as the timeline variant: nothing is built or sent when WeChat is missing or
        // too old.
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        LogUtil.logInfo("aaa WXUtil", "分享订单 调用shareToWX() projectId = " + projectId + ", projectName = "
                + projectName + ", 网页描述" + desc + ", 图片尺寸 size = " + imgSize + "*" + imgSize);
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        // Same order link as shareOrderToTimeline: the share base URL, then the path and the id.
        // Only the scene at the end differs.
        webpage.webpageUrl = AppConfig.getInstance().getShareBaseUrl() + "orderShareDetail?id=" + projectId;
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = projectName;
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        // The session scene sends the card to a chat the user picks in WeChat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareWebpageToTimeline(Context context, @NonNull String webpageUrl,
                                   @Nullable String desc, int imgSize) {
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The URL is used exactly as given, with no share base URL in front, unlike the order
        // methods.
        webpage.webpageUrl = webpageUrl;//h5页面路径
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title is fixed here and in shareWebpageToSession. Callers that need their own title
        // use the WithTitle variants.
        msg.title = "示例平台吐槽大会";
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * 分享到微信好友
     */
    public static void shareWebpageToSession(Context context, String webpageUrl,
                                   @Nullable String desc, int imgSize) {
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        // webpageUrl has no @NonNull marker here, yet it is passed to the SDK unchanged, just as
        // in the timeline variant.
        webpage.webpageUrl = webpageUrl;
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例平台吐槽大会";
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        // Apart from this scene, the method is identical to shareWebpageToTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * 带title的分享到微信好友
     */
    public static void shareWebpageWithTitleToSession(Context context, String webpageUrl,
                                   @NonNull String title, @Nullable String desc, int imgSize) {
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The caller's title replaces the fixed title that shareWebpageToSession uses. Everything
        // else in the request matches that method.
        msg.title = title;
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        // The session scene makes this the one-to-one chat counterpart of
        // shareWebpageWithTitleToTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxApiHelper.getApi().sendReq(req);
    }

    /**
     * 带title的分享到微信朋友圈
     */
    public static void shareWebpageWithTitleToTimeline(Context context, @NonNull String webpageUrl,
                                   @NonNull String title, @Nullable String desc, int imgSize) {
        if (!WxApiHelper.checkWxReady()) {
            return;
        }
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        LogUtil.logInfo("aaa WXUtil", "分享的url = " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title comes from the caller, so this is the timeline counterpart of
        // shareWebpageWithTitleToSession.
        msg.title = title;
        msg.description = TextUtils.isEmpty(desc) ? "示例平台，环保工程师在线接活平台，点击立即抢单" : desc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconRes);
        //可以在这里选择对图片进行压缩，以保证能成功调用微信平台的分享功能。
        final int size = imgSize == 0 ? 150 : imgSize;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, size, size, true);
        thumb.recycle();
        msg.thumbData = compressBitmap(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = context.getString(transactionStringRes) + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // The boolean from sendReq is discarded, as in every share method here, so the caller gets
        // no signal when the SDK rejects the request.
        WxApiHelper.getApi().sendReq(req);
    }
}
