/*
 * Builds an alert dialog from title, message, button labels and listeners gathered through chained
 * setters. create() picks one of three forms. The first is a CustomScaleDialog on
 * custom_scale_dialog, with text sized after layout. The second is a CustomScaleDialog on
 * custom_alert_dialog. The third is a platform AlertDialog, used when neither layout resolves. The
 * AlertDialog reads the fields inside create. The scale dialogs read them only when their view is
 * built, so setters called between create and show still apply to them. show and dismiss forward
 * to whichever form was created and do nothing before create.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class CustomAlertDialog {
    private String mMessage;
    private String mNegativeBtnName;
    private String mPositiveBtnName;
    private String mTitle;
    /**
     * create leaves at most one of mDialog and mAlertDialog non-null.
     */
    private CustomScaleDialog mDialog;
    private AlertDialog mAlertDialog;
    private Activity mActivity;
    private DialogInterface.OnClickListener mNegativeBtnListener;
    private DialogInterface.OnClickListener mPositiveBtnListener;
    private boolean isCancelable = true;
    /**
     * Set only on the custom_alert_dialog path, once its view is built.
     */
    private View contentView;

    public CustomAlertDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Sizes text in pixels (unit 0) from measured heights, which are only known at the first
     * pre-draw. The title gets 75% of its height. The message gets height/5*0.8, so a 200px box
     * gives 32px text. Each button gets 40% of its height, so a 100px button gives 40px text. If
     * btn_negative is not GONE, both paired buttons are sized; otherwise btn_single is.
     */
    private void adjustTextSize(final Activity activity, final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Removed first so the sizing runs once; without this it would repeat on
                        // every frame.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        TextView textView = view
                                .findViewById(UIManager
                                        .getID(activity, "alertdialog_title_text"));
                        textView.setTextSize(0,
                                textView.getHeight() * 0.75f
                        );
                        textView = view
                                .findViewById(UIManager.getID(activity,
                                        "alertdialog_message"));
                        textView.setTextSize(
                                0,
                                textView.getHeight() / 5.0f * 0.8f
                        );
                        Button button = view.findViewById(UIManager.getID(activity, "btn_negative"));
                        if (button.getVisibility() != View.GONE) {
                            button.setTextSize(
                                    0,
                                    button.getHeight() / 2.0f * 0.8f
                            );
                            button = view.findViewById(UIManager.getID(activity, "btn_positive"));
                            button.setTextSize(
                                    0,
                                    button.getHeight() / 2.0f * 0.8f
                            );
                        } else {
                            button = view.findViewById(UIManager.getID(activity, "btn_single"));
                            button.setTextSize(
                                    0,
                                    button.getHeight() / 2.0f * 0.8f
                            );
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                }
        );
    }

    /**
     * Leaves mDialog null when custom_scale_dialog does not resolve (id 0 or less). create uses
     * that null to fall back to the other forms.
     */
    private void createDialog() {
        if (UIManager.getLayout(this.mActivity, "custom_scale_dialog") <= 0) {
            return;
        }
        this.mDialog = new CustomScaleDialog();
        this.mDialog.setContentView("custom_scale_dialog", true);
        this.mDialog.setDialogName("alertDialog");
        this.mDialog.setCancelable(this.isCancelable);
        FragmentManager fragmentManager = this.mActivity.getFragmentManager();
        // Looks up a fragment whose id equals the back-stack entry count. If that fragment is a
        // visible CustomScaleDialog, the new dialog is passed to its cloneDialog; otherwise fixed
        // ratios are set.
        Fragment fragment = fragmentManager.findFragmentById(fragmentManager.getBackStackEntryCount());
        if ((fragment instanceof CustomScaleDialog)
                && fragment.isVisible()) {
            ((CustomScaleDialog) fragment)
                    .cloneDialog(this.mDialog);
        } else {
            this.mDialog.setLayoutRatio(0.96f, -1.0f, 0.75f,
                    -1.0f, 1.78f);
        }
        this.mDialog
                .setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
                    public void setViewAction(View view,
                                              int orientation) {
                        // The platform Dialog from getDialog() is what the button handlers
                        // dismiss.
                        initDialogContent(mDialog.getDialog(),
                                view);
                        adjustTextSize(mActivity, view);
                    }
                });
    }

    /**
     * Two buttons appear only when both labels are set. Otherwise one button is used. Its label is
     * the positive name, then the negative name, then a fixed default. It calls the positive
     * listener and then the negative listener. The codes -1 and -2 equal
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, and the DialogInterface argument is
     * null.
     */
    private void initDialogContent(final Dialog dialog, View view) {
        setTitle(view, this.mTitle);
        setMessage(view, this.mMessage);
        // Applied again on the platform Dialog, as well as on the wrapper in createDialog and
        // create.
        dialog.setCancelable(this.isCancelable);

        if (this.mPositiveBtnName != null && this.mNegativeBtnName != null) {
            Button button = view.findViewById(UIManager.getID(this.mActivity, "btn_positive"));
            button.setText(this.mPositiveBtnName);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mPositiveBtnListener != null) {
                        mPositiveBtnListener.onClick(null, -1);
                    }
                    dialog.dismiss();
                }
            });
            button = view.findViewById(UIManager.getID(this.mActivity, "btn_negative"));
            button.setText(this.mNegativeBtnName);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNegativeBtnListener != null) {
                        mNegativeBtnListener.onClick(null, -2);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            Button button = view.findViewById(UIManager
                    .getID(this.mActivity, "btn_single"));
            // Example: only setNegativeButton("Cancel", l) was called. The single button reads
            // "Cancel", and a click calls l with -2 before dismissing.
            String btnText = this.mPositiveBtnName != null ? this.mPositiveBtnName : this.mNegativeBtnName;
            if (btnText == null) {
                btnText = "确定";
            }
            button.setText(btnText);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mPositiveBtnListener != null) {
                        mPositiveBtnListener.onClick(null, -1);
                    }
                    if (mNegativeBtnListener != null) {
                        mNegativeBtnListener.onClick(null, -2);
                    }
                    dialog.dismiss();
                }
            });
            button.setVisibility(View.VISIBLE);
            // Hides the btn_two container when the layout has one. Otherwise the two paired
            // buttons are hidden one by one.
            ViewGroup tmpView = null;
            int lid = UIManager.getID(this.mActivity, "btn_two");
            if (lid > 0) {
                tmpView = view.findViewById(lid);
            }
            if (tmpView != null) {
                tmpView.setVisibility(View.GONE);
            } else {
                view.findViewById(
                        UIManager.getID(this.mActivity, "btn_positive"))
                        .setVisibility(View.GONE);
                view.findViewById(
                        UIManager.getID(this.mActivity, "btn_negative"))
                        .setVisibility(View.GONE);
            }

        }
    }

    /**
     * Gives the root view a minimum width equal to the message's one-line pixel width. That width
     * is capped at 50% of the screen width in landscape and 70% in portrait. Example: on a
     * 1080x1920 portrait screen the cap is 756px, so a 900px message sets the minimum to 756.
     */
    private void setMessage(View view, String msg) {
        TextView textView = view.findViewById(UIManager.getID(this.mActivity, "alertdialog_message"));
        textView.setText(msg);
        int width = (int) textView.getPaint().measureText(msg);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Orientation is judged by comparing the display's width and height in pixels.
        if (dm.widthPixels > dm.heightPixels) {
            dm.widthPixels = (int) (0.5 * dm.widthPixels);
        } else {
            dm.widthPixels = (int) (0.7 * dm.widthPixels);
        }
        if (width > dm.widthPixels) {
            width = dm.widthPixels;
        }
        view.setMinimumWidth(width);
    }

    /**
     * A null or empty title leaves the title views as the layout defines them.
     */
    private void setTitle(View view, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ViewGroup titleView = null;
        int lid = UIManager.getID(this.mActivity, "alertdialog_title");
        if (lid > 0) {
            titleView = view.findViewById(lid);
        }
        // If a title container exists, it is made visible before its text is set; otherwise only
        // the text view is set.
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            TextView textView = titleView
                    .findViewById(UIManager.getID(this.mActivity, "alertdialog_title_text"));
            textView.setText(msg);
        } else {
            TextView textView = view
                    .findViewById(UIManager.getID(this.mActivity, "alertdialog_title_text"));
            textView.setText(msg);
        }

    }

    /**
     * Returns as soon as createDialog has produced a dialog. Otherwise it tries
     * custom_alert_dialog, and as a last resort builds a platform AlertDialog from the current
     * fields.
     */
    public CustomAlertDialog create() {
        createDialog();
        if (this.mDialog != null) {
            return this;
        }
        View view = null;
        int lid = UIManager.getLayout(this.mActivity, "custom_alert_dialog");
        if (lid > 0) {
            view = View.inflate(this.mActivity, lid, null);
        }
        if (view != null) {
            this.mDialog = CustomScaleDialog.newInstance(this.mActivity, 1);
            this.mDialog.setContentView("custom_alert_dialog", true);
            this.mDialog.setDialogName("ltAlertDialog");
            this.mDialog.setCancelable(this.isCancelable);
            this.mDialog
                    .setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
                        public void setViewAction(View rootView,
                                                  int orientation) {
                            initDialogContent(mDialog.getDialog(),
                                    rootView);
                            // Captured here so getContentView can return it; it stays null until
                            // the dialog builds its view.
                            contentView = rootView;
                        }
                    });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            builder.setTitle(this.mTitle);
            builder.setMessage(this.mMessage);
            builder.setCancelable(this.isCancelable);
            builder.setNegativeButton(this.mNegativeBtnName,
                    this.mNegativeBtnListener);
            builder.setPositiveButton(this.mPositiveBtnName,
                    this.mPositiveBtnListener);
            this.mAlertDialog = builder.create();
        }
        return this;
    }

    /**
     * Returns null on the other two paths, or before the custom_alert_dialog view is built.
     */
    public View getContentView(){
        return contentView;
    }

    public void dismiss() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        } else if (this.mAlertDialog != null) {
            this.mAlertDialog.dismiss();
        }

    }

    /**
     * Read when the dialog is built, so it must be set before create for the AlertDialog form.
     */
    public CustomAlertDialog setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    /**
     * A null argument throws NullPointerException at toString; the same holds for the other text
     * setters.
     */
    public CustomAlertDialog setMessage(CharSequence msg) {
        this.mMessage = msg.toString();
        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        this.mNegativeBtnName = text.toString();
        this.mNegativeBtnListener = listener;
        return this;
    }

    public CustomAlertDialog setPositiveButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        this.mPositiveBtnName = text.toString();
        this.mPositiveBtnListener = listener;
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence title) {
        this.mTitle = title.toString();
        return this;
    }

    public void show() {
        if (this.mDialog != null) {
            this.mDialog.show(this.mActivity);
        } else if (this.mAlertDialog != null) {
            this.mAlertDialog.show();
        }
    }
}
