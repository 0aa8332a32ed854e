/*
 * Runs the emergency call screen for two alarm types, a public security alarm and a medical alarm.
 * On creation it starts a location lookup, and the result fills the address box and allows calls.
 * A long press on either alarm button, with location and network present, opens a TCP connection,
 * shows a cancellable wait dialog and asks the HTTP server which tone to play. Once connected, a
 * worker thread sends the call request under a fresh uuid, and socketHandler turns the server's
 * reply into a cloud login that opens DialogueCallActivity, or into a teardown of socket and
 * sound. The same uuid identifies the call in the HTTP cancel request.
 */
package com.zalvivel.shalarm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.nim.DemoCache;
import com.zalvivel.shalarm.socket.TcpClient;
import com.zalvivel.shalarm.util.ActivityStackManager;
import com.zalvivel.shalarm.util.BaiduMapUtil;
import com.zalvivel.shalarm.util.Base64;
import com.zalvivel.shalarm.util.CommonUtil;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.DefaultDataParser;
import com.zalvivel.shalarm.util.SoundPlayer;
import com.zalvivel.shalarm.view.HaveCallDialog;
import com.zalvivel.shalarm.view.LoadingDialogWitButton;
import com.zalvivel.shalarm.view.WarnDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/*
 * （1）发起报警呼叫，启动定位
 * （2）通过socket向服务器发起呼叫，接通后登录云账号进行通话
 */
@SuppressLint("HandlerLeak")
public class AlarmActivity extends BaseActivity {
    private static WarnDialog dialog = null;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private EditText edLocation;
    private BaiduMapUtil util;     //百度地图相关服务
    private Handler hd = new Handler();

    /**
     * These values go out as alarmType in the socket call request; each long-press handler stores
     * one of them before connecting.
     */
    public static final String ALARM_ZABJ = "0";   //治安报警
    public static final String ALARM_YLBJ = "1";   //医疗报警
    /**
     * Set only by the location handler below; while it is false, both alarm buttons show a prompt
     * instead of calling.
     */
    private boolean isLocateSuccess;
    private String longitude;
    private String latitude;
    private String address;

    private SoundPlayer soundPlayer;   //初始化声音管理对象
    private AbortableFuture<LoginInfo> loginRequest;
    private LoadingDialogWitButton loadingDialog;   //加载等待对话框

    /**
     * Cleared at each long press and filled by sendSocketRequest on the sending thread;
     * sendCancleCallingRequest reads it on the UI thread and refuses to cancel while it is empty.
     */
    private String uuid;
    /**
     * Reset to false on every sent message and set to true once a server reply has been handed to
     * the parser.
     */
    private boolean receiveSuccessful = false;   //是否接收到服务器下发的信息

    //Tcp客户端
    private TcpClient client = new TcpClient() {
        // Each callback only posts its data to socketHandler under its own what code, so the
        // handling itself happens on the thread that created that handler.
        @Override
        public void onSendSuccess(String msg) {
            receiveSuccessful = false;
            Message sendMsg = socketHandler.obtainMessage(4);
            sendMsg.obj = msg;
            sendMsg.sendToTarget();
        }

        @Override
        public void onReceive(String msg) {
            Message recieveMsg = socketHandler.obtainMessage(1);
            recieveMsg.obj = msg;
            recieveMsg.sendToTarget();
        }

        @Override
        public void onConnectFalied() {
            socketHandler.obtainMessage(3).sendToTarget();
        }

        @Override
        public void onConnectBreak() {

        }

        @Override
        public void onConnectSuccess() {
            socketHandler.obtainMessage(2).sendToTarget();
        }
    };
    /**
     * Starts as the security alarm and is overwritten by whichever button is long-pressed;
     * sendSocketRequest reads it when building the request.
     */
    private String alarmType = ALARM_ZABJ;
    //socket任务处理
    private Handler socketHandler = new Handler() {
        // Runs on the thread that created this handler, so every TcpClient callback reaches the UI
        // through here. what 1 is a server reply, what 2 a finished connect and what 3 a failed
        // connect; what 4, posted for a sent message, falls through with no action.
        public void handleMessage(android.os.Message msg) {

            // A server reply to the call request; the wait dialog is closed 300 ms later whatever
            // the reply says.
            if (msg.what == 1) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CommonUtil.closeLoadingDialog(loadingDialog);
                    }
                }, 300);

                String rev = (String) msg.obj;
                // Strips every U+FFFD replacement character, which text decoding puts in place of
                // bytes it cannot read, so they do not reach the parser.
                if (rev.contains("\ufffd")) {
                    rev = rev.replaceAll("\ufffd", "");
                }
                ResultObject resultObject = DefaultDataParser.getInstance().parseData(
                        rev);
                receiveSuccessful = true;   //设置接收成功标志为true
                if (resultObject != null) {
                    // Code 0 means the call was answered, code 1 means no answer, and 1001 to 1003
                    // are refusals; any other code, or a null parse result, leaves things as they
                    // are apart from the closed dialog.
                    int code = resultObject.getCode();
                    if (code == 0) {
                        Map<String, Object> map = resultObject.getDataMap();
                        /**
                         接口返回的参数
                         token=xxxxxx，云账号token
                         cloudAccount=xxxxxx，云账号登录帐号
                         cloudToAccount=xxxxxx，web服务器对应的云账号帐号
                         userToName=xxxxxx，安防服务响应人
                         userToHeadPic=xxxxxx，安防服务响应人头像
                         token只需要保存，登陆云平台传入即可
                         */
                        if (map != null) {
                            // A code 0 reply must carry cloudAccount, cloudToAccount and token,
                            // since these three are read without a null check, unlike userToName
                            // and userToHeadPic.
                            final String calling = map.get("cloudAccount").toString();   //呼叫人的云账号
                            final String cloudToAccount = map.get("cloudToAccount").toString();   //被叫的云账号
                            String token = map.get("token").toString();
                            String personName = "";
                            try {
                                // userToName arrives Base64-encoded and is decoded as UTF-8; if it
                                // is absent, or the charset is rejected, the caller's display name
                                // stays empty.
                                personName = map.get("userToName") == null ? "" : new String(
                                        Base64.decode(map.get("userToName").toString()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            final String personNameForCalling = personName;  //主叫方来显  保存下来
                            final String username = Constants.sharedProxy.getString("name", "");//取出主叫方的真实姓名
                            final String headPic = map.get("userToHeadPic") == null ? "" : map
                                    .get("userToHeadPic").toString();
                            // Logs into the cloud account named by the server with the server's
                            // token; the future is kept in loginRequest, and the result arrives in
                            // the callback below.
                            loginRequest = NIMClient.getService(AuthService.class).login(
                                    new LoginInfo(calling, token));
                            loginRequest.setCallback(new RequestCallback<LoginInfo>() {
                                public void onSuccess(LoginInfo param) {
                                    //云账号登录成功，发起音视频聊天(数字指定是音频聊天还是视频聊天)calling,cloudToAccount
                                    DialogueCallActivity.start(DemoCache.getContext(), cloudToAccount, 1,
                                            1, edLocation.getText().toString().trim(),
                                            longitude, latitude, calling,
                                            personNameForCalling, username, headPic);
                                    // Once the call screen has been started, the alarm socket is
                                    // no longer needed, so it is closed.
                                    if (client != null && client.isConnected()) {
                                        client.disConnected();
                                    }
                                }

                                public void onFailed(int code) {
                                    // The call cannot start: the tone stops and the socket closes.
                                    soundPlayer.stop();
                                    client.disConnected();
                                    // Codes 302 and 404 are reported as a wrong account or
                                    // password; any other code is shown with its number.
                                    if (code == 302 || code == 404) {
                                        //账号或密码错误
                                        Toast.makeText(AlarmActivity.this, "帐号或密码错误", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        //登录失败
                                        Toast.makeText(AlarmActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // An exception during login is handled like a failure: sound
                                // stops, the socket closes and a toast appears.
                                public void onException(Throwable exception) {
                                    soundPlayer.stop();
                                    client.disConnected();
                                    //无效的输入(弹出提示)
                                    Toast.makeText(AlarmActivity.this, "无效输入", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else if (code == 1) {
                        // No answer: the server is told to cancel this uuid, the no-response tone
                        // plays, and the socket is closed.
                        ToastUtil.showLongMsg(AlarmActivity.this, "对方无人接听，请稍后再拨");
                        //向服务器下发取消呼叫提示
                        sendCancleCallingRequest();
                        //播放无人接听的声音提示
                        soundPlayer.play(SoundPlayer.RingerTypeEnum.NO_RESPONSE);
                        if (client != null && client.isConnected()) {
                            client.disConnected();
                        }
                    } else if (code == 1001) {
                        // Each refusal code goes through cancleClientAndSoundplayer with its own
                        // text: outside the school area, no guard online, or all lines busy.
                        cancleClientAndSoundplayer("在学校范围内才能报警哦!");
                    } else if (code == 1002) {
                        cancleClientAndSoundplayer("没有保安在线哦!");
                    } else if (code == 1003) {
                        cancleClientAndSoundplayer("所有的APP接警线路均忙，如有紧急事情请直接拨打55501234");
                    }
                }
            } else if (msg.what == 2) {
                // A closed loading dialog means the call was cancelled while connecting, so no
                // call request goes out.
                if (!loadingDialog.isShowing()) {
                    client.disConnected();
                    return;
                }
                ToastUtil.showShortMsg(AlarmActivity.this, "连接成功");
                // The send goes to a new thread so socket writing stays off the UI thread;
                // sendSocketRequest checks the connection again there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendSocketRequest();
                    }
                }).start();
            } else if (msg.what == 3) {
                //连接服务器失败：关闭等待框，停止声音并提示
                CommonUtil.closeLoadingDialog(loadingDialog);
                cancleClientAndSoundplayer("连接服务器失败，请稍后再拨");
            }
        }

        // Closes the socket at once, but shows the alert and stops the tone 800 ms later, so the
        // dialog appears after the wait dialog has closed.
        private void cancleClientAndSoundplayer(final String msg) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(msg);
                    if (soundPlayer != null) {
                        soundPlayer.stop();
                    }
                }
            }, 800);
            if (client != null && client.isConnected()) {
                client.disConnected();
            }
        }


    };


    /*
     * 状态广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the stored isSecurity flag: when it is true, the alarm button gets the
            // disabled background, otherwise its normal selector.
            boolean isSecurityOn = Constants.sharedProxy.getBoolean("isSecurity", false);//boolean数据的读取
            if (isSecurityOn) {
                aq.find(R.id.btnAlarm).getButton().setBackgroundResource(
                        R.drawable.btn_alarm_disable);
            } else {
                aq.find(R.id.btnAlarm).getButton().setBackgroundResource(
                        R.drawable.selector_btn_alarm);
            }

        }
    };
    //专门处理百度地图返回信息
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Location result: a map with address, latitude and longitude, delivered through the
            // message handed to BaiduMapUtil in initViews.
            if (msg.what == 1) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                address = map.get("address");
                latitude = map.get("latitude");
                longitude = map.get("longitude");
                //初始化文本编辑框，用定位的位置信息显示其中
                edLocation = aq.find(R.id.edLocation).getEditText();
                // An empty address counts as a failed location: the failure text is shown in the
                // box, and both alarm buttons stay blocked.
                if (TextUtils.isEmpty(address)) {
                    address = "定位失败！";
                    isLocateSuccess = false;
                } else {
                    isLocateSuccess = true;
                }
                edLocation.setText(address);
                // Moves the cursor to the end of the text; for example, a 12-character address
                // puts it at index 12.
                edLocation.setSelection(address.length());  //显示后光标自动放最后
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        setContentView(R.layout.activity_alarm);
        initViews();
    }

    private void initViews() {
        //关闭所有activity，留下这个报警的activity
        ActivityStackManager.getInstance().popAllActivityExceptOne(AlarmActivity.class);
        //修改头部右上角图标样式上
        aq.find(R.id.ivRight).getImageView().setBackgroundResource(R.drawable.icon_login_on);
        //隐藏左边返回按钮
        rlLeft = (RelativeLayout) aq.find(R.id.btn_topbar_back).getView();
        rlLeft.setVisibility(View.GONE);
        ////设置右上角的点击按钮
        rlRight = (RelativeLayout) aq.find(R.id.btn_topbar_menu).getView();
        rlRight.setOnClickListener(this);
        ///////////////////////紧急报警////////////////////////////////////
        aq.find(R.id.btnZabj).getButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stored before the checks, so even a refused press changes the type that a later
                // call would send.
                alarmType = ALARM_ZABJ;  //alarmType为服务器上的参数名称
                //检查定位和网络，未满足时弹出提示
                if (isLocateSuccess && CommonUtil.isNetworkConnected(AlarmActivity.this)) {
                    // Connecting is asynchronous. The call request itself goes out from
                    // socketHandler once onConnectSuccess fires, and only then gets its uuid.
                    uuid = null;
                    client.connect("alarm-server.example", 8158);
                    loadingDialog = CommonUtil.showLoadingDialog2(AlarmActivity.this,
                            "正在为您呼叫，请稍后...", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel needs the uuid made in sendSocketRequest. Pressed
                                    // before the call request is sent, it shows the empty id
                                    // message, and the request is then not sent.
                                    sendCancleCallingRequest();
                                }
                            });
                    // Runs alongside the socket connect; its HTTP answer, request id 2, decides
                    // between the connecting tone and the busy tone.
                    sendRingRequest();    //为打电话做准备，播报提示语音
                } else if (!CommonUtil.isNetworkConnected(AlarmActivity.this)) {
                    showAlertDialog("必须连接网络才能报警哦!");
                } else if (!isLocateSuccess) {
                    showAlertDialog("必须定位成功才能报警哦!");
                }
                return true;
            }
        });
        // Same flow as the security alarm button; only the alarmType value differs.
        aq.find(R.id.btnYlbj).getButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alarmType = ALARM_YLBJ;     //alarmType为服务器上的参数名称

                //检查定位和网络，未满足时弹出提示
                if (isLocateSuccess && CommonUtil.isNetworkConnected(AlarmActivity.this)) {
                    uuid = null;
                    client.connect("alarm-server.example", 8158);
                    loadingDialog = CommonUtil.showLoadingDialog2(AlarmActivity.this,
                            "正在为您呼叫，请稍后...", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendCancleCallingRequest();
                                }
                            });
                    sendRingRequest();    //为打电话做准备，播报提示语音
                } else if (!CommonUtil.isNetworkConnected(AlarmActivity.this)) {
                    showAlertDialog("必须连接网络才能报警哦!");
                } else if (!isLocateSuccess) {
                    showAlertDialog("必须定位成功才能报警哦!");
                }
                return true;
            }
        });

        //初始化百度地图工具
        util = new BaiduMapUtil(getApplicationContext(), handler.obtainMessage(1));
        util.getAddress();

        //初始化声音对象，为拨号做准备
        soundPlayer = SoundPlayer.instance(this);

        aq.find(R.id.tvAlarmTip).getTextView().setText(Html.fromHtml("紧急情况下点击<font color='red'>长按治安报警</font>按钮可与保卫处值班人员对话，<font color='red'>长按医疗报警</font>可与校医对话"));
        aq.find(R.id.tvAlarmTip2).getTextView().setText(Html.fromHtml("为了保证正常通话功能和防止案件信息遗漏，请为APP<font color='red'>开启手机录音权限</font>"));
    }

    /*
     * 查询当前是否可以报警，根据结果播放提示音
     */
    protected void sendRingRequest() {
        // Request id 2; the reply is handled in onExecuteSuccess, where its isAlarm value chooses
        // the tone.
        String url = Constants.SERVER_ADDRESS + getString(R.string.isAlarmInfo);
        Map<String, String> sendMap = new HashMap<String, String>();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("username", Constants.sharedProxy.getString("name", ""));
        // The server receives the parameters as one JSON string under the requestJson key; the
        // cancel request uses the same form.
        sendMap.put("requestJson", toJsonString(params));
        setProgressMode(PROGRESS_NONE);
        doRequest(2, url, sendMap);
    }

    protected void showAlertDialog(String string) {
        // Each call builds a new dialog; this local variable hides the static dialog field.
        HaveCallDialog dialog = new HaveCallDialog(this, string);
        dialog.show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            //获取手机的连接服务管理器，这里是连接管理器类
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network, or one reported unavailable, counts as disconnected: the wait
            // dialog, the tone and the socket are all ended.
            if (activeNetwork == null || (!activeNetwork.isAvailable())) { //网络断开时，关闭对话框、停止声音并断开socket
                CommonUtil.closeLoadingDialog(loadingDialog);
                if (soundPlayer != null) {
                    soundPlayer.stop();
                }
                if (client != null && client.isConnected()) {
                    client.disConnected();
                }
                ToastUtil.showLongMsg(AlarmActivity.this, "网络断开，请稍后再拨");
            }
        }
    };


    /*
     * 注册广播接收器,接收广播消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the network receiver is active only
        // while the screen is in the foreground.
        registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /*
     * 回调时注销广播接收器
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mBroadcastReceiver);
        // Leaving the screen also silences any ringing or busy tone.
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
    }

    /*
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_topbar_menu:     //根据登录状态判断跳转页面
                // The top-right button leads to ExitActivity when logged in and to LoginActivity
                // otherwise.
                if (Constants.isLogined()) {
                    //如果已经登录，则进入个人中心
                    startActivity(new Intent(this, ExitActivity.class));
                } else {
                    //没有登录，则跳转到登陆界面
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /*
     *   使用Tcp发起socket请求给服务器
     */
    private void sendSocketRequest() {
        // Runs on the worker thread started by socketHandler, after a successful connect.
        if (client.isConnected()) {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("type", "1");  //发起呼叫
            // A new uuid is made for every call request; until this line runs, a cancel from the
            // wait dialog finds no id.
            uuid = UUID.randomUUID().toString();  //生成唯一标识串
            params.put("id", uuid);
            params.put("userId", Constants.sharedProxy.getString("userId",""));
            // The stored personName is Base64-encoded from its bytes in the platform's default
            // charset; the reply's userToName is decoded as UTF-8.
            params.put("userName", Base64.encode(Constants.sharedProxy.getString("personName", "").getBytes()));
            params.put("userHeadPic", Constants.sharedProxy.getString("headPic", ""));
            // The address sent is what the box holds now, trimmed; it may differ from the located
            // address if the user edited it.
            params.put("address", Base64.encode(edLocation.getText().toString().trim().getBytes()));
            params.put("longitude", longitude);  //定位信息
            params.put("latitude", latitude);
            params.put("alarmType", alarmType);  //是治安报警还是医疗报警
            // LinkedHashMap keeps the keys in insertion order for the JSON; the message goes out
            // through the client's transceiver.
            client.getTransceiver().sendMSG(toJsonString(params));  //调用接口，向服务器发送信息
        } else {
            // This runs on the sending thread, which has no looper, so the toast goes to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortMsg(AlarmActivity.this, "已断开socket连接");
                }
            });
        }
    }

    //向服务器发报警取消的命令
    protected void sendCancleCallingRequest() {
        // The tone stops even when there is no uuid to cancel.
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        // uuid is empty from the long press until sendSocketRequest runs, so a cancel in that
        // window only shows a toast and reaches no server.
        if (TextUtils.isEmpty(uuid)) {
            ToastUtil.showShortMsg(AlarmActivity.this, "取消失败，报警单号为空");
        } else {
            Log.e("AlarmActivity", "==============11");
            String url = Constants.SERVER_ADDRESS + getString(R.string.noAnswerAlarm);
            Map<String, String> sendMap = new HashMap<String, String>();
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            // Request id 1, type 1, identifies the call by the uuid that the socket request
            // carried; its outcome is handled in onExecuteSuccess and onExecuteFail.
            params.put("id", uuid);
            params.put("type", "1");   //1为取消呼叫
            sendMap.put("requestJson", toJsonString(params));
            setProgressMode(PROGRESS_NONE);
            doRequest(1, url, sendMap);
        }
    }

    //网络请求成功的回调
    @Override
    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        super.onExecuteSuccess(requestId, resultObject);
        // Request id 1 is the cancel request; once the server accepts it, the socket is closed.
        if (requestId == 1) {
            //关闭socket连接
            if (client != null && client.isConnected()) {
                client.disConnected();
            }
        } else if (requestId == 2) {   //为呼叫做准备，查看用户是不是在线
            // The ring check reply must carry isAlarm, since it is read without a null check.
            Map<String, Object> map = resultObject.getDataMap();
            if (map != null) {
                String isAlarmInfo = map.get("isAlarm").toString();
                if (!TextUtils.isEmpty(isAlarmInfo)) {
                    // Only the exact string "true" plays the connecting tone; any other non-empty
                    // value plays the busy tone, and an empty one plays nothing.
                    if ("true".equals(isAlarmInfo)) {
                        soundPlayer.play(SoundPlayer.RingerTypeEnum.CONNECTING);  //播放正在接通的声音
                    } else {
                        soundPlayer.play(SoundPlayer.RingerTypeEnum.ALL_BUSY);   //播放忙音
                    }
                }
            }
        }
    }

    @Override
    public void onExecuteFail(int requestId, ResultObject resultObject) {
        super.onExecuteFail(requestId, resultObject);
        // A failed cancel still tears down the local side: it shows a toast, closes the socket and
        // stops the tone.
        if (requestId == 1) {
            ToastUtil.showLongMsg(AlarmActivity.this, "拨打电话取消失败");
            if (client != null && client.isConnected()) {

                client.disConnected();
            }
            if (soundPlayer != null) {
                soundPlayer.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any socket still open when the activity is destroyed, for example when the screen
        // is left during a call attempt.
        if (client != null && client.isConnected()) {
            client.disConnected();
        }
    }
}
