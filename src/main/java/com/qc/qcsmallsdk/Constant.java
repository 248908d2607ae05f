/*
 * Gathers shared integer result codes and string keys as interface fields, which Java makes
 * implicitly public, static and final. The integer codes are unique only within their own group.
 * The value 0 means INIT_ERROR, SHOP_LOGIN, AD_ERROR, CODE_ERROR, DL_ERROR, BUY_ERROR and more, so
 * a value must be read together with the callback or key it came from.
 */
package com.qc.qcsmallsdk;

public interface Constant {
    public static final int INIT_ERROR = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int SHOP_LOGIN = 0;
    public static final int SHOP_COLOSE = 1;
    public static final int SHOP_ERROR = 2;
    /**
     * The ad event codes run from 0 to 7 but are not in declaration order: AD_CLOSE is 2 and
     * AD_SHOW is 1.
     */
    public static final int AD_ERROR = 0;
    public static final int AD_CLOSE = 2;
    public static final int AD_SHOW = 1;
    public static final int AD_CLICK = 3;
    public static final int AD_ENCOURAGE = 4;
    public static final int AD_LOAD = 5;
    public static final int AD_ENCOURAGE_ERROR = 6;
    public static final int AD_SKIP = 7;
    /**
     * The pay codes 1, 2, 4, 8 and 10 leave gaps, with PAY_UNKNOW at 8 and PAY_FINISH at 10. They
     * cannot index a dense table starting at 0.
     */
    public static final int PAY_ERROR = 1;
    public static final int PAY_SUCCESS = 2;
    public static final int PAY_CANCEL = 4;
    public static final int PAY_FINISH = 10;
    public static final int PAY_UNKNOW = 8;
    public static final int ORDER_SUCCESS = 1;
    public static final int ORDER_EMPTY = 2;
    /**
     * QUERY_ORDER_ERROR, at -1, is the only negative code in this interface.
     */
    public static final int QUERY_ORDER_ERROR = -1;
    public static final int QUERY_ORDER_SUCCESS = 1;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    public static final int EXIT_SUCCESS = 1;
    public static final int QUERY_SUB_SUCCESS = 1;
    public static final int QUERY_SUB_ERROR = 0;
    public static final int GET_GAME_SUCCESS = 1;
    public static final int GET_GAME_ERROR = 0;
    public static final int SAVE_GAME_ERROR = 0;
    public static final int SAVE_GAME_SUCCESS = 1;
    public static final int DL_ERROR = 0;
    public static final int DL_START = 1;
    public static final int DL_ING = 2;
    public static final int DL_FINISH = 3;
    /**
     * The BUY_ codes reuse 0 to 2. IS_FINISH (4) and IS_ERROR (5) follow them, and 3 is skipped in
     * this group.
     */
    public static final int BUY_ERROR = 0;
    public static final int BUY_SUCCESS = 1;
    public static final int BUY_CANCEL = 2;
    public static final int IS_FINISH = 4;
    public static final int IS_ERROR = 5;

    /**
     * String keys follow. Most are lowercase snake case, but some are camelCase (upContent,
     * limitTime, offsetX), so each key must be spelled exactly as given.
     */
    public static final String APPID = "app_id";
    public static final String ADPOS_ID = "adpos_id";
    public static final String EVENT = "event";
    public static final String CODE = "code";
    public static final String MESSAGE = "msg";
    /**
     * DATE holds "data", not a date value, so the name and its value do not match in meaning.
     */
    public static final String DATE = "data";
    public static final String PAY_OID = "pay_oid";
    public static final String PAY_CP_OID = "pay_cp_oid";
    public static final String PAY_PID = "pay_pid";
    public static final String GAME_UID = "game_uid";
    public static final String DL_TYPE = "dl_type";
    public static final String DL_PROGRESS = "progress";
    public static final String DL_MAX_SIZE = "max_size";
    /**
     * FLOAT and AD_FC_FLOAT, further down, both hold "float", so either one yields the same key.
     */
    public static final String FLOAT = "float";
    public static final String RL = "rl";
    public static final String RN = "rn";
    public static final String RID = "rid";
    public static final String CHANNEL = "channel";
    public static final String EAPPID = "eapp_id";
    public static final String UID = "uid";
    public static final String VERSION = "version";
    public static final String UP_CONTENT = "upContent";
    public static final String UP_DOWNLOAD_URL = "upDownloadUrl";
    public static final String UP_VERSION = "upVersion";
    public static final String GAME_VERSION = "gameVersion";
    public static final String URL = "url";
    public static final String EXTRA = "extra";
    public static final String NOTICE = "notice";
    public static final String INTERVAL = "interval";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String CONTENT = "content";
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final String STRENGTH = "strength";
    public static final String ISPAD = "is_pad";
    public static final String INFOFLOW = "info_flow";
    public static final String LIMITTIME = "limitTime";
    public static final String SHOWTIME = "showTime";
    public static final String OFFSET_X = "offsetX";
    public static final String OFFSET_Y = "offsetY";
    public static final String LOCATION = "location";
    /**
     * Members of a nested interface are implicitly public, static and final, so PAY.AMOUNT is
     * readable without those modifiers being written.
     */
    interface PAY {
        public static final String AMOUNT = "amount";
        public static final String PRODUCT_NAME = "product_name";
    }

    /**
     * A class nested in an interface is implicitly public and static, so PRODUCT's fields are
     * reached as Constant.PRODUCT.PRICE without any instance.
     */
    class PRODUCT {
        public static final String CP_PRODUCT_ID = "cp_pid";
        public static final String PRICE = "price";
        public static final String GOOGLE_PRODUCT_ID = "ga_pid";
    }

    public static final String STATE = "state";
    public static final String SUB_INFO = "sub_info";
    public static final String OFFLINE_TIME = "offline_time";
    public static final String EXPIRE_IN = "expire_in";
    public static final String MONEY = "money";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_FUNCTION = "ad_function";
    public static final String AD_ID = "ad_id";
    public static final String CLOSABLE = "closable";
    public static final String AD_FC_FLOAT = "float";
}
