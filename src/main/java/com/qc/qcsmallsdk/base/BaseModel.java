/*
 * Serves as the base for request models: supplies an HttpHelper builder tagged with the current
 * SDK type, and static helpers that sign parameter maps and format error text.
 */
package com.qc.qcsmallsdk.base;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.HttpHelper;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class BaseModel {

    /**
     * 获取HttpBuilder
     */
    public HttpHelper.Builder getHttpBuilder() {
        HttpHelper.Builder builder = new HttpHelper.Builder();
        builder.setSdkType(SmallManager.getInstance().getSdkType());
        return builder;
    }

    /**
     * 构建Sign
     */
    public static String getSign(Map<String, Object> map) {
        String sign = "";
        //根据参数名的ASCLL码做升序排序
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        // Keys come in TreeSet natural String order, and each is appended as key^value with no
        // separator between pairs; for {b=2, a=1} this builds "a^1b^2", then the secret is
        // appended and the whole is MD5 hashed. A null value is written as "null".
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            sign += key + "^" + value;
        }
        SmallLog.show("BaseModel","the sign is " + sign);
        sign = HashUtils.md5(sign + SmallManager.getInstance().getSecret());
        return sign;
    }

    /**
     * 构建错误msg
     */
    public static String getHttpErrorMsg(int code,String msg){
        // For example, code 404 and msg "not found" give "[404] not found".
        return "["+code+"]"+" "+msg;
    }
}
