/*
 * Login screen that pre-fills the saved name and decoded password and opens AlarmActivity at once
 * when the "isLogined" flag is set. The login button sends the trimmed username and the
 * SecurityDes3Util-encoded password as JSON under "requestJson". On success it stores the reply's
 * session fields in the shared preferences, commits them, opens AlarmActivity and pops every other
 * activity. The "isSecurity" flag records whether the reply carried a non-empty cloudLetter. Only
 * when it did are the token and cloudLetter saved and UpdateTimeService started.
 */
package com.zalvivel.shalarm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.service.UpdateTimeService;
import com.zalvivel.shalarm.util.ActivityStackManager;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.SecurityDes3Util;
import com.zalvivel.shalarm.view.WarnDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {
	private EditText edName, edPassword;
	private Button btnLogin;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;

	/**
	 * Declared but not assigned anywhere in this class.
	 */
	private AbortableFuture<LoginInfo> loginRequest;

	private static WarnDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initViews();
	}

	private void initViews() {
		aq.find(R.id.btnLogin).getButton().setOnClickListener(this);
		aq.find(R.id.ivRight).getImageView().setBackgroundResource(R.drawable.btn_login_out1);
		rlLeft = (RelativeLayout) aq.find(R.id.btn_topbar_back).getView();
		rlRight = (RelativeLayout) aq.find(R.id.btn_topbar_menu).getView();
		rlLeft.setOnClickListener(this);
		rlRight.setVisibility(View.GONE);
		
		this.edName = aq.find(R.id.edName).getEditText();
		this.edPassword = aq.find(R.id.edPassword).getEditText();

		// Auto-login starts AlarmActivity without finishing this screen, so the field pre-fill
		// below still runs.
		if (this.constants.sharedProxy.getBoolean("isLogined", false)) {
			// 已经登陆过,自动登陆
			startActivity(new Intent(this, AlarmActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		try {
			this.edName.setText(this.constants.sharedProxy.getString("name", ""));
			// The password is stored encoded, so it is decoded before display; a decode exception
			// leaves the field empty or holding only the name.
			this.edPassword.setText(SecurityDes3Util.decode(this.constants.sharedProxy
					.getString("password", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnLogin:
			sendLoginRequest();
			break;
		case R.id.btn_topbar_back:
			back();
			break;
		case R.id.btn_topbar_menu:
			loginOut();
			break;
		default:
			break;
		}
	}

	private void sendLoginRequest() {
		String name = edName.getText().toString().trim();
		String password = edPassword.getText().toString().trim();
		// Both fields must be non-empty after trimming, so input of only spaces counts as empty.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
			String url = Constants.SERVER_ADDRESS
					+ getString(R.string.login);
			Map<String, String> sendMap = new HashMap<String, String>();
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("username", name);
			try {
				// If encoding throws, "userPwd" is left out of params and the request is still
				// sent.
				params.put("userPwd", SecurityDes3Util.encode(password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendMap.put("requestJson", toJsonString(params));
			doRequest(1, url, sendMap);
		} else {
			ToastUtil.showShortMsg(this, "用户名或密码不能为空");
		}

	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		super.onExecuteSuccess(requestId, resultObject);
		if (resultObject != null) {
			Map<String, Object> map = resultObject.getDataMap();
			if (map != null) {
				String cloudLetter = (String) map.get("cloudLetter");
				// TextUtils.isEmpty treats both null and "" as absent, so either case sets
				// "isSecurity" to false.
				if(TextUtils.isEmpty(cloudLetter)){
					this.constants.sharedProxy.putBoolean("isSecurity", false);
				}else{
					this.constants.sharedProxy.putBoolean("isSecurity", true);
					// The cloudLetter is passed as the account argument and stored under the
					// "cloudLetter" key.
					saveLoginInfo(cloudLetter, (String) map.get("token"));
					startService(new Intent(this, UpdateTimeService.class));
				}
				// An exception anywhere in this block skips the commit at the end and the
				// navigation.
				try {
					String headPic = (String) map.get("headPic");
					this.constants.sharedProxy.putString("headPic", TextUtils.isEmpty(headPic) ? "" : headPic);
					this.constants.sharedProxy.putString("name", edName.getText()
							.toString().trim());
					this.constants.sharedProxy.putString("password",
							SecurityDes3Util.encode(edPassword.getText().toString()
									.trim()));
					// A missing digest, personName or userId is stored as "" instead of the string
					// "null".
					this.constants.sharedProxy.putString("digest", map.get("digest") == null ? "" : map.get("digest").toString());
					this.constants.sharedProxy.putBoolean("isLogined", true);
					this.constants.sharedProxy.putString("personName", map.get("personName") == null ? "" : map.get("personName").toString());
					this.constants.sharedProxy.putString("userId", map.get("userId") == null ? "" : map.get("userId").toString());
					// Every successful login resets the calling flag to false.
					this.constants.sharedProxy.putBoolean("isCalling", false);
					this.constants.sharedProxy.commit();
					
					startActivity(new Intent(LoginActivity.this, AlarmActivity.class));
					// Started before popping the stack, so AlarmActivity survives and this
					// activity is then closed by back().
					ActivityStackManager.getInstance().popAllActivityExceptOne(LoginActivity.class);
					back();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Commits at once, separately from the larger commit in onExecuteSuccess.
	 */
	private void saveLoginInfo(String account, String token) {
		this.constants.sharedProxy.putString("token", token);
		this.constants.sharedProxy.putString("cloudLetter", account);
		this.constants.sharedProxy.commit();
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		// Unlike ExitActivity, a failed login shows no message here.
		super.onExecuteFail(requestId, resultObject);

	}
	
	/**
	 * Same dialog as ExitActivity's logout, but confirming only pops the other activities and
	 * backs out; no preferences are cleared and no server call is made.
	 */
	private void loginOut() {
		WarnDialog.Builder customBuilder = new WarnDialog.Builder(this);
		customBuilder.setTitle("是否退出登录？");
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							LoginActivity.dialog.dismiss();
							ActivityStackManager.getInstance().popAllActivityExceptOne(LoginActivity.class);
							back();
						} else {
							LoginActivity.dialog.dismiss();
						}
					}
				});
		customBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog = customBuilder.create();
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 80% of the screen width, as in ExitActivity.
		lp.width = (int) (dm.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);

	}

}
