/*
 * Shows the signed-in user's name and logs the user out after a confirmation dialog. Confirming
 * stops UpdateTimeService, sends a logout request with the stored name, clears the shared
 * preferences, pops every other activity and opens LoginActivity. The static dialog field is set
 * in logOut before the dialog is shown, so the positive-button listener can dismiss it through the
 * class. A successful server reply repeats the local steps, and a failed one only shows a toast.
 */
package com.zalvivel.shalarm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.service.UpdateTimeService;
import com.zalvivel.shalarm.util.ActivityStackManager;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.view.WarnDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExitActivity extends BaseActivity {

	private Button btnLogin;
	private TextView tvName;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	/**
	 * Static and shared by all ExitActivity instances; logOut overwrites it on every call.
	 */
	private static WarnDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exit);
		initViews();
	}

	private void initViews() {
		aq.find(R.id.btnExit).getButton().setOnClickListener(this);
		rlLeft = (RelativeLayout) aq.find(R.id.btn_topbar_back).getView();
		rlRight = (RelativeLayout) aq.find(R.id.btn_topbar_menu).getView();
		rlLeft.setOnClickListener(this);
		rlRight.setVisibility(View.GONE);

		this.tvName = aq.find(R.id.tvName).getTextView();

		// An absent "name" key yields ""; any exception leaves the text view unchanged.
		try {
			this.tvName.setText(this.constants.sharedProxy.getString("name", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnExit:
			logOut();
			break;
		case R.id.btn_topbar_back:
			back();
			break;
		default:
			break;
		}
	}

	private void logOut() {
		WarnDialog.Builder customBuilder = new WarnDialog.Builder(this);
		customBuilder.setTitle("是否退出登录？");
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Safe to dereference here because logOut assigns the dialog before
							// calling show.
							ExitActivity.dialog.dismiss();
							stopService(new Intent(ExitActivity.this, UpdateTimeService.class));
							setProgressMode(PROGRESS_NONE);
							// Must run before the preferences are cleared, since the request body
							// reads "name" from them.
							logoutFromServer();
							constants.sharedProxy.clear().commit();
							// Keeps only this activity on the stack, so back() below leaves
							// LoginActivity on top.
							ActivityStackManager.getInstance().popAllActivityExceptOne(ExitActivity.class);
							startActivity(new Intent(ExitActivity.this,
									LoginActivity.class));
							back();
						} else {
							ExitActivity.dialog.dismiss();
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
		// Sizes the dialog to 80% of the screen width; on a 1080-pixel-wide display, (int)(1080 *
		// 0.8) gives 864 pixels.
		lp.width = (int) (dm.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);

	}

	private void logoutFromServer() {

		// The server path comes from the outLogin string resource appended to the base address.
		String url = Constants.SERVER_ADDRESS
				+ getString(R.string.outLogin);
		Map<String, String> sendMap = new HashMap<String, String>();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("username", this.constants.sharedProxy.getString("name", ""));
		sendMap.put("requestJson", toJsonString(params));
		// Request id 1; the reply arrives in onExecuteSuccess or onExecuteFail.
		doRequest(1, url, sendMap);
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		super.onExecuteSuccess(requestId, resultObject);
		stopService(new Intent(this,UpdateTimeService.class));
		this.constants.sharedProxy.clear().commit();
		startActivity(new Intent(ExitActivity.this, LoginActivity.class));
		back();
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		super.onExecuteFail(requestId, resultObject);
		// The local logout has already run by this point, so only a message is shown.
		ToastUtil.showShortMsg(this, "请求失败请稍后再试");
	}

}
