/*
 * A title-less alert that shows one message in tvMsg and closes when its confirm button is
 * pressed.
 */
package com.zalvivel.shalarm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvivel.shalarm.R;

/**
 * 提示对话框，点击确定关闭
 */
public class HaveCallDialog extends Dialog {

    public HaveCallDialog(Context context, String message) {
        super(context);
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_have_call_alert);
        ((TextView) findViewById(R.id.tvMsg)).setText(message);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
