/*
 * Keeps an ordered list of dialogs as one shared stack in which only the last entry is meant to
 * stay visible. push hides the current top, then adds and shows the new one. pop dismisses the top
 * and redisplays the one beneath, and onStart hides everything below the top. isShow, onStart, pop
 * and push first return early when the activity is destroyed on API 17+. push, pop and onStart
 * print exceptions instead of throwing.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DialogStack {
    /**
     * Created lazily by the first getInstance call and returned on every later call.
     */
    private static volatile DialogStack _instance;
    /**
     * Index 0 is the bottom and the last element is the top.
     */
    private final List<IDialog> dialogStack = new ArrayList();

    public DialogStack() {
    }

    public static DialogStack getInstance() {
        if (_instance == null) {
            _instance = new DialogStack();
        }

        return _instance;
    }

    /**
     * Removes entries from the top down, dismissing each, until the list is empty. Each entry
     * leaves the list before its dismiss runs.
     */
    public void clear() {
        while (this.dialogStack.size() > 0) {
            this.dialogStack.remove(this.dialogStack.size() - 1).dismiss();
        }
    }

    /**
     * True only when iDialog is the current top and, on API 17+, the activity is not destroyed. A
     * null dialog or an empty stack gives false.
     */
    public boolean isShow(IDialog iDialog, Activity activity) {
        if (iDialog == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                boolean isDestroyed = activity.isDestroyed();
                if (isDestroyed) {
                    return false;
                }
            }

            int size = this.dialogStack.size();
            return size < 1 ? false : this.dialogStack.get(size - 1) == iDialog;
        }
    }

    public void onStart(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                boolean isDestroyed = activity.isDestroyed();
                if (isDestroyed) {
                    return;
                }
            }

            // Hide every dialog below the top one
            int size = this.dialogStack.size();
            // With three entries, indexes 0 and 1 are hidden and index 2 stays. Zero or one entry
            // does nothing.
            if (size > 1) {
                int index = 0;

                while (index < size - 1) {
                    this.dialogStack.get(index).hide();
                    ++index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the removed top after dismissing it and displaying the new top. Returns null when
     * the stack is empty, when the activity is destroyed, or when a call throws.
     */
    public IDialog pop(Activity activity) {
        try {
            IDialog dialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                boolean isDestroyed = activity.isDestroyed();
                if (isDestroyed) {
                    return null;
                }
            }

            int size = this.dialogStack.size();
            if (size < 1) {
                return null;
            } else {
                dialog = this.dialogStack.remove(size - 1);
                dialog.dismiss();
                size = this.dialogStack.size();
                if (size > 0) {
                    this.dialogStack.get(size - 1).display();
                }

                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void push(IDialog iDialog, Activity activity) {
        try {
            IDialog dialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                boolean isDestroyed = activity.isDestroyed();
                if (isDestroyed) {
                    Log.d("DiaLogStack", "activity.isDestroyed");
                    return;
                }
            }

            // A null dialog is only logged. Pushing the current top again returns early without
            // hiding or showing anything.
            if (iDialog == null) {
                Log.d("DiaLogStack", "iDialog = null");
            } else {
                int size = this.dialogStack.size();
                if (size > 0) {
                    dialog = this.dialogStack.get(size - 1);
                    if (dialog == iDialog) {
                        Log.d("DiaLogStack", "dialog == iDialog");
                        return;
                    }

                    dialog.hide();
                }

                this.dialogStack.add(iDialog);
                // size was read before add, so it is now the index of the element just added.
                dialog = this.dialogStack.get(size);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
