/*
 * A platform Dialog with the CustomProgressDialog style that fills its window with the
 * dialog_custom_progress layout and shows an optional message line.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class CustomProgressDialog extends Dialog {

    /**
     * Found once in the constructor and reused by every setMessage call.
     */
    private final TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context, UIManager.getStyle(context, "CustomProgressDialog"));
        View view = LayoutInflater.from(context).inflate(
                UIManager.getLayout(context, "dialog_custom_progress"), null
        );
        this.tvMessage = view.findViewById(UIManager.getID(context, "tv_message"));
        // Added with MATCH_PARENT in both directions, so the layout fills the dialog window.
        addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
    }

    /**
     * A null or empty message hides the text view instead of showing blank space. The method
     * returns this so calls can be chained.
     */
    public CustomProgressDialog setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.tvMessage.setVisibility(View.VISIBLE);
            this.tvMessage.setText(msg);
        } else {
            this.tvMessage.setVisibility(View.GONE);
        }
        return this;
    }
}
