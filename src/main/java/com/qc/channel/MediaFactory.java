/*
 * Picks the first media-reporting implementation that can be loaded, trying a fixed list of class
 * names and creating it with its no-argument constructor.
 */
package com.qc.channel;

import com.qc.qcsmallsdk.QcMediaApi;

public class MediaFactory {

    private static final String[] CLASSARRAY = {
            "com.qc.ttchannel.TtchannelLogicMedia",
            "com.qc.toutiao.ToutiaoLogicMedia",
            "com.qc.gdt.GdtLogicMedia",
            "com.qc.pdd.PddLogicMedia",
            "com.qc.kuaishou.KuaishouLogicMedia",
            "com.qc.bdocpc.BdOcpcLogicMedia",
            "com.qc.uc.UCLogicMedia",
    };

    static QcMediaApi createMediaApi(){
        // Order sets priority, so the first name that loads and instantiates wins; failures are
        // printed and the next name is tried, and null is returned if none succeeds.
        for (String className : CLASSARRAY){
            try {
                Class<QcMediaApi> mediaApi = (Class<QcMediaApi>) Class.forName(className);
                return mediaApi.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
