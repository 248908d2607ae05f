/*
 * Compound view for empty or failed-load states. It inflates a layout with a message, an icon and
 * a refresh button into itself, looking up the layout and view ids by name through UIManager. The
 * host sets the text, the image and a refresh callback, and a click on the button forwards to that
 * callback.
 */
package com.qc.qcsmallsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.UIManager;

/**
 * 数据为空的View或者加载失败的View
 */
public class SMEmptyView extends LinearLayout {

    private TextView txtMessage;
    private Button refreshBtn;
    private ImageView imgIconView;
    private RefreshBtnCallBack refreshBtnCallBack;

    public SMEmptyView(Context context) {
        this(context, null);
    }

    public SMEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so inflation and click wiring run once whichever
     * constructor the framework or code uses.
     */
    public SMEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // lookups below search its own children.
        View rootView = View.inflate(context, UIManager.getLayout(context, "sm_empty"), this);

        txtMessage = rootView.findViewById(UIManager.getID(context, "txt_msg"));
        imgIconView = rootView.findViewById(UIManager.getID(context, "img_icon"));
        refreshBtn = rootView.findViewById(UIManager.getID(context, "btn_refresh"));

        initViewAction();
    }

    private void initViewAction(){
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a callback is set are ignored; the field is read at click time, so
                // a callback set later still takes effect.
                if(refreshBtnCallBack != null){
                    refreshBtnCallBack.callback();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String msg){
        txtMessage.setText(msg);
    }

    /**
     * Takes a drawable resource id, not a view id.
     */
    public void setImageView(int resourceId){
        imgIconView.setImageResource(resourceId);
    }
    /**
     * 当前刷新按钮的回调
     */
    public interface RefreshBtnCallBack{
        void callback();
    }

    /**
     * 设置刷新按钮的点击事件
     */
    public void setRefreshBtnCallBack(RefreshBtnCallBack callBack){
        this.refreshBtnCallBack = callBack;
    }
}
