/*
 * A voice-call screen that calls one account through the NIM AVChatService. start packs the callee
 * account, call type, alarm details, name and portrait URL into an Intent and launches it;
 * onCreate shows the name and portrait and places the call at once. A successful call request
 * stores its chat id and starts the timer, while a failure only changes the status text. The
 * hang-up button ends the call by that chat id, stops the timer and finishes the screen.
 */
package com.zalvivel.shalarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatService;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.util.ImageViewTool;
import com.zalvivel.shalarm.view.CircleImageView;

/**
 * 语音通话页面：呼叫接警的保安
 */
public class DialogueCallActivity extends BaseActivity {
    /**
     * These keys are shared by start, which writes the extras, and onCreate, which reads them
     * back, so a change to one must match the other.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CALL_TYPE = "callType";
    private static final String KEY_PERSON_NAME = "personName";
    private static final String KEY_HEAD_PIC = "headPic";

    private TextView tvDialogueStatus;
    private Chronometer crmTimer;
    private long chatId;

    public static void start(Context context, String account, int callType, int source,
            String location, String longitude, String latitude, String calling,
            String personName, String username, String headPic) {
        Intent intent = new Intent(context, DialogueCallActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra("source", source);
        intent.putExtra("location", location);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("calling", calling);
        intent.putExtra(KEY_PERSON_NAME, personName);
        intent.putExtra("username", username);
        intent.putExtra(KEY_HEAD_PIC, headPic);
        // Android requires this flag when the Context is not an Activity, such as an application
        // or service context; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogue);

        Intent intent = getIntent();
        aq.find(R.id.tvName).getTextView().setText(intent.getStringExtra(KEY_PERSON_NAME));
        String headPic = intent.getStringExtra(KEY_HEAD_PIC);
        // With a null or empty URL nothing is loaded, and the portrait view keeps whatever its
        // layout sets.
        if (!TextUtils.isEmpty(headPic)) {
            ImageViewTool.getAsyncImageBg(headPic, (CircleImageView) aq.find(R.id.civUserPortrait)
                    .getView(), R.drawable.pic_tumoren);
        }
        tvDialogueStatus = aq.find(R.id.tvDialogueStatus).getTextView();
        crmTimer = (Chronometer) aq.find(R.id.crmTimer).getView();
        aq.find(R.id.btnHangUp).getButton().setOnClickListener(this);

        tvDialogueStatus.setText("正在呼叫...");
        // When the caller gave no call type, the default passed is 1.
        NIMClient.getService(AVChatService.class).call(intent.getStringExtra(KEY_ACCOUNT),
                intent.getIntExtra(KEY_CALL_TYPE, 1), new RequestCallback<Long>() {
                    @Override
                    public void onSuccess(Long param) {
                        // chatId stays 0 until this callback runs, so a hang-up before then passes
                        // 0 to hangUp.
                        chatId = param;
                        tvDialogueStatus.setText("通话中");
                        // The timer counts from the moment the call request succeeds, not from
                        // when the screen opened.
                        crmTimer.setBase(SystemClock.elapsedRealtime());
                        crmTimer.start();
                    }

                    @Override
                    public void onFailed(int code) {
                        // The numeric failure code is shown unchanged after the prefix.
                        tvDialogueStatus.setText("呼叫失败: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        tvDialogueStatus.setText("呼叫失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the hang-up button is registered with this listener, so other views never reach
        // this branch.
        if (v.getId() == R.id.btnHangUp) {
            NIMClient.getService(AVChatService.class).hangUp(chatId);
            crmTimer.stop();
            back();
        }
    }
}
