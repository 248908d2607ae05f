/*
 * Chains callbacks through one shared index. start resets it, and each next() advances it by one
 * and calls the action at that position, handing over the bus so that the action decides when to
 * continue. An action may call next() at once or later from another callback; an action that never
 * calls it halts the chain.
 */
package com.qc.qcsmallsdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs actions one after another: an action that has not got what it needs calls next(), and
 * next() after the last action runs the finish.
 */
public class ActionBus {
    private final List<OnActionListener> actions = new ArrayList<>();
    private OnActionFinish onActionFinish;
    /**
     * -1 means no action has run yet; next() increments before reading, so the first call reaches
     * index 0.
     */
    private int index = -1;

    public static ActionBus build() {
        return new ActionBus();
    }

    public ActionBus addAction(OnActionListener listener) {
        actions.add(listener);
        return this;
    }

    public ActionBus addFinish(OnActionFinish finish) {
        onActionFinish = finish;
        return this;
    }

    public void start() {
        // Resetting lets the same bus run again from the first action.
        index = -1;
        next();
    }

    public void next() {
        index++;
        if (index < actions.size()) {
            actions.get(index).onAction(this);
        } else if (onActionFinish != null) {
            onActionFinish.onFinish();
        }
    }

    public interface OnActionListener {
        void onAction(ActionBus actionBus);
    }

    public interface OnActionFinish {
        void onFinish();
    }
}
