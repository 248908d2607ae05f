/*
 * Holds product price data: a default block with currency, symbol and a list of entries, a
 * top-level list of the same entry type, and a JSON object for sub-product data. One shared
 * instance is reached through getInstance. It is created empty on first use and can be swapped out
 * with setProductInfo.
 */
package com.qc.qcsmallsdk.buy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductInfo {
    private static ProductInfo instance;

    /**
     * Lazily builds an empty instance on the first call; later calls return that same object until
     * setProductInfo replaces it.
     */
    public static ProductInfo getInstance() {
        if (instance == null) {
            instance = new ProductInfo();
        }
        return instance;
    }

    /**
     * Writes the static field even though it is called on an object. Passing null makes the next
     * getInstance build a fresh empty instance.
     */
    public void setProductInfo(ProductInfo info) {
        this.instance = info;
    }


    /**
     * Gson reads the JSON key "default" into this field, because "default" is a Java keyword and
     * cannot be used as a field name.
     */
    @SerializedName("default")
    private Default mDefault;
    /**
     * Both containers start empty rather than null, so the getters return usable objects before
     * any data is set; the setters can still store null.
     */
    private JSONObject subProductInfo = new JSONObject();
    private List<list> list = new ArrayList<>();

    public JSONObject getSubProductInfo() {
        return subProductInfo;
    }

    public void setSubProductInfo(JSONObject subProductInfo) {
        this.subProductInfo = subProductInfo;
    }

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    public Default getmDefault() {
        return mDefault;
    }

    public void setmDefault(Default mDefault) {
        this.mDefault = mDefault;
    }

    public class SubProductInfo {
        public String ga_pid = "";
        public String expiration_time = "";
        public String is_expiration = "";
    }

    /**
     * One product entry, pairing cp_pid and ga_pid with a price, all as strings. Fields default to
     * "", so unset values read as empty rather than null. Being a non-static inner class, each
     * instance belongs to an enclosing ProductInfo.
     */
    public class list {
        private String cp_pid = "";
        private String ga_pid = "";
        private String price = "";

        public String getCp_pid() {
            return cp_pid;
        }

        public void setCp_pid(String cp_pid) {
            this.cp_pid = cp_pid;
        }

        public String getGa_pid() {
            return ga_pid;
        }

        public void setGa_pid(String ga_pid) {
            this.ga_pid = ga_pid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public class Default {
        private String currency = "";//货币CNY
        private String symbol = "";//货币符号
        private List<list> list = new ArrayList<>();

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        /**
         * The fully qualified name refers to the same outer entry class used by the field above.
         */
        public List<com.qc.qcsmallsdk.buy.entity.ProductInfo.list> getList() {
            return list;
        }

        public void setList(List<com.qc.qcsmallsdk.buy.entity.ProductInfo.list> list) {
            this.list = list;
        }
    }

}
