/*
 * Holds the SDK's shared constants: endpoint URLs assembled once at class load from two host
 * roots, request and status codes, file names, and the JSON keys used in requests, reports and
 * local storage. Every field is static, so the lazily created singleton carries no state of its
 * own and exists only for callers that want an instance.
 */
package com.qc.qcsmallsdk.small;

public class Constant {
    /**
     * Not final, but every URL below is built from it once, at class load, so a later reassignment
     * changes none of them. The system property qc.server, when set before then, points both
     * hosts at another server.
     */
    public static String URL_HTTP_BASE = System.getProperty("qc.server", "https://api.sdkhost.example");
    /**
     * Reads the same property as URL_HTTP_BASE. When it is unset, this defaults to a separate
     * host, and only endpoints built directly on this field reach that host.
     */
    public static String URL_LOG_HTTP_BASE = System.getProperty("qc.server", "https://log.sdkhost.example");//上报域名
    public static String URL_LOG_HTTP_PRE = URL_HTTP_BASE + "/v1";
    /**
     * Static initializers run in textual order, and each URL reads fields declared above it. These
     * derived fields must stay below their bases, because a forward reference by simple name will
     * not compile.
     */
    public static String URL_HELP_HTTP_BASE = URL_LOG_HTTP_PRE + "/help";//客服中心域名
    public static String URL_INIT = URL_LOG_HTTP_PRE + "/initial";
    public static String URL_REAL_NAME = URL_LOG_HTTP_PRE + "/user/real-name-verification";

    /**
     * The save and get endpoints share one path. The URL alone does not tell the two operations
     * apart.
     */
    public static String URL_SAVE_SERIALIZE = URL_LOG_HTTP_PRE + "/date-persistence";//保存序列化数据
    public static String URL_GET_SERIALIZE = URL_LOG_HTTP_PRE + "/date-persistence";//获取序列化数据
    public static String URL_GET_SERVICETIME = URL_LOG_HTTP_PRE + "/service-time";
    public static String URL_PRODUCT_LIST = URL_LOG_HTTP_PRE + "/get-currency";//商品列表
    public static String URL_USER_RECORD = URL_LOG_HTTP_PRE + "/renew/user-record";//判断用户是否购买过商品
    public static String URL_ORDER = URL_LOG_HTTP_PRE + "/unified-order";//统一下单
    public static String URL_UNION_PAY = URL_LOG_HTTP_PRE + "/union_pay";
    public static String URL_SEND_PRODUCT = URL_LOG_HTTP_PRE + "/notify-order";//通知厂商下发商品
    public static String URL_QUERY_ORDER = URL_LOG_HTTP_PRE + "/push-olog-v2";//查询未下发商品订单
    public static String URL_CHECK_ORDER = URL_LOG_HTTP_PRE + "/checkorder";
    public static String URL_LOG_AD = URL_LOG_HTTP_BASE + "/v1/log/ad";//广告行为统计
    public static String URL_LOG_COMMON = URL_LOG_HTTP_BASE + "/v1/log/common";//基础数据统计
    /**
     * Despite the LOG prefix, this and the following endpoints are built on URL_LOG_HTTP_PRE, so
     * they go to the API host.
     */
    public static String URL_LOG_SERVER_ROLE = URL_LOG_HTTP_PRE + "/server-role";//上报游戏角色数据
    public static String URL_LOG_PUSH_REG = URL_LOG_HTTP_PRE + "/push-reg";//推送id
    public static String URL_LOG_TRACKING = URL_LOG_HTTP_PRE + "/tracking";
    public static String URL_LOGIN_PHONE = URL_LOG_HTTP_PRE + "/plogin";//手机号快捷登录
    public static String URL_LOGIN_QUICK = URL_LOG_HTTP_PRE + "/qlogin";//快速登录
    public static String URL_LOGIN_UNION = URL_LOG_HTTP_PRE + "/union";//第三方快速登录
    public static String URL_GET_ACCOUNT = URL_LOG_HTTP_PRE + "/random";//根据游戏id获取账号
    public static String URL_GET_CODE = URL_LOG_HTTP_PRE + "/verifycode";//获取短信验证码
    public static String URL_LOGIN = URL_LOG_HTTP_PRE + "/login";//登录
    public static String URL_REGIST = URL_LOG_HTTP_PRE + "/reg";//注册
    public static String URL_BIND = URL_LOG_HTTP_PRE + "/bindphone";//绑定手机号
    public static String URL_REALNAME_AUTH = URL_LOG_HTTP_PRE + "/realname2";//实名认证
    public static String URL_ONLINE = URL_LOG_HTTP_PRE + "/online";
    public static String URL_RESET_PWD = URL_LOG_HTTP_PRE + "/resetpwd";

    public static String URL_PRIVACY = URL_HTTP_BASE + "/privacy_policy.html";//隐私协议
    public static String URL_AGREEMENT = URL_HTTP_BASE + "/user_agreement.html";//用户协议
    public static String URL_CHILDREN = URL_HTTP_BASE + "/privacy_guide_children.html";//儿童隐私指引
    /**
     * This field is an alias copied from URL_HTTP_BASE at load time. The coupon and menu URLs
     * spell out "/v1" themselves, so they end up under the same prefix as the endpoints built on
     * URL_LOG_HTTP_PRE.
     */
    public static String URL_HTTP_COUPON_BASE = URL_HTTP_BASE;//优惠券相关接口域名
    public static String URL_COUPON = URL_HTTP_COUPON_BASE + "/v1/coupon/index";//优惠券
    public static String URL_COUPON_RECEIVE = URL_HTTP_COUPON_BASE + "/v1/coupon/receive";//领取优惠券
    public static String URL_RECEIVE_LIST = URL_HTTP_COUPON_BASE + "/v1/coupon/receive_list";//可用优惠券列表
    public static String URL_COUPON_DEAL_MONEY = URL_HTTP_COUPON_BASE + "/v1/coupon/deal_money";//优惠券核销
    public static String URL_MENU = URL_HTTP_COUPON_BASE + "/v1/menu";//app小图标

    public static final int INSTALL_REQUEST = 50;
    /**
     * This evaluates to 417, which keeps it apart from the 50–53 codes beside it.
     */
    public static final int INSTALL_CP_REQUEST = 50 + 367;
    public static final int INTENT_WX = 51;
    public static final int INTENT_PHOTO = 52;
    public static final int INTENT_OUT = 53;

    /**
     * Unlike the names after it, this field is not final.
     */
    public static String FILENAME_BASE = "qdsdk";
    public static final String FILENAME_LOG = "log";
    public static final String FILENAME_UPDATE = "update";
    public static final String FILENAME_USERINFO = "userinfo";
    /**
     * These names carry a leading slash, unlike the three above, so they can be appended directly
     * to a directory string.
     */
    public static final String FILENAME_DATA = "/data";
    public static final String FILENAME_USER = "/user";
    public static final String FILENAME_USER_DB = "/db";
    public static final String FILENAME_SYNCACHE = "/syncache";
    public static final String FILENAME_DAILY = "/daily";
    public static final String SMALL_UID_SIGN = "a";
    /**
     * The value is stored as a single comma-separated string. Splitting and using it is left to
     * callers.
     */
    public static final String SMALL_UID_KEYS = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";

    /**
     * Interface fields are implicitly public, static and final. NO_CHANNEL is negative, which
     * keeps it outside the 0 and 1 init results.
     */
    public interface Channel {
        int C_INIT_ERROR = 0;
        int C_INIT_SUCCESS = 1;
        int NO_CHANNEL = -2;
    }

    /**
     * The CODE, AD, CP, SHOP and VN groups each restart at 0. The same number means different
     * things depending on which group a callback reports.
     */
    public static final int CODE_ERROR = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int AD_ERROR = 0;
    public static final int AD_START = 1;
    public static final int AD_FINISH = 2;
    public static final int AD_CLICK = 3;
    public static final int AD_ENCOURAGE = 4;
    public static final int AD_LOAD = 5;//加载数据返回
    public static final int AD_SKIP = 6;

    public static final int CP_ERROR = 0;//订单状态
    public static final int CP_SUCCESS = 1;//订单状态
    public static final int CP_CHILD = 2;

    public static final int SHOP_LOGIN = 0;//商店登录状态
    public static final int SHOP_COLOSE = 1;//商店登录状态
    public static final int SHOP_ERROR = 2;//商店登录状态
    public static final int VN_ERROR = 0;//版本强更
    public static final int VN_SUCCESS = 1;//版本强更
    public static final int VN_CLOSE = 2;//取消版本更新
    /**
     * This is a plain integer. The key it is paired with in requests is PAGE_SIZE.
     */
    public static final int P_SIZE = 20;
    public static final String PATH_CONFIG = "config/config";
    public static final String PATH_PERMISSION_CONFIG = "config/permission_config.json";
    public static final String SYCVERSION = "SYCVERSION";

    /**
     * From here on, the fields are wire keys. Several names share one value: USER_ID and DB_UID
     * are both "user_id", TIME and DB_TIME are "time", and CHANNEL and PUSH_CHANNEL are "channel".
     * Changing one of them does not change its twin.
     */
    public static final String DEVICE_ID = "device_id";//交互字段
    public static final String PWD = "pwd";
    public static final String PHONE = "phone";
    public static final String SIGN = "sign";//签名校验标志
    public static final String PLATFORM = "platform";
    public static final String CHANNEL = "channel";
    public static final String CODE = "code";
    public static final String TEXT = "text";
    public static final String TIME = "time";
    public static final String STATE = "state";
    public static final String MSG = "msg";
    /**
     * DATE holds "data", not "date".
     */
    public static final String DATE = "data";
    public static final String UID = "uid";
    public static final String USER_ID = "user_id";
    public static final String UNIT_ID = "unit_id";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "page_size";
    public static final String REG_TYPE = "reg_type";
    public static final String NEW_PWD = "new_pwd";
    public static final String OLD_PWD = "old_pwd";
    public static final String ID_CARD = "id_card";
    public static final String NAME = "name";

    public static final String ORIGIN_AMOUNT = "origin_money";
    public static final String COUPON_ID = "coupon_id";
    public static final String ORDER_SN = "order_sn";
    public static final String CP_ORDER_ID = "cp_trade_sn";
    public static final String U_ORDER_INFO = "u_order_info";
    public static final String PAY_TYPE = "pay_type";
    public static final String NOTIFY_URL = "notify_url";
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String AND_ID = "and_id";
    public static final String DN = "model";
    public static final String RN = "rn";
    public static final String RID = "rid";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    /**
     * SERVER_ID sends "server", while UPLOAD_SERVER_ID sends "server_id". Pick the key the target
     * endpoint expects.
     */
    public static final String SERVER_ID = "server";
    /**
     * This is a class name held as a string, so the compiler does not check it against any class.
     */
    public static final String CHANNEL_CLASS_NAME = "com.ibingniao.channel.ChannelSdkManager";
    public static final String APP_ID = "app_id";
    /**
     * "AppID" differs from APP_ID's "app_id" only in case and underscore, so they are distinct
     * keys.
     */
    public static final String AppID = "AppID";
    public static final String AppName = "AppName";
    public static final String LIFEID = "lifeid";
    public static final String PACKGENAME = "packgeName";
    public static final String SIGNSHA1 = "sign_sha1";
    public static final String ADUNION_ID = "adunion_id";
    public static final String ADUNION_ADID = "adunion_adid";
    public static final String CONTENT = "content";
    public static final String PROJECT_ID = "project_id";
    public static final String RECEIVE_ID = "receive_id";

    public static final String DB_UID = "user_id";
    public static final String DB_ORDER_ID = "order_id";
    public static final String DB_TIME = "time";
    public static final String DB_PRODUCT_ID = "product_id";
    public static final String DB_ORDER_STATE = "order_state";

    //广告
    public static final String UPLOAD_TYPE = "type";

    public static final String UPLOAD_REPORT_TIME = "report_time";
    public static final String UPLOAD_EVENT = "event";
    public static final String UPLOAD_AD = "ad";
    public static final String UPLOAD_ADUNION = "adunion";
    public static final String UPLOAD_ADUNIONAD = "adunionad";

    public static final String UPLOAD_EXTRA = "extra";
    public static final String AD_DATA = "ad_data";
    public static final String REWARD_AD_DATA = "reward_ad_data";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String CODE_ID = "code_id";
    public static final String LD_ID = "ld_id";

    public static final String SH_LD_ID = "sh_ld_id"; //分享接口上报的广告id
    public static final String SH_SERVER_ID = "sh_server_id";
    public static final String EAPP_ID = "eapp_id"; //分享接口上报的eappid

    /**
     * AMOUNT and ORIGIN_AMOUNT send "money" and "origin_money", not "amount".
     */
    public static final String AMOUNT = "money";
    public static final String ADPOS_ID = "adpos_id";
    public static final String UPLOAD_REQ_TIME = "req_time";
    public static final String AD_TYPE = "ad_type";
    public static final String OAID = "oaid";
    /**
     * These duplicate the values of ROLE_ID and TEXT-style keys elsewhere: "role_id" also appears
     * under ROLE_ID, and "role_name" under ROLE_NAME.
     */
    public static final String UPLOAD_ROLE_ID = "role_id";
    public static final String UPLOAD_SERVER_ID = "server_id";
    public static final int UPLOAD_AD_TYPE_MOVE = 1;
    public static final int UPLOAD_AD_TYPE_SPLASH = 2;

    //游戏上报
    public static final String UPLOAD_ROLE_NAME = "role_name";
    public static final String UPLOAD_SERVER_NAME = "server_name";
    public static final String UPLOAD_DUR = "dur";
    public static final String UPLOAD_SHAREREQ = "sharereq";//请求分享接口
    public static final String UPLOAD_SHARESUCC = "sharesucc";//请求分享成功接口

    /**
     * The N_ keys are camelCase, unlike the snake_case keys used elsewhere.
     */
    public static final String N_PRODUCT_ID = "productId";
    public static final String N_ORDER_ID = "orderId";
    public static final String N_TOKEN = "token";
    public static final String N_PACKAGE_NAME = "packageName";


    public static final String USERNAME = "username";
    /**
     * The product id is sent as "commodity_id". DB_PRODUCT_ID ("product_id") and N_PRODUCT_ID
     * ("productId") are separate keys.
     */
    public static final String PRODUCT_ID = "commodity_id";
    public static final String PRODUCT_NAME = "commodity";
    public static final String RL = "rl";

    public static final String LEAVE_TIME = "leave_time";
    public static final String EXTEND = "extend";
    public static final String EXTRA = "extra";
    public static final String EVENT = "event";
    public static final String CATEGORY = "category";
    public static final String OS = "os";
    public static final String OSV = "osv";
    public static final String COVER = "cover";
    public static final String LIMITTIME = "limitTime";
    public static final String SHOWTIME = "showTime";
    public static final String TYPE = "type";

    public static final String DUR = "dur";
    public static final String ST = "st";
    public static final String LD = "ld";
    public static final String LOAD = "load";
    public static final String VIEW = "view";
    public static final String CLICK = "click";

    public static final String INTERCEPT = "f23ed13e";

    public static final String CAN_USE = "can_use";
    public static final String LOGIN = "login";
    public static final String WEIXIN = "weixin";
    public static final String CHGPWD_WEB = "chgpwd";
    public static final String COLOSE_WEB = "pclose";
    public static final String COPY_WEB = "copy";
    public static final String FLY_WEB = "fly";
    public static final String GO_WEB = "go";
    public static final String WFTMINI = "wftmini";
    public static final String ERR = "err";
    public static final String REQ = "req";
    public static final String TEL = "tel";
    public static final String ID = "id";
    public static final String ICON = "icon";
    public static final String USERINFO = "userinfo";
    public static final String PUSH_CHANNEL = "channel";//推送渠道
    public static final String PUSH_REG_ID = "reg_id";//推送ID

    public static final String AD_ID = "ad_id";

    public static final String PLAY_TIMES = "play_times";//视频播放时间
    public static final String VIDEO = "video";//视频播放

    //震动强度
    public static final int VIBRATE_WEAK = 1;
    /**
     * The three levels run from 1 to 255, with 127 near the midpoint.
     */
    public static final int VIBRATE_JUST = 127;
    public static final int VIBRATE_STRONG = 255;

    public static final String SKIP = "skip";
    public static final String GOLD = "gold";

    public static final String IMEI = "imei";

    public static final String SA_GR = "sa_gr";
    public static final String SKDV = "sdkv";
    public static final String GV = "gv";
    public static final String USERAGENT = "ua";
    public static final String REWARD = "reward";

    /**
     * The field is volatile so that double-checked locking publishes a fully constructed instance.
     * Without it, another thread could see a non-null reference before the constructor finishes.
     */
    private volatile static Constant cons;

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static Constant getInstance() {
        if (cons == null) {
            synchronized (Constant.class) {
                if (cons == null) {
                    cons = new Constant();
                }
            }
        }
        return cons;
    }

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
}
