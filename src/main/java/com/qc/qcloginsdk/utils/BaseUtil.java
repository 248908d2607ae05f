package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Static logging gate plus helpers for click throttling and for opening the browser or QQ. Log
 * output is off until setDebug(true).
 */
public class BaseUtil {
    private static final String DEFAULT_MSG = "The message is null!";
    private static final String DEFAULT_TAG = "BaseUtil";
    /**
     * Set on the first log call, and nothing in this class reads it for any other purpose.
     */
    private static boolean inited = false;
    /**
     * Shared by every caller, so one accepted click throttles clicks anywhere in the process.
     */
    private static long lastClickTime = 0l;
    private static boolean DEBUG = false;
    private static final int FAST_CLICK_DELAY_TIME = 1000;

    /**
     * 标记Log模块已初始化
     *
     */
    public static void configLog(){
        inited = true;
    }

    /**
     * 打印DEBUG信息
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        log(Log.DEBUG,tag,msg,false,null);
    }

    /**
     * 打印DEBUG信息
     * @param tag
     * @param msg
     * @param tr
     */
    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG,tag,msg,tr != null,tr);
    }

    /**
     * 打印DEBUG信息
     * @param tag
     * @param msg
     * @param withStack
     */
    public static void d(String tag, String msg, boolean withStack) {
        log(Log.DEBUG,tag,msg,withStack,null);
    }

    /**
     * 打印ERROR信息
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        log(Log.ERROR,tag,msg,false,null);
    }

    /**
     * 打印ERROR信息
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR,tag,msg,tr != null,tr);
    }

    /**
     * 打印ERROR信息
     * @param tag
     * @param msg
     * @param withStack
     */
    public static void e(String tag, String msg, boolean withStack) {
        log(Log.ERROR,tag,msg,withStack,null);
    }

    /**
     * 打印INFO信息
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        log(Log.INFO,tag,msg,false,null);
    }

    /**
     * 打印INFO信息
     * @param tag
     * @param msg
     * @param tr
     */
    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO,tag,msg,tr != null,tr);
    }

    /**
     * 打印INFO信息
     * @param tag
     * @param msg
     * @param withStack
     */
    public static void i(String tag, String msg, boolean withStack) {
        log(Log.INFO,tag,msg,withStack,null);
    }

    /**
     * 1秒内是否重复点击
     * @return
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. Taps at 0, 600 and 1000 ms return false,
        // true and false.
        if ( time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Log日志主函数
     * @param level 级别：Log.VERBOSE、DEBUG、INFO、WARN、ERROR、ASSERT
     * @param tag 标签
     * @param msg 信息
     * @param withStack 是否打印堆栈
     * @param tr 异常对象
     */
    private static void log(int level, String tag, String msg, boolean withStack, Throwable tr){
        if (!inited){
            configLog();
        }

        // With DEBUG false, which is the default, nothing is printed.
        if (!DEBUG){
            return;
        }

        // 参数检查
        //如果不传标签，则默认为BaseUtil
        if (tag==null){tag = DEFAULT_TAG;}
        if (msg==null){msg = DEFAULT_MSG;}

        switch (level){
            case Log.VERBOSE:
                if(withStack){
                    // With no throwable given, a fresh one is made so that the caller's stack
                    // trace gets printed.
                    Log.v(tag,msg,(tr==null)?new Throwable():tr);
                }else{
                    Log.v(tag,msg);
                }
                break;
            case Log.DEBUG:
                if(withStack){
                    Log.d(tag,msg,(tr==null)?new Throwable():tr);
                }else{
                    Log.d(tag,msg);
                }
                break;
            case Log.INFO:
                if(withStack){
                    Log.i(tag,msg,(tr==null)?new Throwable():tr);
                }else{
                    Log.i(tag,msg);
                }
                break;
            case Log.WARN:
                if(withStack){
                    Log.w(tag,msg,(tr==null)?new Throwable():tr);
                }else{
                    Log.w(tag,msg);
                }
                break;
            // ASSERT is printed through the error channel.
            case Log.ASSERT:
            case Log.ERROR:
                if(withStack){
                    Log.e(tag,msg,(tr==null)?new Throwable():tr);
                }else{
                    Log.e(tag,msg);
                }
                break;
        }
    }

    /**
     * 打印DEBUG信息，不打印堆栈。
     *
     * @param tag Log日志标签。为空时，默认为"BaseUtil"
     * @param msg Log日志内容。为空时，打印"The message is null!"
     */
    public static void logDebugMsg(String tag, String msg) {
        d(tag,msg);
    }

    /**
     * 打印DEBUG信息，打印堆栈。
     *
     * @param tag Log日志标签。为空时，默认为"BaseUtil"
     * @param msg Log日志内容。为空时，打印"The message is null!"
     * @param exception 异常对象。外部try/catch之后传入，BaseUtil不做处理。
     */
    public static void logDebugMsg(String tag, String msg, Exception exception) {
        d(tag,msg,exception);
    }

    /**
     * 打印ERROR信息，不打印堆栈。
     *
     * @param tag Log日志标签。为空时，默认为"BaseUtil"
     * @param msg Log日志内容。为空时，打印"The message is null!"
     */
    public static void logErrorMsg(String tag, String msg) {
        e(tag,msg);
    }

    /**
     * 打印ERROR信息，打印堆栈。
     *
     * @param tag Log日志标签。为空时，默认为"BaseUtil"
     * @param msg Log日志内容。为空时，打印"The message is null!"
     * @param exception 异常对象。外部try/catch之后传入，BaseUtil不做处理。
     */
    public static void logErrorMsg(String tag, String msg, Exception exception) {
        e(tag,msg,exception);
    }

    /**
     * 设置是否打印Log
     *
     * @param debug 是否debug模式
     */
    public static void setDebug(boolean debug){
        DEBUG = debug;
    }

    /**
     * 打印WARN信息
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        log(Log.WARN,tag,msg,false,null);
    }

    /**
     * 打印WARN信息
     * @param tag
     * @param msg
     * @param tr
     */
    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN,tag,msg,tr != null,tr);
    }

    /**
     * 打印WARN信息
     * @param tag
     * @param msg
     * @param withStack
     */
    public static void w(String tag, String msg, boolean withStack) {
        log(Log.WARN,tag,msg,withStack,null);
    }

    /**
     * Any failure, such as having no app to handle the URL, is only printed and the user gets no
     * message.
     */
    public static void gotoBrowser(Activity activity, String gotoUrl){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoUrl));
            activity.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void startQQ(Activity acticity, String QQ){
        try {
            String url="";
            // An empty number does nothing, and a null number throws on equals and is caught
            // below.
            if(QQ.equals("")){
                return;
            }else{
                url = "mqqwpa://im/chat?chat_type=crm&uin="+QQ;
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                // Checking resolveActivity first shows a toast instead of throwing when no app can
                // handle the scheme.
                if (intent.resolveActivity(acticity.getPackageManager()) != null) {
                    acticity.startActivity(intent);
                }else{
                    ToastUtils.show(acticity,"无法拉起客服QQ");
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void joinQQGroup(Activity acticity, String key) {
        Intent intent = new Intent();
        try {
            if(key.equals("")){
                return;
            }

            // key goes onto the end of the already-encoded URL as it is, so it must be URL-safe.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));

            if (intent.resolveActivity(acticity.getPackageManager()) != null) {
                acticity.startActivity(intent);
            } else {
                ToastUtils.show(acticity,"无法拉起QQ");
            }
        }catch(Exception e){
        }

    }
}
