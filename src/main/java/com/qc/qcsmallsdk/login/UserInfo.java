/*
 * Plain data object with a getter and a setter per field. Nothing is checked, and when a reply
 * leaves a field out, the numeric and boolean fields keep their defaults of 0 and false.
 */
package com.qc.qcsmallsdk.login;

/**
 * The logged-in user, the content of the login replies; the field names are the JSON keys.
 */
public class UserInfo {
    private String token;
    private String auth_code;
    private String openid;
    private String user_account;
    private String phone;
    private String level;
    /**
     * Primitive longs, so an absent value reads 0 and cannot be told apart from a real zero.
     */
    private long limit;
    private long expire_in;
    private String notice;
    private boolean is_reg;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(long expire_in) {
        this.expire_in = expire_in;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * The getter follows the JavaBeans is-prefix form for a boolean field named is_reg, which
     * gives the doubled name.
     */
    public boolean isIs_reg() {
        return is_reg;
    }

    public void setIs_reg(boolean is_reg) {
        this.is_reg = is_reg;
    }
}
