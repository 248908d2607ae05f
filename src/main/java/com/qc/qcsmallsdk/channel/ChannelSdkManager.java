/*
 * Looks up a channel implementation at run time by class name through reflection and keeps it for
 * ChannelAdapter to use. init() calls the static getChannelApI method on that class and, only when
 * the result is non-null, marks a channel as present. Any failure is logged and leaves both the
 * interface and the flag unset, so the SDK runs with no channel.
 */
package com.qc.qcsmallsdk.channel;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDChannelApI;

import java.lang.reflect.Method;

/**
 * Class name ChannelSdkManager
 * Describe    对渠道sdk进行统一管理
 */
public class ChannelSdkManager {
    private static ChannelSdkManager channelSdkManager;

    //渠道标志
    private int hasChannel;

    //渠道版本号
    private String channelVersion;


    //渠道名称
    private String channelName;

    //渠道接口
    private QDChannelApI qdChannelApI = null;

    public ChannelSdkManager(){
        // 0 means no channel; only init() changes it, to 1.
        hasChannel = 0;//初始为无渠道sdk
        channelVersion = "1.0.0.0";
    }

    public static ChannelSdkManager getInstance(){
        if (channelSdkManager == null){
            synchronized (ChannelSdkManager.class){
                if (channelSdkManager == null){
                    channelSdkManager = new ChannelSdkManager();
                }
            }
        }
        return channelSdkManager;
    }

    /**
     * 初始化QDChannelApI接口类
     * 检测渠道类是否存在，存在则初始化该接口
     * 不存在保留该接口为空
     */

    public synchronized void init(){
        // Skips the lookup once an interface is held. A null result or an exception leaves the
        // field null, so a later init() tries again.
        if (qdChannelApI == null){
            try{
                Class clas = Class.forName("com.ibingniao.channel.ChannelSdkManager");
                Method checkChannel = clas.getMethod("getChannelApI");
                // The receiver is null because getChannelApI is invoked as a static method. A
                // result of the wrong type throws ClassCastException, which is caught below.
                qdChannelApI = (QDChannelApI) checkChannel.invoke(null);
                if (qdChannelApI != null) {
                    SmallLog.show("ChannelSdkManager","get channelAPI success");
                    // Set only after a non-null result, so isChannel() true means
                    // getQdChannelApI() is non-null.
                    hasChannel = 1;//置为有渠道sdk

                }

            }catch(Exception e){
                SmallLog.show("ChannelSdkManager","get channelAPI error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public QDChannelApI getQdChannelApI() {
        return qdChannelApI;
    }

    public boolean isChannel() {
        return hasChannel == 1;
    }

}
