/*
 * Receives push SDK broadcasts and branches on the intent action. Registration, rich-push,
 * connection and custom-message broadcasts are only logged. A received notification may post a
 * sticky event. An opened notification may start JsBridgeActivity on a link from its payload and
 * then post another sticky event. The payload is the JSON string under the EXTRA key: onReceive
 * parses it once and every branch reads it, while printBundle only builds log text.
 */
package com.galdelin.ntc.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdelin.ntc.common.utils.LogUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    /**
     * Any exception thrown while reading the extras or parsing the payload reaches the outer
     * catch, and the broadcast is then dropped without a trace.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String message = bundle.getString("cn.jpush.android.EXTRA");
            // A missing or empty payload becomes "{}", so the JSON constructor does not throw.
            // Later optString lookups then return empty strings, and neither message-type check
            // matches.
            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(message) ? "{}" : message);
            LogUtil.i("json", "onReceive: ="+jsonObject);
            // printBundle runs on every broadcast before the action is examined, whatever that
            // action turns out to be.
            LogUtil.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the notification id extra is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                //支持推送信息回调到刷新页面
                String msgType = jsonObject.optString("messageTypeCode");
                // Only messageTypeCode "2022" posts this event. Other codes, and payloads without
                // the field, end after logging.
                if ("2022".equals(msgType)) {
                    EventBusUtil.sendStickyEvent(new Event<String>(1118482));
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // This inner try keeps a failure to start the activity from reaching the silent
                // outer catch, so its stack trace is printed instead.
                try {
                    /*支持推送信息H5链接到webView*/
                    String msgType = jsonObject.optString("messageTypeCode");
                    // Only type "2020" opens a page. If the payload lacks openPath, the activity
                    // is still started, with an empty url.
                    if ("2020".equals(msgType)) {

                        Intent openIntent = new Intent(context, JsBridgeActivity.class);
                        Bundle extras = new Bundle();

                        String openPath = jsonObject.optString("openPath");
                        extras.putString("url", openPath);
                        extras.putInt("closeOthers", 1);
                        openIntent.putExtras(extras);
                        // NEW_TASK is needed because a receiver's context is not an Activity.
                        // CLEAR_TOP finishes any activities above an existing JsBridgeActivity in
                        // its task.
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);
                        // The event carries the same openPath as the url extra and is posted after
                        // startActivity returns.
                        EventBusUtil.sendStickyEvent(new Event<String>(1118481, openPath));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra. The notification id is read as an int and the connection flag
        // as a boolean, because getString returns null for non-string values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty payload is logged and skipped, so that key adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }

                // Each top-level JSON field becomes its own line; for example, {"openPath":"x"}
                // adds "key:cn.jpush.android.EXTRA, value: [openPath - x]". A malformed payload is
                // logged as an error and adds nothing.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read as a string, so a non-string value appears as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 自定义消息暂不处理
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
