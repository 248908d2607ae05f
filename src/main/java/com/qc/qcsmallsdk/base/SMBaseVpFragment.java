/*
 * Two flags, one set once the view exists and one set once loading has run, are checked from both
 * onViewCreated and setUserVisibleHint, because either of them can come first.
 */
package com.qc.qcsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base for the pages of a tabbed list: lazyLoad() runs once, when the page is both shown and has
 * its view.
 */
public abstract class SMBaseVpFragment extends Fragment {
    private boolean viewCreated;
    private boolean loaded;

    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // If the visibility hint arrives before the view exists, nothing loads; the call from
        // onViewCreated then catches up.
        if (viewCreated && getUserVisibleHint() && !loaded) {
            // The flag is set before lazyLoad runs, so a nested call cannot load twice.
            loaded = true;
            lazyLoad();
        }
    }
}
