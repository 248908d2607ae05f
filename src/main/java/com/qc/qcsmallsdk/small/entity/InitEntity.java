/*
 * Carries a set of configuration values as plain mutable properties: mostly strings, plus two
 * nested holders, RealName with three int fields and Update with four string fields. Nothing here
 * validates, converts or defaults a value, so every string and nested reference reads null until
 * its setter runs, and each int in RealName reads 0. Each accessor only reads or writes its own
 * field, so setters can be called in any order and any number of times, with the last call
 * winning.
 */
package com.qc.qcsmallsdk.small.entity;

public class InitEntity {

    /**
     * Nested holder for update details; it stays null until setUpdate is called, so callers must
     * null-check it before reading its state, link, update_type or msg.
     */
    private Update update;
    /**
     * Nested holder whose three ints default to 0, so an unset value cannot be told apart from an
     * explicit 0 by reading it.
     */
    private RealName real_name;
    private String notice;
    private String con_mode;
    /**
     * Stored as text with no parsing, so any time format is kept exactly as set.
     */
    private String time;
    private String wxshare_appid;
    private String wxshare_appkey;
    private String qqshare_appid;
    private String qqshare_appkey;
    private String adgdt_appid;
    private String adcsj_appid;
    /**
     * These three update strings are separate from the nested Update object, and nothing in this
     * class keeps the two in step.
     */
    private String upDownloadUrl;
    private String upVersion;
    private String upContent;
    private String adfb_appid;
    private String adgg_appid;
    private String fb_share_link;


    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public void setAdcsj_appid(String adcsj_appid) {
        this.adcsj_appid = adcsj_appid;
    }

    public String getAdgdt_appid() {
        return adgdt_appid;
    }

    public void setAdgdt_appid(String adgdt_appid) {
        this.adgdt_appid = adgdt_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public void setQqshare_appid(String qqshare_appid) {
        this.qqshare_appid = qqshare_appid;
    }

    public String getQqshare_appkey() {
        return qqshare_appkey;
    }

    public void setQqshare_appkey(String qqshare_appkey) {
        this.qqshare_appkey = qqshare_appkey;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public void setWxshare_appid(String wxshare_appid) {
        this.wxshare_appid = wxshare_appid;
    }

    public String getWxshare_appkey() {
        return wxshare_appkey;
    }

    public void setWxshare_appkey(String wxshare_appkey) {
        this.wxshare_appkey = wxshare_appkey;
    }

    public String getCon_mode() {
        return con_mode;
    }

    public void setCon_mode(String con_mode) {
        this.con_mode = con_mode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public RealName getReal_name() {
        return real_name;
    }

    public void setReal_name(RealName real_name) {
        this.real_name = real_name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getUpDownloadUrl() {
        return upDownloadUrl;
    }

    public void setUpDownloadUrl(String upDownloadUrl) {
        this.upDownloadUrl = upDownloadUrl;
    }

    public String getUpVersion() {
        return upVersion;
    }

    public void setUpVersion(String upVersion) {
        this.upVersion = upVersion;
    }

    public String getUpContent() {
        return upContent;
    }

    public void setUpContent(String upContent) {
        this.upContent = upContent;
    }

    public String getAdfb_appid() {
        return adfb_appid;
    }

    public void setAdfb_appid(String adfb_appid) {
        this.adfb_appid = adfb_appid;
    }

    public String getAdgg_appid() {
        return adgg_appid;
    }

    public void setAdgg_appid(String adgg_appid) {
        this.adgg_appid = adgg_appid;
    }

    public String getFb_share_link() {
        return fb_share_link;
    }

    public void setFb_share_link(String fb_share_link) {
        this.fb_share_link = fb_share_link;
    }

    public static class RealName {

        private int is_realname;
        private int adult;

        /**
         * This getter and its setter sit above the field they use; Java allows a field to be
         * declared after the methods that reference it.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Unlike Update.getState, which returns a String, this state is an int, so code handling
         * both must not assume one type.
         */
        private int state;

        public int getAdult() {
            return adult;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getIs_realname() {
            return is_realname;
        }

        public void setIs_realname(int is_realname) {
            this.is_realname = is_realname;
        }
    }

    /**
     * Every field is a String, including state and update_type, so any numeric or flag meaning has
     * to be parsed by the caller.
     */
    public static class Update {
        private String state;
        private String link;
        private String update_type;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public void setUpdate_type(String update_type) {
            this.update_type = update_type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
