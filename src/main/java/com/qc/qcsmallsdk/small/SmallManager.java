/*
 * Keeps the SDK's process-wide state in one lazily created singleton: device facts, credentials
 * from QcSdkInfo, game and role details, and the Contexts handed out for ads, sharing and payment.
 * setDataFromManifest must run first to store the app id, channel, secret, weight list and uid
 * prefix. init then records the device type, restores or builds the uid, and reads the WebView
 * user agent. The uid is an MD5 of the device UUID plus a weighted checksum, cached on external
 * storage as a JSON array of package/uid pairs keyed by app id so later launches reuse it.
 * getFirstTime persists the first-seen timestamp the same way.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.NativeUserEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallManager {

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile SmallManager smallManager = null;
    private Context context, loadAdContext, showAdContext, shareContext, payContext;
    private int isPad;
    private String advertisingId;
    private String useragent;
    private Context applicationContext;
    /**
     * Static, unlike the other fields; initUid assigns it, and it holds an empty string when uid
     * derivation fails.
     */
    private static String uid;
    private InitEntity initEntity;
    private String appId;
    private String junhaiChannel;
    private String secret;
    /**
     * Default reported until setGameParams supplies a non-empty gameVersion.
     */
    private String gameVersion = "1.0";
    /**
     * getSdkVersion returns this one unless sdkType is 2, in which case osSdkVersion is reported.
     */
    private String sdkVersion = "1.2.3.5";
    private String osSdkVersion = "1.0.0.0";
    private String logLevel;
    private String projectId;
    private String channel;
    /**
     * Comma-separated integer weights, one per MD5 byte, assigned only by setDataFromManifest;
     * setUid returns an empty uid while this is empty.
     */
    private String keysStr;
    /**
     * Prefix placed before the encoded digest to form the uid; setUid yields an empty uid while it
     * is empty.
     */
    private String uidsign;
    public int sgVerision = 1;
    private int sdkType;

    private String unionChannel;

    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;


    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static SmallManager getInstance() {
        if (smallManager == null) {
            synchronized (SmallManager.class) {
                if (smallManager == null) {
                    smallManager = new SmallManager();
                }
            }
        }
        return smallManager;
    }

    /**
     * Call setDataFromManifest first: without appId, keysStr and uidsign the cache lookup is
     * skipped and the uid comes out empty.
     */
    public void init(Context context) {
        initIsPad(context);
        initUid(context);

        initADID(context);

        initUseragent(context);
    }

    private void initIsPad(Context context) {
        boolean pad = DeviceInfoManager.isPad(context);
        isPad = pad ? 1 : 0;
    }

    private void initUid(final Context context) {
        uid = setUid(context);
    }

    private void initUseragent(final Context context) {
        // A WebView is built only to read its default user-agent string, so this must run on a
        // thread where a WebView can be created (the main thread).
        WebView curWebView = new WebView(context);
        useragent = curWebView.getSettings().getUserAgentString();
    }

    /**
     * Returns the cached uid when one exists; otherwise it derives one, caches it and returns it.
     * Every failure path returns an empty string and writes nothing, so the next init tries again.
     */
    public String setUid(Context context) {
        //读本地缓存的uid，读到了直接返回
        String cacheUid = getCacheUid(context);
        if (!TextUtils.isEmpty(cacheUid)) {
            SmallLog.show("SmallManager", "return uid form cache");
            return cacheUid;
        }
        // An empty device UUID ends derivation here, before any hashing.
        String uuid = DeviceInfoManager.getInstance().getDeviceUUID();
        SmallLog.show("SmallManager", "get uuid is " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return "";
        } else {
            byte[] byte16Array = null;
            int checkSum = 0;

            byte16Array = HashUtils.md516(uuid); //MD5
            if (TextUtils.isEmpty(keysStr)) {
                return "";
            } else {
                // Each weight pairs with the digest byte at the same index; the list set in
                // setDataFromManifest has 16 entries, one for each of the 16 bytes written below.
                String[] arrays = keysStr.split(",");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(17);
                for (int i = 0; i < arrays.length; i++) {
                    int keyLen = 0;
                    try {
                        // A non-numeric entry aborts the whole derivation with an empty uid
                        // instead of skipping that weight.
                        keyLen = Integer.parseInt(arrays[i]);
                    } catch (Exception e) {
                        SmallLog.show("SmallManager", "keys to int error " + i + "  " + e.getMessage());
                        e.printStackTrace();
                        return "";
                    }
                    // Masking turns the signed byte into 0..255 before weighting. For example,
                    // byte 0x9C (156) with weight 6 adds 936 to the sum.
                    checkSum += (byte16Array[i] & 0xff) * keyLen;
                }
                byteArrayOutputStream.write(byte16Array, 0, 16);
                // Reduces the sum to 0..254 so it fits the single extra byte written next; a sum
                // of 1000 gives 1000 % 255 = 235.
                checkSum = checkSum % 255;
                byteArrayOutputStream.write(checkSum);
                // The 17 bytes (digest plus checksum) encode to 24 Base64 characters ending in one
                // '='. Replacing + and / with - and _ and dropping the padding leaves 23 URL-safe
                // characters.
                String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP).replace("+", "-").replace("/", "_").replace("=", "");
                if (TextUtils.isEmpty(uidsign)) {
                    return "";
                } else {
                    SmallLog.show("SmallManager", "get uidsign is " + uidsign);
                    SmallLog.show("SmallManager", "get encoded is " + encoded);
                    // With the prefix "a" from setDataFromManifest the uid is 24 characters. This
                    // local shadows the static field, which initUid sets from the return value.
                    String uid = uidsign + encoded;
                    SmallLog.show("SmallManager", "get app uid " + uid);
                    saveUidToCache(uid, context);
                    return uid;
                }
            }
        }
    }

    //读本地缓存的uid
    private String getCacheUid(Context context) {
        // Returns null when the context, storage path or appId is missing, the file is empty, no
        // entry matches this package, or parsing throws. setUid treats null as "not cached".
        try {
            SmallLog.show("SmallController", "get cache uid ");
            if (context != null) {
                String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
                if (!TextUtils.isEmpty(path)) {
                    // The appId names the cache file, so nothing can be read before
                    // setDataFromManifest has stored it.
                    String key = SmallManager.getInstance().getAppId();
                    if (TextUtils.isEmpty(key)) {
                        SmallLog.show("SmallController", "get uid cache error, appId is null");
                        return null;
                    }
                    String jsonStr = com.qc.qcbasecompose.utils.FileUtils.getJsonFormFile(path, key);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return null;
                    }

                    // The file holds a JSON array of objects with packgeName and uid, so several
                    // packages sharing one appId keep separate uids.
                    JSONArray array = new JSONArray(jsonStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // getString throws when a key is missing; the catch below turns that into
                        // a null result for the whole lookup.
                        String packgeName = obj.getString("packgeName");
                        if (context.getApplicationContext().getPackageName().equals(packgeName)) {
                            String cacheUid = obj.getString("uid");
                            if (!TextUtils.isEmpty(cacheUid)) {
                                return cacheUid;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SmallLog.show("SmallController", "get cache uid error " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    //保存uid到本地
    private void saveUidToCache(String uid, Context context) {
        // Guards against caching an empty uid, which would otherwise be returned as valid on the
        // next launch.
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("SmallController", "save uid to native error, uid is null");
            return;
        }
        try {
            SmallLog.show("SmallController", "will save uid to native ");
            if (context != null) {
                String path = com.qc.qcbasecompose.utils.FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
                if (!TextUtils.isEmpty(path)) {
                    String appId = SmallManager.getInstance().getAppId();
                    String pName = context.getApplicationContext().getPackageName();
                    SmallLog.show("SmallController", "will save uid to native and key " + appId + "  " + pName);
                    List<NativeUserEntity> cacheDatas = new ArrayList<>();
                    // The existing array is read back so entries for other packages under the same
                    // appId survive the rewrite.
                    String jsonCache = com.qc.qcbasecompose.utils.FileUtils.getJsonFormFile(path, appId);
                    if (TextUtils.isEmpty(jsonCache)) {
                        SmallLog.show("SmallController", "the appId get native data is null");
                        NativeUserEntity cacheData = new NativeUserEntity();
                        cacheData.setPackgeName(pName);
                        cacheData.setUid(uid);
                        cacheDatas.add(cacheData);
                    } else {
                        JSONArray array = new JSONArray(jsonCache);
                        SmallLog.show("SmallController", "the appId get native data size is " + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String packgeName = obj.getString("packgeName");
                            String cacheUid = obj.getString("uid");
                            // Only the entry whose package equals this app's package takes the new
                            // uid; all others are copied unchanged.
                            if (context.getApplicationContext().getPackageName().equals(packgeName)) {
                                SmallLog.show("SmallController", "has same packgeName");
                                cacheUid = uid;
                            }
                            NativeUserEntity cacheData = new NativeUserEntity();
                            cacheData.setPackgeName(packgeName);
                            cacheData.setUid(cacheUid);
                            cacheDatas.add(cacheData);
                        }
                    }
                    // The appId is the file key, so nothing is written while it is empty.
                    if (!TextUtils.isEmpty(appId)) {
                        SmallLog.show("SmallController", "has same packgeName");
                        com.qc.qcbasecompose.utils.FileUtils.saveJsonToFile(path, appId, JsonUtils.toJson(cacheDatas));
                    }
                }
            }
        } catch (Exception e) {
            // Write failures are only logged; setUid still returns the uid it built, so only the
            // caching step is lost.
            SmallLog.show("SmallController", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each key overrides its default only when present and non-empty. String.valueOf turns a null
     * value into the text "null", which counts as non-empty and is stored.
     */
    public void setGameParams(HashMap<String, Object> params) {
        if (params != null) {
            if (HashUtils.hasKey(params, "gameVersion")) {
                try {
                    String gv = String.valueOf(params.get("gameVersion"));
                    SmallLog.show("SmallManager", "get app gv " + gv);
                    if (!TextUtils.isEmpty(gv)) {
                        gameVersion = gv;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (HashUtils.hasKey(params, "channel")) {
                try {
                    String channel = String.valueOf(params.get("channel"));
                    if (!TextUtils.isEmpty(channel)) {
                        this.channel = channel;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when appId, channel and secret are all non-empty; the weight list and
     * prefix are literals and never fail the check. On false, or if a QcSdkInfo call throws, no
     * field is assigned. logLevel and projectId are stored even when empty.
     */
    public boolean setDataFromManifest(Context context) {
        try {
            String junhaiChannel = QcSdkInfo.getChannelId();
            String appId = QcSdkInfo.getAppId();
            String secret = QcSdkInfo.getAppSecret();
            String keysStr = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
            String uidsign = "a";
            String logLevel = QcSdkInfo.getLogLevel();
            String projectId = QcSdkInfo.getProjectId();

                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(junhaiChannel) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(keysStr) && !TextUtils.isEmpty(uidsign)) {
                    this.appId = appId;
                    this.junhaiChannel = junhaiChannel;
                    this.secret = secret;
                    this.keysStr = keysStr;
                    this.uidsign = uidsign;
                    this.logLevel = logLevel;
                    this.projectId = projectId;
                    SmallLog.show("SmallManager", "get manifest data " + appId + junhaiChannel);
                    return true;
                }
        } catch (Exception e) {
            SmallLog.show("SmallManager", "get manifest data error: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public void initADID(final Context context) {
        advertisingId = "1234";
    }

    //获取第一次进入的时间
    public String getFirstTime() {
        // The first successful call stores the current timestamp, and later calls return that
        // stored value rather than the current time.
        try {
            String firstTimePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            String resultJson = FileUtils.getJsonFormFile(firstTimePath, "firstTime");
            if (!TextUtils.isEmpty(resultJson)) {
                JSONObject resultObject = new JSONObject(resultJson);
                // A non-string "time" value raises ClassCastException. It is caught, and the
                // current time is stored in its place.
                String time = (String) resultObject.get("time");
                if (!TextUtils.isEmpty(time)) {
                    return time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nowTime = TimeUtil.unixTimeString(); //当前手机时间戳
        // The current time is saved and returned only when it is non-empty and differs from the
        // literal compared here; otherwise the caller gets an empty string.
        if (!TextUtils.isEmpty(nowTime) && !"19970701".equals(nowTime)) {
            saveFirstTime(nowTime);
            return nowTime;
        }
        SmallLog.show("SmallManager", "get first time error");
        return "";
    }

    private void saveFirstTime(String time) {
        try {
            String firstTimePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            FileUtils.saveJsonToFile(firstTimePath, "firstTime", jsonObject.toString());
        } catch (Exception e) {
            SmallLog.show("SmallManager", "save first time error " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Falls back to the application context, which stays null until setApplicationContext is
     * called. The ad and share getters below use the same fallback.
     */
    public Context getContext() {
        if (context != null) {
            return context;
        } else {
            return getApplicationContext();
        }
    }

    public String getUid() {
        return uid;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setInitEntity(InitEntity entity) {
        this.initEntity = entity;
    }

    public InitEntity getInitEntity() {
        return this.initEntity;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getJunhaiChannel() {
        return this.junhaiChannel;
    }

    public String getAdid() {
        return advertisingId;
    }

    public String getSecret() {
        return this.secret;
    }

    public int getIsPad() {
        return this.isPad;
    }

    public String getUseragent() {
        return useragent;
    }

    /**
     * Reads sdkType through the singleton, which is this same instance, so setSdkType(2) switches
     * the reported version.
     */
    public String getSdkVersion() {
        if (SmallManager.getInstance().getSdkType() == 2)
            return osSdkVersion;
        else
            return sdkVersion;
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public Context getLoadAdContext() {
        if (loadAdContext != null) {
            return loadAdContext;
        } else {
            return getApplicationContext();
        }
    }

    public void setLoadAdContext(Context loadAdContext) {
        this.loadAdContext = loadAdContext;
    }

    public Context getShowAdContext() {
        if (showAdContext != null) {
            return showAdContext;
        } else {
            return getApplicationContext();
        }
    }

    public void setShowAdContext(Context showAdContext) {
        this.showAdContext = showAdContext;
    }

    public Context getShareContext() {
        if (shareContext != null) {
            return shareContext;
        } else {
            return getApplicationContext();
        }
    }

    public void setShareContext(Context shareContext) {
        this.shareContext = shareContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int type) {
        this.sdkType = type;
    }

    /**
     * Unlike the other context getters, this one has no application-context fallback and returns
     * null until setPayContext is called.
     */
    public Context getPayContext() {
        return payContext;
    }

    public void setPayContext(Context payContext) {
        this.payContext = payContext;
    }

    public String getChannel() {
        return channel;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public void setUnionChannel(String unionChannel) {
        this.unionChannel = unionChannel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
