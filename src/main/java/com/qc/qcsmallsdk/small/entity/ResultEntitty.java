/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.qc.qcsmallsdk.small.entity;

public class ResultEntitty {
}
