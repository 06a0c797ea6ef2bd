/*
 * Shows a confirm dialog in the custom_dialog style, with the message and two button labels given
 * at construction. The views are filled in onCreate, which runs when the dialog is first shown.
 * Both buttons share one listener that sends the ok button to doConfirm and every other view to
 * doCancel. Nothing here dismisses the dialog, so the ClickListenerInterface passed to
 * setClicklistener decides what happens.
 */
package com.solrofen.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrofen.app.R;

/**
 * 自定义确认对话框
 */
public class CustomDialog extends Dialog {

    private String content;
    private String confirmButtonText;
    private String cancelButtonText;
    private ClickListenerInterface clickListenerInterface;

    /**
     * Callbacks for the two buttons; an implementer has to close the dialog itself if it should go
     * away.
     */
    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public CustomDialog(Context context, String content, String confirmButtonText, String cancelButtonText) {
        super(context, R.style.custom_dialog);
        this.content = content;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        TextView contentTv = (TextView) findViewById(R.id.dialog_content_tv);
        TextView okBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        TextView cancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        contentTv.setText(content);
        okBtn.setText(confirmButtonText);
        cancelBtn.setText(cancelButtonText);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时再取监听器
                if (v.getId() == R.id.dialog_ok_btn) {
                    // With no listener set, a tap throws NullPointerException; the listener may be
                    // set before or after show().
                    clickListenerInterface.doConfirm();
                } else {
                    clickListenerInterface.doCancel();
                }
            }
        };
        okBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
