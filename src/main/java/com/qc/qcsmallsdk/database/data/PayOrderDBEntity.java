/*
 * Serializable holder for an order id, product id and user id.
 */
package com.qc.qcsmallsdk.database.data;

import java.io.Serializable;

public class PayOrderDBEntity implements Serializable {
    public String order_id;
    public String product_id;
    public String user_id;
}
