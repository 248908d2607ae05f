/*
 * Wraps a non-cancelable AlertDialog with a custom layout holding a message and up to two buttons.
 * The constructor builds the view and the dialog at once. The caller then fills the text with one
 * of the setData overloads, registers an OnClickListener and calls show. Button clicks only
 * forward to the listener and do not close the dialog, so the listener must call dissmiss itself.
 */
package com.qc.qcsmallsdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.DisplayUtils;
import com.qc.qcsmallsdk.utils.UIManager;

public class HintDialog {

    private Context context;
    private View contentView;
    private AlertDialog alertDialog;
    private TextView tvConetnt;
    private Button btnLeft, btnRght;
    private OnClickListener onClickListener;

    public HintDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();
        // With cancel disabled, neither the back key nor an outside touch closes the dialog; only
        // dissmiss does.
        alertDialog.setCancelable(false);
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.dialog_hint), null);
        tvConetnt = contentView.findViewById(UIManager.getID(context, BR.id.tv_content));
        btnLeft = contentView.findViewById(UIManager.getID(context, BR.id.btn_left));
        btnRght = contentView.findViewById(UIManager.getID(context, BR.id.btn_right));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickLeft();
                }
            }
        });
        btnRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickRight();
                }
            }
        });
    }

    /**
     * Two-button form; it makes the left button visible again in case the one-button form hid it
     * earlier on the same dialog.
     */
    public void setData(CharSequence content, String btnLeftStr, String btnRightStr) {
        tvConetnt.setText(content);
        btnLeft.setText(btnLeftStr);
        btnRght.setText(btnRightStr);
        btnLeft.setVisibility(View.VISIBLE);
    }

    /**
     * One-button form: the left button is hidden and the right button carries the only action.
     */
    public void setData(CharSequence content, String btnRightStr) {
        tvConetnt.setText(content);
        btnRght.setText(btnRightStr);
        btnLeft.setVisibility(View.GONE);
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
            // The size is set after show() so it applies to the window the dialog has just set up.
            // The width is 360 dp converted to pixels for this device, and the height follows the
            // content.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context, 360.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing this flag lets the dialog window work with the input method, so a soft
            // keyboard can appear for it.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void dissmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Reports false before the dialog exists and otherwise asks the dialog whether it is on
     * screen.
     */
    public boolean isShow(){
        if(alertDialog == null){
            return false;
        }
        return alertDialog.isShowing();
    }

    public interface OnClickListener{
        void clickLeft();

        void clickRight();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
