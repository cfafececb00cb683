/*
 * Receives push-service broadcasts, logs them, and turns notification broadcasts into app actions.
 * onReceive loads the DAO once and refreshes the logged-in user on every broadcast before it
 * dispatches on the intent action, so both fields are ready when handlePushExtras runs. A received
 * notification is saved as a PushInfo row. An opened notification first deletes saved rows with
 * the same push id, then navigateToPage routes the user with the parsed id, type, subType and
 * subJson. Any exception thrown while handling a broadcast goes to ErrorReporter instead of
 * escaping the receiver.
 */
package com.jalriza.component_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.PushInfoDao;
import com.jalriza.component_base.entity.base.PushBean;
import com.jalriza.component_base.entity.base.PushBeanBool;
import com.jalriza.component_base.entity.base.PushBeanEngineerQuote;
import com.jalriza.component_base.entity.base.PushBeanProfessionalVerification;
import com.jalriza.component_base.entity.base.PushBeanPushIncreaseCost;
import com.jalriza.component_base.entity.base.PushBeanPushTaskOrder;
import com.jalriza.component_base.entity.base.PushInfo;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Created lazily on the first broadcast this instance handles and reused afterwards;
     * handlePushExtras depends on it already being set.
     */
    private PushInfoDao pushInfoDao;
    /**
     * Re-read on every broadcast so the real-name result is recorded for whoever is logged in at
     * that moment; null when nobody is logged in.
     */
    private User currentUser;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (pushInfoDao == null) {
                pushInfoDao = DBManager.getInstance().getSession().getPushInfoDao();
            }
            currentUser = LoginManager.getUser();
            //接收到的消息体
            Bundle bundle = intent.getExtras();

            // Broadcasts without extras have nothing to log or parse, so they are dropped before
            // any action is checked.
            if (bundle == null) {
                return;
            }

            LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                // Passing false means the payload is saved rather than acted on.
                handlePushExtras(context, bundle, false);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 用户点击打开了通知");
                // Passing true means matching saved rows are cleared and the user is sent to a
                // page.
                handlePushExtras(context, bundle, true);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.logWarning("JIGUANG-PUSH", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.logDebug("JIGUANG-PUSH", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Covers the whole handler, so a malformed payload or a database error is reported
            // rather than crashing the receiver.
            ErrorReporter.report(e);
        }
    }


    // 拼接所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // NOTIFICATION_ID and CONNECTION_CHANGE are read with their typed getters. EXTRA is
        // expanded into one line per top-level JSON key, so {"id":5,"type":"a"} adds
        // "key:cn.jpush.android.EXTRA, value: [id - 5]" and "... [type - a]". Any other key is
        // printed with its generic value.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.logInfo("JIGUANG-PUSH", "This message has no Extra data");
                    // An empty EXTRA adds nothing to the output.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A JSON error is reported and the loop moves on, so the log still lists the
                    // remaining keys.
                    ErrorReporter.report(e);
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Acts only on the EXTRA key and skips every other key in the bundle. The JSON is parsed once
     * as PushBean to get id, type and subType. It is then parsed again as the class that matches
     * subType, and that class's sub part becomes subJson.
     */
    private void handlePushExtras(Context context, Bundle bundle, boolean isFromNotification) {
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.logInfo("JIGUANG-PUSH", "This message has no Extra data");
                    continue;
                }

                Gson gson = new Gson();
                PushBean pushBean = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBean.class);

                if (pushBean == null) {
                    LogUtil.logInfo("JIGUANG-PUSH", "推送解析失败 bundle.getString(JPushInterface.EXTRA_EXTRA) = " + bundle.getString("cn.jpush.android.EXTRA"));
                    // A payload that Gson maps to null ends the whole method, so nothing is saved
                    // or opened.
                    return;
                }
                String subType = pushBean.getSubType();
                // Stays empty when subType matches none of the branches below; the match ignores
                // case.
                String subJson = "";
                //验证实名信息审核结果
                if ("realNameVerification".equalsIgnoreCase(subType)) {
                    PushBeanBool pushBeanBool = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBeanBool.class);
                    // For this subType, subJson is just "true" or "false", not a JSON object.
                    subJson = String.valueOf(pushBeanBool.isSub());
                    if (currentUser != null) {
                        //认证信息 1 认证成功 2 认证失败
                        Integer userId = currentUser.getId();
                        // A true result posts event 1005 and stores 1, and a false result posts
                        // 1021 and stores 2, in preferences scoped to the user id; without a
                        // logged-in user neither happens.
                        if (pushBeanBool.isSub()) {
                            BusRegistrar.post(new EventMessage(1005));
                            SpUtils.getInstance(String.valueOf(userId)).putInt("EVENT_REAL_NAME_CERTIFICATION_SUCCESS", 1, true);
                        } else {
                            BusRegistrar.post(new EventMessage(1021));
                            SpUtils.getInstance(String.valueOf(userId)).putInt("EVENT_REAL_NAME_CERTIFICATION_SUCCESS", 2, true);
                        }
                    }
                } else if ("professionalVerification".equalsIgnoreCase(subType)) {
                    PushBeanProfessionalVerification pushBeanProfessionalVerification = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBeanProfessionalVerification.class);
                    subJson = gson.toJson(pushBeanProfessionalVerification.getSub());
                } else if ("engineerQuote".equalsIgnoreCase(subType)) {
                    PushBeanEngineerQuote pushBeanEngineerQuote = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBeanEngineerQuote.class);
                    subJson = gson.toJson(pushBeanEngineerQuote.getSub());
                } else if ("increaseCost".equalsIgnoreCase(subType)) {
                    PushBeanPushIncreaseCost pushBeanPushIncreaseCost = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBeanPushIncreaseCost.class);
                    subJson = gson.toJson(pushBeanPushIncreaseCost.getSub());
                } else if ("taskOrder".equalsIgnoreCase(subType)) {
                    PushBeanPushTaskOrder pushBeanPushTaskOrder = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushBeanPushTaskOrder.class);
                    subJson = gson.toJson(pushBeanPushTaskOrder.getSub());
                }

                int id = pushBean.getId();
                String type = pushBean.getType();

                LogUtil.logInfo("JIGUANG-PUSH", "解析json后 id = " + id + " , type = " + type);
                //通知被点击时：删除库里相同id的消息
                if (isFromNotification) {
                    // Rows are matched on the push id as a string, so every earlier saved copy of
                    // this push is removed before navigating.
                    List<PushInfo> oldPushInfoList = pushInfoDao.queryBuilder().where(PushInfoDao.Properties.Id.eq(String.valueOf(id))).list();
                    if (oldPushInfoList != null && !oldPushInfoList.isEmpty()) {
                        pushInfoDao.deleteInTx(oldPushInfoList);
                    }
                    //跳转到相应界面
                    navigateToPage(context, id, type, subType, subJson);
                } else {
                    //保存消息
                    int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

                    // The id is written as String.valueOf(id), the same form the deletion query
                    // above matches on; the notification id is read from the same bundle.
                    PushInfo pushInfo = new PushInfo(null, String.valueOf(id), "", notificationId, type);
                    pushInfoDao.insertOrReplace(pushInfo);
                }
            }
        }
    }

    /**
     * Chooses the target page by whether the app is in the foreground: MainActivity when it is and
     * SplashActivity otherwise. Both pages receive the push fields under "jpush_bundle".
     */
    private void navigateToPage(Context context, int id, String type, String subType, String subJson) {
        boolean isForeground = AppStateUtils.isAppForeground(context);

        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("type", type);
        bundle.putString("subType", subType);
        bundle.putString("subJson", subJson);

        if (isForeground) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver has no activity to start from;
            // CLEAR_TOP removes activities that sit above an existing instance of the target.
            ARouter.getInstance().build("/main/MainActivity")
                    .withBundle("jpush_bundle", bundle)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else {
            ARouter.getInstance().build("/main/SplashActivity")
                    .withBundle("jpush_bundle", bundle)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }
}
