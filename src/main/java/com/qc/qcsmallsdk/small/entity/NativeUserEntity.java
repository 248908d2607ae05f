/*
 * Pairs a package-name string with a uid string; both start null and change only through their
 * plain setters.
 */
package com.qc.qcsmallsdk.small.entity;

public class NativeUserEntity {
    private String packgeName;
    private String uid;

    public String getPackgeName() {
        return packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
