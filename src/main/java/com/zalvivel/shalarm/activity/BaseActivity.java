/*
 * Gives every screen a shared setup and one way to send POST requests. onCreate builds the AQuery
 * helper, casts the Application to Constants and pushes the activity onto ActivityStackManager;
 * onDestroy pops it again, so the stack holds an activity only between those two callbacks.
 * doRequest may show a progress dialog, wraps the reply in a DefaultAjaxCallBack parsed by
 * DefaultDataParser, and sends success, failure and network error to the overridable
 * onExecuteSuccess and onExecuteFail, tagged with the caller's requestId. An override of either
 * method that skips super leaves the dialog open.
 */
package com.zalvivel.shalarm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.androidquery.AQuery;
import com.zalvivel.shalarm.util.ActivityStackManager;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.DefaultDataParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * 所有页面的基类：登记页面、发送网络请求
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /** 不显示请求进度框 */
    protected static final int PROGRESS_NONE = 2;

    protected AQuery aq;
    protected Constants constants;
    /**
     * Any value other than PROGRESS_NONE, including the default 0, shows the dialog, and the mode
     * stays in force for every later request until it is set again.
     */
    private int progressMode;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
        // The cast succeeds only when the manifest declares Constants as the application class;
        // otherwise every screen fails in onCreate with a ClassCastException.
        constants = (Constants) getApplication();
        ActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
    }

    public void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    public String toJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public void setProgressMode(int mode) {
        this.progressMode = mode;
    }

    /**
     * POST请求，结果回调onExecuteSuccess，失败或无应答回调onExecuteFail
     */
    public void doRequest(final int requestId, String url, Map<String, String> params) {
        if (progressMode != PROGRESS_NONE) {
            // Closing first means a second request started before the first reply does not leave
            // an earlier dialog on screen with nothing holding a reference to it.
            closeProgressDialog();
            progressDialog = ProgressDialog.show(this, null, "正在加载...");
        }
        DefaultAjaxCallBack<String> callBack = new DefaultAjaxCallBack<String>(
                DefaultDataParser.getInstance(), new OnRequestListener() {
            @Override
            public void onExecuteSuccess(ResultObject resultObj) {
                BaseActivity.this.onExecuteSuccess(requestId, resultObj);
            }

            @Override
            public void onExecuteFail(ResultObject resultObj) {
                BaseActivity.this.onExecuteFail(requestId, resultObj);
            }

            @Override
            public void onNetworkError() {
                // A network error passes null, so onExecuteFail closes the dialog without a toast.
                BaseActivity.this.onExecuteFail(requestId, null);
            }
        });
        callBack.method(AQuery.METHOD_POST);
        aq.ajax(url, params, String.class, callBack);
    }

    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        closeProgressDialog();
    }

    public void onExecuteFail(int requestId, ResultObject resultObject) {
        closeProgressDialog();
        // A toast appears only when the server sent a non-empty desc; a null result or a blank
        // desc just closes the dialog.
        if (resultObject != null && !TextUtils.isEmpty(resultObject.getDesc())) {
            ToastUtil.showShortMsg(this, resultObject.getDesc());
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next request starts with no stale
        // reference.
        progressDialog = null;
    }
}
