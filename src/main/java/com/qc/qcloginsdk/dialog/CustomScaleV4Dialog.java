/*
 * Frameless DialogFragment that inflates a named layout and sizes its window from screen-relative
 * ratios. Callers configure content, listeners and ratios first. onCreateView measures the
 * display, picks the portrait or landscape ratios, and turns them into pixels or wrap/match
 * values. It then builds the content and notifies the create-view listener with the orientation.
 * onStart pushes the computed size to the window, and each onResume has the shared DialogStack
 * hide every dialog below its top.
 */
package com.qc.qcloginsdk.dialog;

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
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class CustomScaleV4Dialog extends DialogFragment {
    /**
     * In newInstance only 0 selects the 0.8 landscape width. DIALOG_TYPE_NORMAL and every other
     * value fall through to 0.5.
     */
    public static final int DIALOG_TYPE_NORMAL = 1;
    public static final int DIALOG_TYPE_WITH_LOGO = 0;
    /**
     * Despite its name, it is read in this class only by the back-key handler. There it must be
     * true, with mKeyListener non-null, for back presses to be consumed.
     */
    private boolean mCanceledOnTouchOutside;
    private String mContentViewName;
    /**
     * Size handed to Window.setLayout in onStart. onCreateView fills it with pixels, -1 for
     * MATCH_PARENT or -2 for WRAP_CONTENT.
     */
    private int mHeight;
    private CustomScaleV4Dialog.KeyListener mKeyListener;
    private CustomScaleV4Dialog.IOnCreateViewListener mOnCreateViewListener;
    /**
     * Set in onCreateView: 0 for landscape (width > height) and 1 otherwise, including square
     * displays.
     */
    public int mScreenOrientation;
    private int mWidth;
    private boolean isAutoAdaptLayout = false;
    protected String mDialogName = "";
    /**
     * Screen fractions. A value of 0 or less wraps content. A width ratio above 1, or a height
     * ratio of 1 or more, matches the parent.
     */
    private float mLandscapeHeightRatio = 0.7F;
    private float mLandscapeWidthRatio = 0.7F;
    /**
     * Left at 0, the portrait height falls into the wrap-content case.
     */
    private float mPorttaitHeightRatio = 0.0F;
    private float mPorttaitWidthRatio = 0.9F;
    /**
     * Aspect ratio (width / height). At 0 or below it is ignored; when positive it fills in a
     * wrapped side.
     */
    private float mRatio = 0.0F;

    /**
     * 2 is DialogFragment.STYLE_NO_FRAME. A theme of 0 keeps the default for that style.
     */
    public CustomScaleV4Dialog() {
        this.setStyle(2, 0);
    }

    /**
     * Resolves the CommonDialog style through UIManager and presets the ratios. Portrait width is
     * 0.85 in both cases, and heights are -1, which means wrap content. Landscape width is 0.8 for
     * type 0 and 0.5 for anything else; on a 1920-pixel-wide screen that is 1536 or 960.
     */
    public static CustomScaleV4Dialog newInstance(Context context, int dialogType) {
        CustomScaleV4Dialog dialog = new CustomScaleV4Dialog();
        dialog.setStyle(2, UIManager.getStyle(context, "CommonDialog"));
        if (dialogType == 0) {
            dialog.setLayoutRatio(0.85F, -1.0F, 0.8F, -1.0F);
        } else {
            dialog.setLayoutRatio(0.85F, -1.0F, 0.5F, -1.0F);
        }

        return dialog;
    }

    /**
     * Writes this dialog's portrait, landscape and aspect ratios into the argument. A null
     * argument is a no-op, and no other settings are copied.
     */
    public void cloneDialog(CustomScaleV4Dialog dialog) {
        if (dialog != null) {
            dialog.setLayoutRatio(this.mPorttaitWidthRatio, this.mPorttaitHeightRatio, this.mLandscapeWidthRatio, this.mLandscapeHeightRatio, this.mRatio);
        }

    }

    /**
     * Skips dialogs that are not added. From API 24 the remove transaction runs synchronously via
     * commitNowAllowingStateLoss, and before that dismissAllowingStateLoss is used. Either way a
     * call after state saving does not throw.
     */
    public void dismiss() {
        if (this.isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commitNowAllowingStateLoss();
            } else {
                this.dismissAllowingStateLoss();
            }
        }

    }

    /**
     * Makes the existing dialog window visible again. It is a no-op while getDialog() is still
     * null.
     */
    public void display() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Hides the window but keeps the fragment attached, so display() restores it as it was.
     */
    public void hide() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.hide();
        }

    }

    /**
     * The lifecycle calls this before onStart, so mWidth, mHeight and mScreenOrientation are set
     * by the time onStart reads them.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Back key press is forwarded to the key listener when enabled
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean handled = true;
                // Only back-key down is considered. Back-key up and all other keys return false so
                // the dialog handles them.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (CustomScaleV4Dialog.this.mCanceledOnTouchOutside && CustomScaleV4Dialog.this.mKeyListener != null) {
                        CustomScaleV4Dialog.this.mKeyListener.pressBackKey();
                    } else {
                        // Without the flag or a listener, false hands the back key to the dialog's
                        // normal processing.
                        handled = false;
                    }

                    return handled;
                } else {
                    return false;
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Equal width and height count as portrait; only a strictly wider display, e.g. 2340x1080,
        // is landscape.
        if (metrics.widthPixels > metrics.heightPixels) {
            this.mScreenOrientation = 0;
            if (this.mLandscapeWidthRatio <= 0.0F) {
                this.mWidth = -2;
            } else if (this.mLandscapeWidthRatio > 1.0F) {
                this.mWidth = -1;
            } else {
                // With ratio 0.8 on a 2340-pixel-wide screen the cast gives 1872.
                this.mWidth = (int) (metrics.widthPixels * this.mLandscapeWidthRatio);
            }

            if (this.mLandscapeHeightRatio <= 0.0F) {
                this.mHeight = -2;
            } else if (this.mLandscapeHeightRatio >= 1.0F) {
                this.mHeight = -1;
            } else {
                // With 0.7 and a 1080-pixel height this gives 756.
                this.mHeight = (int) (metrics.heightPixels * this.mLandscapeHeightRatio);
            }
        } else {
            this.mScreenOrientation = 1;
            if (this.mPorttaitWidthRatio <= 0.0F) {
                this.mWidth = -2;
            } else if (this.mPorttaitWidthRatio > 1.0F) {
                this.mWidth = -1;
            } else {
                // With 0.85 on a 1080-pixel-wide portrait screen this gives 918.
                this.mWidth = (int) (metrics.widthPixels * this.mPorttaitWidthRatio);
            }

            // The default portrait height ratio of 0 lands here, giving WRAP_CONTENT.
            if (this.mPorttaitHeightRatio <= 0.0F) {
                this.mHeight = -2;
            } else if (this.mPorttaitHeightRatio >= 1.0F) {
                this.mHeight = -1;
            } else {
                this.mHeight = (int) (metrics.heightPixels * this.mPorttaitHeightRatio);
            }
        }

        // Derive the wrapped dimension from the fixed one using the aspect ratio
        if (this.mRatio > 0.0F) {
            // Example: width 918, wrapped height and ratio 1.5 give height 612. Height 600 with a
            // wrapped width gives width 900. If both sides are wrapped or matched, nothing
            // changes.
            if (this.mWidth > 0 && this.mHeight == -2) {
                this.mHeight = (int) (this.mWidth / this.mRatio);
            } else if (this.mHeight > 0 && this.mWidth == -2) {
                this.mWidth = (int) (this.mHeight * this.mRatio);
            }
        }

        Activity activity = this.getActivity();
        // The root spans the width and wraps its height. The window's own size is applied later in
        // onStart.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout rootLayout = new SupportGrayFrameLayout(activity);
        rootLayout.setLayoutParams(layoutParams);

        // Exceptions from the name lookup or inflation are printed and swallowed. The listener is
        // then not called and an empty root is returned.
        try {
            int layoutId = UIManager.getLayout(activity, this.mContentViewName);
            View contentView = View.inflate(activity, layoutId, null);
            if (contentView != null) {
                rootLayout.addView(contentView);
            }

            if (this.mOnCreateViewListener != null) {
                // Invoked outside the null check, so the listener sees the inflated view as is.
                this.mOnCreateViewListener.setViewAction(contentView, this.mScreenOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootLayout;
    }

    /**
     * Each resume asks DialogStack to hide every entry except the top one.
     */
    public void onResume() {
        super.onResume();
        DialogStack dialogStack = DialogStack.getInstance();
        dialogStack.onStart(this.getActivity());
    }

    /**
     * super.onStart shows the dialog, and only then is its window resized to the values from
     * onCreateView.
     */
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(this.mWidth, this.mHeight);
        }

    }

    public void setCanceledOnTouchOutside(boolean value) {
        this.mCanceledOnTouchOutside = value;
    }

    /**
     * The name is consumed in onCreateView, so it has to be set before the view is created.
     */
    public void setContentView(String contentViewName, boolean autoAdaptLayout) {
        this.isAutoAdaptLayout = autoAdaptLayout;
        this.mContentViewName = contentViewName;
    }

    /**
     * Serves as the fragment tag passed to add in show(Activity).
     */
    public void setDialogName(String dialogName) {
        this.mDialogName = dialogName;
    }

    public void setKeyListener(CustomScaleV4Dialog.KeyListener listener) {
        this.mKeyListener = listener;
    }

    /**
     * Keeps the current mRatio, so an aspect ratio set earlier is not reset.
     */
    public void setLayoutRatio(float porttaitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPorttaitWidthRatio = porttaitWidthRatio;
        this.mPorttaitHeightRatio = portraitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
    }

    /**
     * Takes effect only when onCreateView next runs. An existing view keeps its size.
     */
    public void setLayoutRatio(float porttaitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
        this.mPorttaitWidthRatio = porttaitWidthRatio;
        this.mPorttaitHeightRatio = portraitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
        this.mRatio = ratio;
    }

    public void setOnCreateViewListener(CustomScaleV4Dialog.IOnCreateViewListener listener) {
        this.mOnCreateViewListener = listener;
    }

    /**
     * An added fragment just gets a show transaction. Otherwise this fragment is removed in one
     * transaction and added with the mDialogName tag in a second, both with
     * commitAllowingStateLoss. Any exception is printed and swallowed.
     */
    public void show(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (this.isAdded()) {
                fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this).commitAllowingStateLoss();
                transaction = fragmentManager.beginTransaction();
                transaction.add(this, this.mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the inflated view and the orientation code (0 landscape, 1 portrait) right after the
     * content is built.
     */
    public interface IOnCreateViewListener {
        void setViewAction(View view, int orientation);
    }

    /**
     * Triggered on back-key down when the flag from setCanceledOnTouchOutside is true. The key
     * counts as handled.
     */
    public interface KeyListener {
        void pressBackKey();
    }
}
