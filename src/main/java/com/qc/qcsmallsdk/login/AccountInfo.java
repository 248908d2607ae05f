/*
 * Plain holder of a user name and a password; both stay null until set.
 */
package com.qc.qcsmallsdk.login;

/**
 * A new random account, the content of /v1/random.
 */
public class AccountInfo {
    private String username;
    private String pwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
