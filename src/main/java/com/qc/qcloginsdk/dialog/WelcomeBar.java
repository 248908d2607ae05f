/*
 * Shows a welcome bar after login that sits at the top of the screen, cannot take focus, slides
 * down, slides back up and then dismisses itself. The constructor sets the window flags, the notch
 * offset and the bar width from the activity's display. show(String) inflates the layout, fills in
 * the greeting and shows the dialog. onStart then sizes the window and attaches the animation,
 * whose end listener closes the dialog. show(String) must run before the dialog starts, because it
 * is the only place mWelcomeView is assigned and onStart uses that view.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcsmallsdk.res.UIManager;

/**
 * 简介： 登录成功提示框
 * mActivity:activity
 */
public class WelcomeBar extends Dialog {

    private Activity mActivity;
    private View mWelcomeView;
    private TextView mTextView;
    private int mWidth;
    private int mHeight;

    private int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    public WelcomeBar(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // A non-focusable window does not take key input away from the activity underneath, so
        // that activity keeps receiving input while the greeting is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);

        // 检查是否需要适配凹口屏
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT
                && PhoneUtil.needFitNotchInScreen(mActivity)) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            // With top gravity, y pushes the window down, so on a notched portrait screen the bar
            // starts just below the status bar.
            params.y = PhoneUtil.getStatusBarHeight(mActivity);
            window.setAttributes(params);
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Orientation is decided by comparing the two sides. A 1920x1080 landscape display gives
        // 1920*0.55 = 1056 px, and a 1080x1920 portrait display gives 1080*0.85 = 918 px,
        // truncated by the int cast.
        if (dm.widthPixels > dm.heightPixels) {
            mWidth = (int) (dm.widthPixels * 0.55); // 宽度55%;
        } else {
            mWidth = (int) (dm.widthPixels * 0.85); // 宽度85%;
        }

        mHeight = WindowManager.LayoutParams.WRAP_CONTENT; // 高度包裹内容;
        applyCompat();
    }

    private void applyCompat() {
        // On API levels below KitKat the fullscreen flag is left unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        final int FLAG_FULLSCREEN = 0x00000400;
        // The flag is passed as both value and mask, so only the fullscreen bit changes and the
        // flags added in the constructor stay.
        getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
    }

    private void close() {
        super.dismiss();
    }

    private Animation getAnimation() {
        View view = getWindow().getDecorView();
        // Measuring with unspecified specs gives the decor view's natural height. That height is
        // the slide distance, so the bar starts fully above its final position.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();

        TranslateAnimation action_down = new TranslateAnimation(0, 0, -height, 0);

        // One reverse repeat plays the slide-in for 2000 ms and then the same path backwards for
        // another 2000 ms, so the bar stays on screen about 4 seconds before onAnimationEnd fires.
        action_down.setRepeatCount(1);
        action_down.setRepeatMode(Animation.REVERSE);
        action_down.setDuration(2000);
        action_down.setInterpolator(new DecelerateInterpolator(3));
        action_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is dismissed here once both passes of the animation have finished.
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return action_down;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the width computed in the constructor with a wrap-content height. This runs each
        // time the dialog is started.
        getWindow().setLayout(mWidth, mHeight);
        // setAnimation only attaches the animation; it begins when the view is next drawn.
        mWelcomeView.setAnimation(getAnimation());
    }

    public void show(String userName) {
        int welcomeViewId = UIManager.getLayout(mActivity, "welcome_bar");
        mWelcomeView = View.inflate(mActivity, welcomeViewId, null);

        // mTextView - welcome_text
        int welcome_text_id = UIManager.getID(mActivity, "welcome_text");
        mTextView = mWelcomeView.findViewById(welcome_text_id);

        String content = String.format("亲爱的%s，欢迎回来！", userName);
        mTextView.setSingleLine(true);
        mTextView.setText(content);
        setContentView(mWelcomeView);

        // If the dialog is already showing, only its content is replaced. show() is skipped, so
        // onStart does not run again and no new animation is attached.
        if (!isShowing()) {
            show();
        }
    }
}
