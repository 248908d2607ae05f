/*
 * Builds the order query as JSON and runs it, and also the reply, through RC4 keyed with the
 * secret that SmallManager holds. Both directions read that secret, so they must run under the
 * same one.
 */
package com.qc.qcsmallsdk.buy.model;

import android.content.Context;

import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.RC4;

import org.json.JSONObject;

/**
 * The order query's encoding, under the app secret: the query {uid, order_sn} goes out as
 * encode_RC4 text, and the reply's list comes back as Base64 of RC4, the form decodeOrder reads.
 */
public class OrderQueryCipher {

    public String encodeQuery(Context context, String uid, String orderId) throws Exception {
        JSONObject query = new JSONObject();
        query.put("uid", uid);
        query.put("order_sn", orderId);
        // The secret is read on every call, so SmallManager must be set up before the first query.
        return RC4.encode_RC4(query.toString(), SmallManager.getInstance().getSecret());
    }

    public String decodeReply(String data) {
        return RC4.decode_RC4(data, SmallManager.getInstance().getSecret());
    }
}
