/*
 * Shows an alarm whose call went unanswered. initViews binds the views and, when the intent
 * carries an id extra, sends one detail request. onExecuteSuccess parses the returned alarmInfo
 * into an AlarmItem, and showData fills in the profile, the unanswered reason with a matching
 * icon, the call length, the address and a static map of the alarm location. onClick handles
 * dialing the contact number and going back, and there are no media players to release.
 */
package com.zalvivel.shalarm.activity.security;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.google.gson.Gson;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.activity.BaseActivity;
import com.zalvivel.shalarm.model.AlarmItem;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.ImageViewTool;
import com.zalvivel.shalarm.util.StringUtil;
import com.zalvivel.shalarm.view.CircleImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 未接来电
 *
 */
public class AlarmDetailUncallActivity extends BaseActivity {
    /**
     * Request code given to doRequest and matched in onExecuteSuccess before the response is
     * parsed.
     */
    private static final int GET_ALARM_INFO = 1;

    private CircleImageView ivImg;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvWorkplace;
    private TextView tvStudentId;
    private TextView tvContractInfo;
    private TextView tvCallTimeLength;
    private TextView tvStatus;
    private TextView tvAddress;
    private WebView wb;

    /**
     * Taken from the launching intent and only used to build the request.
     */
    private String id;
    private RelativeLayout rlLeft;
    private LinearLayout llContractPhone;

    private AlarmItem model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_uncall_detail);
        initViews();
    }

    private void initViews() {
        ivImg = (CircleImageView) aq.find(R.id.ivImg).getView();
        tvUserName = aq.find(R.id.tvUserName).getTextView();
        tvTime = aq.find(R.id.tvTime).getTextView();
        tvWorkplace = aq.find(R.id.tvWorkplace).getTextView();
        tvStudentId = aq.find(R.id.tvStudentId).getTextView();
        tvContractInfo = aq.find(R.id.tvContractInfo).getTextView();
        tvAddress = findViewById(R.id.tvAddress);
        wb = findViewById(R.id.wb);
        rlLeft = (RelativeLayout) aq.find(R.id.btn_topbar_back).getView();
        rlLeft.setOnClickListener(this);

        tvStatus = aq.find(R.id.tvStatus).getTextView();
        llContractPhone = (LinearLayout) aq.find(R.id.llContractPhone).getView();
        llContractPhone.setOnClickListener(this);

        tvCallTimeLength = aq.find(R.id.tvCallTimeLength).getTextView();
        // Only a static map image is shown here, so script and file access are off, and the wide
        // viewport with overview mode fits the page to the view width.
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        id = getIntent().getStringExtra("id");
        // Without an id extra nothing is requested and the layout defaults stay on screen.
        if(!TextUtils.isEmpty(id)){
            sendAlarmDetailRequest(id);
        }
    }

    private void sendAlarmDetailRequest(String id) {
        String url = Constants.SERVER_ADDRESS + getString(R.string.getAlarmInfo);
        Map<String, String> sendMap = new HashMap<String, String>();

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", id);

        // toJsonString turns the parameters into one string, which is posted as the single form
        // field requestJson to the server path from resources.
        sendMap.put("requestJson", toJsonString(params));
        doRequest(GET_ALARM_INFO, url, sendMap);
    }

    @Override
    public void onExecuteSuccess(final int requestId, final ResultObject resultObject) {
        super.onExecuteSuccess(requestId, resultObject);
        if(requestId == GET_ALARM_INFO && resultObject != null) {
            Map<String, Object> map = resultObject.getDataMap();
            if(map != null) {
                Gson gson = new Gson();
                // The alarmInfo entry is turned back into a string and parsed again with Gson. A
                // null result leaves the screen untouched.
                model = gson.fromJson(map.get("alarmInfo").toString(), AlarmItem.class);
                if(model != null) {
                    showData(model);
                }
            }
        }
    }

    @Override
    public void onExecuteFail(final int requestId, final ResultObject resultObject) {
        super.onExecuteFail(requestId, resultObject);
        // One generic network error toast covers every failure.
        ToastUtil.showShortMsg(this, "网络异常，请稍后再试");
    }

    private void showData(AlarmItem entity){
        String headPic = entity.getUserHeadPic();
        if (!TextUtils.isEmpty(headPic)) {
            ImageViewTool.getAsyncImageBg(headPic, ivImg, R.drawable.pic_tumoren);
        }
        String personName = entity.getPersonName();
        if (!TextUtils.isEmpty(personName)) {
            tvUserName.setText(personName);
        }else{
            tvUserName.setText("匿名");
        }
        String createTime = entity.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            tvTime.setText(createTime);
        } else {
            tvTime.setText("无");
        }
        // Three known reason texts pick an icon: all guards busy, nobody answered and network
        // error. Any other text leaves drawable null, which clears the top icon while the text
        // itself is still shown.
        String reason = entity.getReasonDesc();
        if(!TextUtils.isEmpty(reason)){
            Drawable drawable = null;
            if(reason.equals("保安均忙")){
                drawable = getResources().getDrawable(R.drawable.icon_busy);
            }else if (reason.equals("无人接听")){
                drawable = getResources().getDrawable(R.drawable.icon_nobody);
            }else if (reason.equals("网络异常")){
                drawable = getResources().getDrawable(R.drawable.icon_network_error);
            }
            if (drawable != null) {
                // setCompoundDrawables draws the drawable within its own bounds, so without
                // setBounds it would have zero size and not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            }
            tvStatus.setCompoundDrawables(null, drawable, null, null);
            tvStatus.setText(entity.getReasonDesc());
        }

        String departmentName = entity.getDepartmentName();
        if (!TextUtils.isEmpty(departmentName)) {
            tvWorkplace.setText(departmentName);
        } else {
            tvWorkplace.setText("无");
        }
        String studentId = entity.getUserName();
        if (!TextUtils.isEmpty(studentId)) {
            tvStudentId.setText(studentId);
        } else {
            tvStudentId.setText("无");
        }
        String mobile = entity.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            tvContractInfo.setText(mobile);
        } else {
            tvContractInfo.setText("无联系方式");
        }

        // The call length is shown with an s suffix. For example, "35" shows as 35s, and an empty
        // value shows as 0s.
        String callTimeLength = entity.getCollTime();
        if(!TextUtils.isEmpty(callTimeLength)){
            tvCallTimeLength.setText(callTimeLength + "s");
        }else{
            tvCallTimeLength.setText("0s");
        }
        String address = entity.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }

        String latitude = entity.getLatitude();
        String longitude = entity.getLongitude();
        // 百度静态地图，标出报警位置
        if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
            // Each coordinate is URI-encoded and the pair is joined longitude first. For example,
            // longitude 121.5 and latitude 31.2 give markers=121.5,31.2 on a 400 by 300 image at
            // zoom 18.
            String point = Uri.encode(longitude) + "," + Uri.encode(latitude);
            String url = "https://api.map.baidu.com/staticimage?width=400&height=300&center=&markers="+point+"&zoom=18&markerStyles=m,A,0xff0000";
            wb.loadUrl(url);
            wb.setWebChromeClient(new WebChromeClient());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContractPhone:
                // The number is read back from the label, so the no-contact placeholder is what
                // gets checked when no mobile came back.
                String phoneNum = tvContractInfo.getText().toString().trim();
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                if(!TextUtils.isEmpty(phoneNum) && StringUtil.isMobile(phoneNum)){
                    //系统拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phoneNum));
                    startActivity(intent);
                } else {
                    ToastUtil.showShortMsg(AlarmDetailUncallActivity.this, "电话号码不正确");
                }
                break;
            case R.id.btn_topbar_back:
                back();
                break;
        }
    }
}
