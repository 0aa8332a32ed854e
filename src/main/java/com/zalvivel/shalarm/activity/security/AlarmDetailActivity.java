/*
 * Shows one alarm record fetched from the server. initViews binds the views and, when the
 * launching intent carries an id extra, sends a single detail request. onExecuteSuccess parses the
 * returned alarmInfo into an AlarmItem, and showData fills in the profile, the location map, the
 * handling status and up to two voice recordings. Each recording gets its own MediaPlayer, which
 * is prepared asynchronously, and the two row click handlers keep only one of them playing at a
 * time. onPause pauses any playback, and onDestroy stops and releases both players.
 */
package com.zalvivel.shalarm.activity.security;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
 * 报警详情页面
 *
 */
public class AlarmDetailActivity extends BaseActivity {
    /**
     * Request code passed to doRequest and checked in onExecuteSuccess, so only responses tagged
     * with it are parsed as alarm details.
     */
    private static final int GET_ALARM_INFO = 1;

    private CircleImageView ivImg;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvWorkplace;
    private TextView tvStudentId;
    private TextView tvContractInfo;
    private TextView tvAddress;
    private WebView wb;
    private LinearLayout llContractPhone;
    private RelativeLayout rlLeft;

    private ImageView ivStatus;
    private TextView tvHandleUser;
    private TextView tvHandleTime;
    private TextView tvHandleResult;

    /**
     * Last parsed alarm. showData reads the status and handling fields from this field rather than
     * from its parameter, so it must be assigned before showData runs, as onExecuteSuccess does.
     */
    private AlarmItem model;

    private RelativeLayout rl1;
    private RelativeLayout rl2;

    /**
     * Length labels and players for the two recordings. A player stays null when its recording
     * path is empty, and the click, pause and destroy code checks for null before using it.
     */
    private TextView tvRecordLength1;
    private TextView tvRecordLength2;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 取消标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_detail);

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
        llContractPhone = (LinearLayout) aq.find(R.id.llContractPhone).getView();
        // The activity itself is the listener, and clicks on this row and on the back button are
        // told apart in onClick by view id.
        llContractPhone.setOnClickListener(this);

        rlLeft = (RelativeLayout) aq.find(R.id.btn_topbar_back).getView();
        rlLeft.setOnClickListener(this);

        ivStatus = aq.find(R.id.ivStatus).getImageView();
        tvHandleUser = aq.find(R.id.tvHandleUser).getTextView();
        tvHandleTime = aq.find(R.id.tvHandleTime).getTextView();
        tvHandleResult = aq.find(R.id.tvHandleResult).getTextView();

        rl1 = (RelativeLayout) aq.find(R.id.rlRecord1).getView();
        rl2= (RelativeLayout) aq.find(R.id.rlRecord2).getView();

        tvRecordLength1 = aq.find(R.id.tvRecordLength1).getTextView();
        tvRecordLength2 = aq.find(R.id.tvRecordLength2).getTextView();

        // The WebView only displays a static map image, so script and local file access are
        // switched off. The wide viewport with overview mode scales the page to the view's width.
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Without an id extra no request is sent and the views keep their layout defaults.
        String id = getIntent().getStringExtra("id");
        if(!TextUtils.isEmpty(id)){
            sendAlarmDetailRequest(id);
        }
    }

    private void sendAlarmDetailRequest(String id) {
        // The endpoint path comes from a string resource appended to the server base address.
        String url = Constants.SERVER_ADDRESS + getString(R.string.getAlarmInfo);
        Map<String, String> sendMap = new HashMap<String, String>();

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", id);

        // toJsonString turns the parameter map into one string, which is sent as the only form
        // field, requestJson. The insertion-ordered map keeps the keys in the order they were put.
        sendMap.put("requestJson", toJsonString(params));
        doRequest(GET_ALARM_INFO, url, sendMap);
    }

    @Override
    public void onExecuteSuccess(final int requestId, final ResultObject resultObject) {
        super.onExecuteSuccess(requestId, resultObject);
        if(requestId == GET_ALARM_INFO && resultObject != null) {
            // The alarmInfo entry is turned back into a string and parsed again with Gson into an
            // AlarmItem. A null model leaves the screen unchanged.
            Map<String, Object> map = resultObject.getDataMap();
            if(map != null) {
                Gson gson = new Gson();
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
        // Every failed request shows the same generic network error toast, whatever its request
        // code.
        ToastUtil.showShortMsg(this, "网络异常，请稍后再试");
    }
    private void showData(AlarmItem entity){
        String headPic = entity.getUserHeadPic();
        // With no head picture the view keeps its layout image. Otherwise pic_tumoren is passed
        // along with the path to the asynchronous loader.
        if (!TextUtils.isEmpty(headPic)) {
            ImageViewTool.getAsyncImageBg(headPic, ivImg, R.drawable.pic_tumoren);
        }
        // Each text field below falls back to a placeholder when empty: anonymous for the name, no
        // contact info for the mobile, and none for the rest.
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

        String departmentName = entity.getDepartmentName();
        if (!TextUtils.isEmpty(departmentName)) {
            tvWorkplace.setText(departmentName);
        } else {
            tvWorkplace.setText("无");
        }
        // The account user name is what fills the student-id field.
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
        String address = entity.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }

        // Declared final so the click listeners below can capture them.
        final String recording1 = entity.getRecording();
        final String recording2 = entity.getRecording2();

        // A non-empty path is appended to a fixed file-server prefix and streamed. An exception
        // from any step is only printed, and the rest of showData still runs.
        if (!TextUtils.isEmpty(recording1)) {
            try {
                mediaPlayer1 = new MediaPlayer();
                mediaPlayer1.setDataSource("http://alarm-files.example/fileweb"+recording1);
                // The stream is prepared in the background; the label is set and the row can be
                // tapped once it is ready.
                rl1.setEnabled(false);
                mediaPlayer1.setOnPreparedListener(showLengthWhenPrepared(rl1, tvRecordLength1));
                mediaPlayer1.prepareAsync();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Same preparation for the second recording, with the shared prepared listener bound to
        // the second row and label.
        if (!TextUtils.isEmpty(recording2)) {
            try {
                mediaPlayer2 = new MediaPlayer();
                mediaPlayer2.setDataSource("http://alarm-files.example/fileweb"+recording2);
                rl2.setEnabled(false);
                mediaPlayer2.setOnPreparedListener(showLengthWhenPrepared(rl2, tvRecordLength2));
                mediaPlayer2.prepareAsync();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // The listener is set even when the path is empty, so tapping the row then shows a
        // no-audio toast instead of playing.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(recording1)){
                    ToastUtil.showLongMsg(AlarmDetailActivity.this, "暂无播放音源");
                    return;
                }
                // Only one recording plays at a time. Starting this one stops the other (paused
                // and rewound, so it can start again) and resets the other's icon to the idle state.
                if(mediaPlayer2 != null && mediaPlayer2.isPlaying()){
                    mediaPlayer2.pause();
                    mediaPlayer2.seekTo(0);
                    rl2.setBackgroundResource(R.drawable.icon_luyin);
                }

                // The player is null when no recording path came back. In that case only the icon
                // changes.
                if (mediaPlayer1 != null) {
                    mediaPlayer1.start();
                }
                rl1.setBackgroundResource(R.drawable.icon_luyin_on);
            }
        });
        // On completion the icon returns to idle. The player stays in its completed state, so a
        // later start() plays again from the beginning.
        if (mediaPlayer1 != null) {
            mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    rl1.setBackgroundResource(R.drawable.icon_luyin);
                }
            });
        }
        // Mirror of the first row's handler, with the roles of the two players swapped.
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(recording2)){
                    ToastUtil.showLongMsg(AlarmDetailActivity.this, "暂无播放音源");
                    return;
                }
                if(mediaPlayer1 != null && mediaPlayer1.isPlaying()){
                    mediaPlayer1.pause();
                    mediaPlayer1.seekTo(0);
                    rl1.setBackgroundResource(R.drawable.icon_luyin);
                }

                if (mediaPlayer2 != null) {
                    mediaPlayer2.start();
                }
                rl2.setBackgroundResource(R.drawable.icon_luyin_on);
            }
        });
        if (mediaPlayer2 != null) {
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    rl2.setBackgroundResource(R.drawable.icon_luyin);
                }
            });
        }
        final String latitude = entity.getLatitude();
        final String longitude = entity.getLongitude();

        // 百度静态地图，标出报警位置
        if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
            // Each coordinate is URI-encoded so it cannot break the query, and the pair is joined
            // longitude first. For example, longitude 121.5 and latitude 31.2 give
            // markers=121.5,31.2.
            String point = Uri.encode(longitude) + "," + Uri.encode(latitude);
            // Requests a 400 by 300 image at zoom 18 with one red marker and an empty center.
            String url = "https://api.map.baidu.com/staticimage?width=400&height=300&center=&markers="+point+"&zoom=18&markerStyles=m,A,0xff0000";
            // Network images are unblocked because the page being loaded is itself an image
            // fetched over the network.
            wb.getSettings().setBlockNetworkImage(false);
            wb.setWebChromeClient(new WebChromeClient());
            wb.loadUrl(url);
        }

        // clStatus is parsed as an integer. For example, "1" picks the in-progress icon, while any
        // value other than 0, 1 or 2 leaves the icon as the layout set it.
        String clStatus = model.getClStatus();
        if (!TextUtils.isEmpty(clStatus)) {
            //0:未处理，1，处理中，2：已处理
            int status = Integer.valueOf(clStatus).intValue();
            switch (status) {
                case 0:
                    //0:未处理，
                    ivStatus.setImageResource(R.drawable.ic_wait);
                    break;
                case 1:
                    //处理中，
                    ivStatus.setImageResource(R.drawable.ic_ing);
                    break;
                case 2:
                    //已处理
                    ivStatus.setImageResource(R.drawable.ic_done);
                    break;
            }
        }

        // The handling fields fall back to none when empty, the same as the profile fields above.
        String handleUser = model.getHandleUser();
        if (!TextUtils.isEmpty(handleUser)) {
            tvHandleUser.setText(handleUser);
        } else {
            tvHandleUser.setText("无");
        }
        String handleTime = model.getHandleTime();
        if (!TextUtils.isEmpty(handleTime)) {
            tvHandleTime.setText(handleTime);
        } else {
            tvHandleTime.setText("无");
        }
        String handleResult = model.getHandleResult();
        if (!TextUtils.isEmpty(handleResult)) {
            tvHandleResult.setText(handleResult);
        } else {
            tvHandleResult.setText("无");
        }
    }

    /**
     * Sets a recording's length label and lets its row be tapped once the player is prepared.
     */
    private MediaPlayer.OnPreparedListener showLengthWhenPrepared(final RelativeLayout row,
            final TextView lengthLabel) {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration comes in milliseconds and integer division truncates it, so 12750
                // ms shows as 12s.
                lengthLabel.setText(mp.getDuration() / 1000 + "s");
                row.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContractPhone:
                // The number is read back from the label, so when no mobile came back, the
                // placeholder text set in showData is what gets checked.
                String phoneNum = tvContractInfo.getText().toString().trim();
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // requires the CALL_PHONE permission.
                if(!TextUtils.isEmpty(phoneNum) && StringUtil.isMobile(phoneNum)){
                    //系统拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phoneNum));
                    startActivity(intent);
                } else {
                    ToastUtil.showShortMsg(AlarmDetailActivity.this, "电话号码不正确");
                }
                break;
            case R.id.btn_topbar_back:
                back();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //离开页面时暂停播放
        if (mediaPlayer1 != null && mediaPlayer1.isPlaying()) {
            // Pausing here keeps the playback position, unlike the rewind done when the other row
            // starts, so tapping the same row after returning resumes where it stopped.
            mediaPlayer1.pause();
            rl1.setBackgroundResource(R.drawable.icon_luyin);
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            mediaPlayer2.pause();
            rl2.setBackgroundResource(R.drawable.icon_luyin);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //互相释放资源
        if(mediaPlayer1 != null){
            // stop() then release() frees each player. Nulling the field makes the null checks
            // elsewhere skip it afterwards.
            mediaPlayer1.stop();
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        if(mediaPlayer2 != null){
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
    }
}
