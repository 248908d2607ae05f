package com.qc.qcsmallsdk;

public final class R {
    private R() {/*cannot be instantiated*/}
}
