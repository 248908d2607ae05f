/*
 * Envelope for JSON replies: status code as text, message, typed payload.
 */
package com.qc.qcbasecompose.network;

public class BaseResponse<T> {
    public String ret;
    public String msg;
    public T content;


}
