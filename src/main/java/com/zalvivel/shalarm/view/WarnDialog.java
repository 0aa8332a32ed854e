/*
 * A title-less confirm dialog built through its Builder. The Builder keeps the title, two button
 * texts and two listeners; create inflates the layout and wires both buttons, but does not show
 * the dialog. Both listeners must be set before a click, because each click calls its listener
 * without a null check. An unset text shows as an empty label.
 */
package com.zalvivel.shalarm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvivel.shalarm.R;

/**
 * 确认对话框
 */
public class WarnDialog extends Dialog {

    public WarnDialog(Context context) {
        // Adds nothing to Dialog; the Builder sets the layout and buttons.
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 确定按钮只回调监听，由调用方关闭；取消按钮回调后关闭对话框
         */
        public WarnDialog create() {
            // final so both click listeners can capture the dialog.
            final WarnDialog dialog = new WarnDialog(context);
            // Must come before setContentView, or the feature request throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom_alert);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            Button positive = (Button) dialog.findViewById(R.id.positiveButton);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button does not dismiss, so its listener gets the dialog and
                    // must dismiss it itself to close it.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negative = (Button) dialog.findViewById(R.id.negativeButton);
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed after it.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            // The caller must still call show().
            return dialog;
        }
    }
}
