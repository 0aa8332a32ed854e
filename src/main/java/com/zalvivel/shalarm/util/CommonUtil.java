/*
 * Static helpers that report whether a connected network is active and that open or dismiss the
 * loading dialog with a cancel button.
 */
package com.zalvivel.shalarm.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zalvivel.shalarm.view.LoadingDialogWitButton;

/**
 * 网络状态与加载对话框
 */
public class CommonUtil {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static LoadingDialogWitButton showLoadingDialog2(Context context, String message,
            View.OnClickListener onCancel) {
        // Shows the dialog at once and returns it, so the caller can later pass it to
        // closeLoadingDialog.
        LoadingDialogWitButton dialog = new LoadingDialogWitButton(context, message, onCancel);
        dialog.show();
        return dialog;
    }

    public static void closeLoadingDialog(Dialog dialog) {
        // A null dialog is accepted, and checking isShowing first means a second call after
        // dismissal does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
