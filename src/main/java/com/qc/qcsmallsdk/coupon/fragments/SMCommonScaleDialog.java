/*
 * Hosts a named layout inside a frameless DialogFragment and sizes its window from screen-fraction
 * ratios. Callers configure it through newInstance and the setters before showing it. onCreateView
 * then measures the display and turns the portrait or landscape ratios into pixel, wrap or match
 * sizes. It inflates the layout into a SMSupportGrayFrameLayout and hands the layout to the
 * IOnCreateViewListener, and onStart applies the stored size to the window. show(Activity) and
 * dismiss() add and remove the fragment with transactions that tolerate state loss, while
 * display() and hide() only toggle the existing Dialog window.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class SMCommonScaleDialog extends DialogFragment {

    public final static int DIALOG_TYPE_WITH_LOGO = 0;

    public final static int DIALOG_TYPE_NORMAL = 1;

    /**
     * Fractions of the screen taken by the window; zero or below means wrap content. newInstance
     * replaces these defaults.
     */
    private float mLandscapeHeightRatio = 0.7F;
    private float mLandscapeWidthRatio = 0.7F;

    private float mPorttaitHeightRatio = 0.0F;
    private float mPorttaitWidthRatio = 0.9F;
    /**
     * Width-to-height ratio; when positive, a wrapped side is derived from the other side's pixel
     * size.
     */
    private float mRatio = 0f;

    private boolean isAutoAdaptLayout = false;

    private KeyListener mKeyListener;

    /**
     * 0 when the display was wider than tall at the last onCreateView, otherwise 1; passed on to
     * the create-view listener.
     */
    public int mScreenOrientation;

    protected String mDialogName = "";

    /**
     * Computed in onCreateView and applied in onStart; like mHeight it may hold WRAP_CONTENT or
     * MATCH_PARENT instead of pixels.
     */
    private int mWidth;

    private int mHeight;

    private IOnCreateViewListener mOnCreateViewListener;

    private String mContentViewName;

    /**
     * Within this class it only gates the back-key handling set up in onCreateView.
     */
    private boolean mCanceledOnTouchOutside;
    public interface KeyListener {

        void pressBackKey();
    }

    /**
     * Both types use 0.85 of portrait width and wrap the height; the logo type takes 0.8 of
     * landscape width and the normal type 0.5. The four-argument setLayoutRatio leaves mRatio at
     * 0, so no aspect correction applies.
     */
    public static SMCommonScaleDialog newInstance(Context context, int type) {
        SMCommonScaleDialog customScalev4Dialog = new SMCommonScaleDialog();
        customScalev4Dialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                UIManager.getStyle(context, "CommonDialog"));
        if (type == DIALOG_TYPE_WITH_LOGO) {
            customScalev4Dialog.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
        } else {
            customScalev4Dialog.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
        }
        return customScalev4Dialog;
    }

    /**
     * Copies the five sizing values onto the given dialog; the layout name, listeners and flags
     * are not copied, and null is ignored.
     */
    public void cloneDialog(SMCommonScaleDialog copyDialog) {
        if (copyDialog != null) {
            copyDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio,
                    mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
        }
    }

    public SMCommonScaleDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void dismiss() {
        // Nothing to remove when the fragment is not attached, for example on a second call.
        if (!isAdded())
            return;

        // On API 24 and up the removal runs immediately instead of being queued, so isAdded is
        // false once this returns; older levels use the queued state-loss dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitNowAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the already created Dialog window again without a fragment transaction; does nothing
     * before the dialog exists.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A back key-down goes to the KeyListener and is consumed only when
        // mCanceledOnTouchOutside is set and a listener exists; returning false lets the Dialog
        // handle the key as usual.
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && mCanceledOnTouchOutside && mKeyListener != null) {
                    mKeyListener.pressBackKey();
                    return true;
                }

                return false;
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Orientation comes from raw pixel dimensions, so a square display counts as portrait.
        if (dm.widthPixels > dm.heightPixels) {
            mScreenOrientation = 0;
            // Ratio ≤ 0 wraps, > 1 matches the parent, anything else is a pixel fraction, so
            // exactly 1 gives the full width in pixels. Example: 1920 px wide with 0.5 gives 960.
            if (mLandscapeWidthRatio <= 0F) {
                mWidth = LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1F) {
                mWidth = LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
            }
            // Height treats 1 itself as match parent, unlike width.
            if (mLandscapeHeightRatio <= 0F) {
                mHeight = LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1F) {
                mHeight = LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = 1;
            // Example: a 1080×1920 screen with portrait width 0.85 gives 918 px, and a height
            // ratio of −1 gives WRAP_CONTENT.
            if (mPorttaitWidthRatio <= 0F) {
                mWidth = LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio > 1F) {
                mWidth = LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mPorttaitWidthRatio);
            }
            if (mPorttaitHeightRatio <= 0F) {
                mHeight = LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1F) {
                mHeight = LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mPorttaitHeightRatio);
            }
        }
        // Only a wrapped side is derived from a sized one: width 918 with ratio 1.5 gives height
        // 612, and height 600 with ratio 1.5 gives width 900. MATCH_PARENT is negative, so such
        // sides are left alone.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }
        View contentView = null;
        Activity activity = getActivity();
        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 这个容器的用处，主要是灰度变换。
        SMSupportGrayFrameLayout contentParent = new SMSupportGrayFrameLayout(activity);

        contentParent.setLayoutParams(params);
        // If the layout lookup or inflation throws, the error is only printed, the listener is
        // skipped and the empty container is returned.
        try {
            contentView = View.inflate(activity,
                    UIManager.getLayout(activity, mContentViewName),
                    null);
            if (contentView != null) {
                contentParent.addView(contentView);
            }
            if (mOnCreateViewListener != null) {
                // The listener gets the inflated layout itself, not the gray wrapper.
                mOnCreateViewListener.setViewAction(contentView, mScreenOrientation);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return contentParent;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * onStart runs after onCreateView, so mWidth and mHeight are ready; the size is reapplied each
     * time the fragment starts.
     */
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * Must be set before the view is created, because onCreateView resolves the name through
     * UIManager; the adapt flag is only stored.
     */
    public void setContentView(String layoutName, boolean adaptLayout) {
        this.isAutoAdaptLayout = adaptLayout;

        mContentViewName = layoutName;
    }

    public void setDialogName(String name) {
        mDialogName = name;
    }

    public void setKeyListener(KeyListener listener) {
        mKeyListener = listener;
    }

    /**
     * Leaves mRatio unchanged.
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
            float landscapeWidthRatio, float landscapeHeightRatio) {
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
            float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        mRatio = ratio;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    /**
     * An added fragment is just shown. Otherwise any stale entry is removed and the fragment is
     * added again with mDialogName as its tag. Both commits are queued and allow state loss, and
     * any exception is printed and swallowed.
     */
    public void show(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (isAdded()) {
                fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                fragmentManager.beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreateView with the inflated layout and 0 for landscape or 1 for portrait,
     * before onStart sizes the window.
     */
    public interface IOnCreateViewListener {

        void setViewAction(View view, int mScreenOrientation);
    }
}
