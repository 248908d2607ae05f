/*
 * Rewrites an AdPlaceInfo in place into screen pixels. First the six values are converted with one
 * unit, widths and x against screen width, heights and y against screen height. Then x and y are
 * replaced by the alignment result. The order matters, because align needs width, height and
 * offsets already in pixels.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.qc.qcsmallsdk.AdPlaceInfo;
import com.qc.qcsmallsdk.config.Constants;

/**
 * Turns the game's ad place into pixels: sizes and offsets in px, dp or percent of the screen,
 * then x and y from the alignment (none keeps the given x and y).
 */
public class UIHelper {

    public static void dealPlaceInfo(Activity activity, AdPlaceInfo info) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        int unit = info.getUnit();
        info.setWidth(toPx(info.getWidth(), unit, sw, dm.density))
                .setHeight(toPx(info.getHeight(), unit, sh, dm.density))
                .setX(toPx(info.getX(), unit, sw, dm.density))
                .setY(toPx(info.getY(), unit, sh, dm.density))
                .setOffsetX(toPx(info.getOffsetX(), unit, sw, dm.density))
                .setOffsetY(toPx(info.getOffsetY(), unit, sh, dm.density));
        // Runs after conversion, so for start, center and end the converted x and y are thrown
        // away and only the offsets remain.
        info.setX(align(info.getHorizontal(), info.getX(), info.getWidth(), sw, info.getOffsetX()));
        info.setY(align(info.getVertical(), info.getY(), info.getHeight(), sh, info.getOffsetY()));
    }

    private static int toPx(int value, int unit, int screen, float density) {
        if (unit == Constants.UNIT_DP) {
            // Rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5, cast to 20.
            return (int) (value * density + 0.5f);
        }
        if (unit == Constants.UNIT_PER) {
            // Percent of the screen, truncated by integer division: 50 on a 1080-pixel width gives
            // 540, and 33 gives 356.
            return value * screen / 100;
        }
        return value;
    }

    /**
     * With center, screen 1080, size 300 and offset 10, the result is 390 + 10 = 400. End gives
     * 1080 − 300 + 10 = 790. Any other mode, null included, keeps pos.
     */
    private static int align(String mode, int pos, int size, int screen, int offset) {
        if (Constants.START.equals(mode)) {
            return offset;
        }
        if (Constants.CENTER.equals(mode)) {
            return (screen - size) / 2 + offset;
        }
        if (Constants.END.equals(mode)) {
            return screen - size + offset;
        }
        return pos;
    }
}
