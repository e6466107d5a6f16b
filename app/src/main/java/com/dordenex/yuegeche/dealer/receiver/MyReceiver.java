/*
 * Handles JPush broadcast intents: each is logged with its extras, then dispatched on its action.
 * Registration, custom message, notification arrival and connection change each send an
 * "action.refresh" broadcast. A custom message is also shown as a toast when a user is cached.
 * Opening a notification brings HomeActivity to the front if the app is running. Rich push
 * callbacks and unknown actions are only logged.
 */
package com.dordenex.yuegeche.dealer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dordenex.yuegeche.dealer.finals.PrefKeys;
import com.dordenex.yuegeche.dealer.obj.JPushObj;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;
import com.dordenex.yuegeche.dealer.utils.RegexUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver
{
    private static final String logTag = "JPush";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Logging runs before dispatch, so every intent is recorded regardless of its action.
        Log.d(logTag, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {
            Log.d(logTag, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            
            Intent mIntent = new Intent();
            mIntent.setAction("action.refresh");
            context.sendBroadcast(mIntent);
        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            Log.d(logTag, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The toast appears before the refresh broadcast is sent, and only when a user is
            // cached under PrefKeys.userKey.
            handleCustomMessage(context, bundle);

            Intent mIntent = new Intent();
            mIntent.setAction("action.refresh");
            context.sendBroadcast(mIntent);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            Log.d(logTag, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the notification id extra is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(logTag, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            
            Intent mIntent = new Intent();
            mIntent.setAction("action.refresh");
            context.sendBroadcast(mIntent);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
        {
            Log.d(logTag, "[MyReceiver] 用户点击打开了通知");

            String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            
            Gson gson = new Gson();
            // Gson returns null for a null or empty input, so pushObj can be null after this.
            JPushObj pushObj = gson.fromJson(extrasJson, JPushObj.class);

            // When isAppRunning reports false, nothing is started and the tap only produces the
            // log line.
            if (RegexUtils.isAppRunning(context))
            {
                Intent home = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
                // SINGLE_TOP removes activities above an existing HomeActivity and reuses that
                // instance instead of creating another.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(home);
            }
        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
        {
            Log.d(logTag, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        }
        else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
        {
            // Defaults to false when the extra is missing, so an absent value is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            
            Intent mIntent = new Intent();
            mIntent.setAction("action.refresh");
            context.sendBroadcast(mIntent);

            Log.w(logTag, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        }
        else
        {
            Log.d(logTag, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle)
    {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet())
        {
            // The notification id is stored as an int and the connection flag as a boolean, so
            // they need typed getters; every other key is read as a string, and non-string values
            // print as null.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
            {
                sb.append("\nkey1:" + key + ", value:" + bundle.getInt(key));
            }
            else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
            {
                sb.append("\nkey2:" + key + ", value:" + bundle.getBoolean(key));
            }
            else
            {
                sb.append("\nkey3:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * A null cached user suppresses the toast entirely; the message is still logged in onReceive.
     */
    private void handleCustomMessage(Context context, Bundle bundle)
    {
        if (getCurrentUser(context) != null)
        {
            Toast.makeText(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies only top-level keys, so nested objects and arrays stay as JSONObject or JSONArray
     * values; for example {"a":1,"b":{"c":2}} gives a=1 and b as a JSONObject. Malformed or null
     * input is caught and returns null instead of throwing.
     */
    public static Map<String, Object> jsonToMap(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            Map<String, Object> map = new HashMap<String, Object>();
            while (it.hasNext())
            {
                String key = it.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private UserVo getCurrentUser(Context context)
    {
        // ObjectCache.getObject is cast straight to UserVo; a null result is what
        // handleCustomMessage treats as no logged-in user.
        return (UserVo) ObjectCache.getObject(context, PrefKeys.userKey);
    }
}
