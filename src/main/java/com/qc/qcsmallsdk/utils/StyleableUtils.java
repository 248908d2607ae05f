/*
 * Turns a "|"-separated list of attribute names into an int array of attribute ids in the same
 * order, reading framework attributes for names with the "android_" prefix and app attributes
 * through UIManager for the rest; for example, "android_textColor" is looked up as "textColor" in
 * the android package.
 */
package com.qc.qcsmallsdk.utils;

import java.util.ArrayList;
import java.util.List;

public class StyleableUtils {
    public static int[] dealStyleable(String nameStr) {
        List<Integer> res = new ArrayList<>();
        String[] names = nameStr.split("\\|");
        for (String name : names) {
            if (name.startsWith("android_")) {
                name = name.replace("android_", "");
                res.add(ApplicationUtils.getApplication().getResources().getIdentifier(name,
                        "attr", "android"));
            } else {
                res.add(UIManager.getAttr(name));
            }
        }

        int[] resint = new int[res.size()];
        for (int i = 0; i < res.size(); i++) {
            resint[i] = res.get(i);
        }

        return resint;
    }
}
