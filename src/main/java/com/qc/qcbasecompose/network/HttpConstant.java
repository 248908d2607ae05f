/*
 * Code passed to onError or onFail when no HTTP status applies.
 */
package com.qc.qcbasecompose.network;

public interface HttpConstant {
	int REQUEST_ERROR = -1;
}
