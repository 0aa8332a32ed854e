/*
 * A title-less loading dialog with a message and one cancel button, which only that button closes.
 */
package com.zalvivel.shalarm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvivel.shalarm.R;

/**
 * 带取消按钮的加载对话框，点击按钮回调onCancel并关闭
 */
public class LoadingDialogWitButton extends Dialog {

    public LoadingDialogWitButton(Context context, String message, final View.OnClickListener onCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_with_button_alert);
        // The back key and touches outside cannot close it, so the cancel button or a dismiss call
        // from code is the only way it goes away.
        setCancelable(false);
        ((TextView) findViewById(R.id.tips_loading_msg)).setText(message);
        findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel must not be null; it runs before the dismiss, so the listener still
                // sees the dialog showing.
                onCancel.onClick(v);
                dismiss();
            }
        });
    }
}
