/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.qc.qcloginsdk.dialog;

public interface Callable<T> {
    void call(T t);
}
