/*
 * Lazily creates one shared manager and uses it to build a channel integration object by
 * reflection from a fully qualified class name.
 */
package com.qc.qcsmallsdk;

import android.util.Log;

import com.qc.qcsmallsdk.inter.ChannelInterface;

class ChannelManager {
    private static ChannelManager _manager;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (_manager == null) {
            synchronized (ChannelManager.class) {
                if (_manager == null) {
                    _manager = new ChannelManager();
                }
            }
        }
        return _manager;
    }

    ChannelInterface loadChannelAPI(String ChannelName) {
        ChannelInterface result = null;
        try {
            Class<?> channel = Class.forName(ChannelName);
            // newInstance needs an accessible no-argument constructor. The cast fails if the class
            // does not implement ChannelInterface, and both failures, like a missing class, end in
            // the catch and return null.
            result = (ChannelInterface) channel.newInstance();
        } catch (Exception e) {
            Log.e("ChannelManager", "寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return result;
    }
}
