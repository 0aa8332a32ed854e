/*
 * Refreshes the guard's login time on the server every two minutes while a session exists. Each
 * start posts the stored cloudLetter and digest as one JSON string under requestJson, but only
 * when cloudLetter is non-empty. It then schedules a wakeup alarm that fires AlarmReceiver, which
 * starts this service again and so forms the loop. Success and failure responses both go through
 * check: on code 1003 it logs out of the NIM SDK, clears the stored preferences, broadcasts a
 * logout action and stops the service. onDestroy then cancels the pending alarm, which ends the
 * loop. Network errors only show a toast.
 */
package com.zalvivel.shalarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.androidquery.AQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.nim.DemoCache;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.DefaultDataParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定时刷新保安登录时间的后台服务
 */

public class UpdateTimeService extends Service
{
    /**
     * Hands the raw response text to the shared DefaultDataParser instance for parsing.
     */
    private DataParser<String> mDataParser = new DataParser<String>()
    {
        @Override
        public ResultObject parseData(String source)
        {
            return DefaultDataParser.getInstance().parseData(source);
        }
    };
    private OnRequestListener mRequestListener = new OnRequestListener()
    {

        @Override
        public void onExecuteSuccess(ResultObject resultObj)
        {
            Log.i("hemiy","保安登录时间刷新成功"+resultObj.toString());
            // Both outcomes go through check, so a 1003 code ends the session whichever callback
            // delivers it.
            check(resultObj);
        }

        @Override
        public void onExecuteFail(ResultObject resultObj)
        {
            Log.i("hemiy","保安登录时间刷新失败"+resultObj.toString());
            check(resultObj);
        }

        @Override
        public void onNetworkError()
        {
            // Network errors never reach check, so the session and the alarm loop both carry on.
            ToastUtil.showShortMsg(getApplicationContext(), "网络加载速度慢，请检查网络运行状态");
        }
    };

    private void check(ResultObject resultObject){
        if(resultObject != null){
            // 1003 is the only code acted on; any other code, or a null result, leaves everything
            // running.
            if(resultObject.getCode() == 1003){
                NIMClient.getService(AuthService.class).logout();
                // Clearing the preferences empties cloudLetter, so any start after this skips the
                // request.
                Constants.sharedProxy.clear().commit();
                getApplicationContext().sendBroadcast(new Intent("com.zalvivel.shalarm.action.security.logout"));
                // Stopping triggers onDestroy, which cancels the next scheduled alarm.
                stopSelf();
            }
        }
    }

    /**
     * One callback object is reused for every request, and POST is set on it again at each start.
     */
    private DefaultAjaxCallBack<String> ajaxCallBack = new DefaultAjaxCallBack<String>(mDataParser, mRequestListener);
    /**
     * Built from DemoCache's context when the service object is constructed, not from this
     * service.
     */
    private AQuery aq = new AQuery(DemoCache.getContext());

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        String url = Constants.SERVER_ADDRESS + getString(R.string.updateTime);

        Map<String, String> sendMap = new HashMap<String, String>();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // The stored cloudLetter is sent under the key integralTotal; a missing value becomes an
        // empty string.
        params.put("integralTotal", Constants.sharedProxy.getString("cloudLetter", ""));
        params.put("digest", Constants.sharedProxy.getString("digest", ""));

        // The server receives a single form field that holds the whole JSON text.
        sendMap.put("requestJson", toJsonString(params));
        ajaxCallBack.method(AQuery.METHOD_POST);

        // An empty cloudLetter means no request is sent, but the alarm below is still scheduled,
        // so polling continues.
        if(!TextUtils.isEmpty(Constants.sharedProxy.getString("cloudLetter", ""))){
            aq.ajax(url, sendMap, String.class, ajaxCallBack);
        }

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 2 minutes: 2 × 60 × 1000 = 120000 ms.
        int refreshInterval = 2 * 60 * 1000;
        // Elapsed realtime counts from boot including sleep, and WAKEUP wakes the device; for
        // example, at 1,000,000 ms since boot the next trigger is 1,120,000 ms.
        long triggerAtTime = SystemClock.elapsedRealtime() + refreshInterval;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with flags 0 gives a PendingIntent equal to the one onDestroy builds,
        // which lets cancel find it, and set replaces any earlier alarm for that same intent.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * map转化为jsonString
     */
    public String toJsonString(Map<String, Object> map) {
        //map-->JSONObject-->string
        return new JSONObject(map).toString();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Builds the same PendingIntent as onStartCommand so that cancel matches the pending
        // alarm.
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        alarm.cancel(pi);
    }
}
