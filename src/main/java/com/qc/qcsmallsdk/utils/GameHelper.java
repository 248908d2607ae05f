/*
 * Shared relay that forwards home-screen transitions to one registered listener: goAppToHome sends
 * code 1 and backAppFromHome sends code 2, and both do nothing until a listener is set.
 */
package com.qc.qcsmallsdk.utils;

public class GameHelper {

    private static volatile GameHelper gameHelper;
    private OnSelectHomeListener onSelectHomeListener;

    public static GameHelper getInstance() {

        // Double-checked locking on the volatile field creates the instance once even under
        // concurrent first calls.
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    /**
     * Replaces any earlier listener; passing null silences both notifications.
     */
    public void setOnSelectHomeListener(OnSelectHomeListener onSelectHomeListener) {
        this.onSelectHomeListener = onSelectHomeListener;
    }

    public void goAppToHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(1);
        }
    }

    public void backAppFromHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(2);
        }
    }

    public interface OnSelectHomeListener {
        public void onSelect(int type);
    }

}
