package com.quicksdk.apiadapter.qianchugame;

import com.qc.qcsmallsdk.QcSmallApplication;

//若渠道SDK需要使用Application,请在匹配此处的Application类隐射
public class ChannelApplication extends QcSmallApplication {

}
