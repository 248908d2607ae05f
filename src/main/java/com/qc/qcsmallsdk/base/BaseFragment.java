/*
 * Subclasses supply a layout id and, if they need it, an init() step. The inflated view is kept
 * across onCreateView calls, so init() runs once per fragment instance.
 */
package com.qc.qcsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for SDK fragments: inflates getLayoutId() into mContentView once, then runs init().
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is created again, the same mContentView is returned instead of
        // being inflated again.
        if (mContentView == null) {
            // attachToRoot is false because the fragment system adds the returned view to
            // container itself.
            mContentView = inflater.inflate(getLayoutId(), container, false);
            init();
        }
        return mContentView;
    }
}
