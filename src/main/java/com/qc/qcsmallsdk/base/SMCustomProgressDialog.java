/*
 * Implements a progress dialog whose style, layout and message view id are all looked up by name
 * through UIManager. The inflated view is added to fill the window. setMessage hides the text when
 * the message is null or empty.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class SMCustomProgressDialog extends android.app.Dialog {
    private Context mContext;
    private TextView tvMessage;


    public SMCustomProgressDialog(Context context) {
        // The style is resolved inside the super call, since the super call has to come first.
        super(context, UIManager.getStyle(context, "SMCustomProgressDialog"));
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "dialog_custom_progress"), null);
        tvMessage = view.findViewById(UIManager.getID(context, "tv_message"));
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SMCustomProgressDialog setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        }else {
            tvMessage.setVisibility(View.GONE);
        }
        return this;
    }



}
