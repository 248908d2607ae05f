/*
 * Holds the one adult flag of the real-name reply; it is 0 until set.
 */
package com.qc.qcsmallsdk.verifyname;

/**
 * The real-name reply: adult is 1 for an adult, 0 for a minor.
 */
public class VerifyNameEnitity {
    private int adult;

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
