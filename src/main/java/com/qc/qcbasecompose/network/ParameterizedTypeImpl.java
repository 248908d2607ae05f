/*
 * Holds a raw class and its type arguments behind the ParameterizedType interface, so
 * reflection-based code can be handed a generic type assembled from values.
 */
package com.qc.qcbasecompose.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type such as BaseResponse&lt;T&gt; built at run time, for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
  private final Class raw;
  private final Type[] args;

  public ParameterizedTypeImpl(Class raw, Type[] args) {
    this.raw = raw;
    // A null array becomes empty, so getActualTypeArguments never fails on clone().
    this.args = args != null ? args : new Type[0];
  }

  @Override
  public Type[] getActualTypeArguments() {
    // A copy, so a caller that edits the returned array cannot change this type.
    return args.clone();
  }

  @Override
  public Type getRawType() {
    return raw;
  }

  @Override
  public Type getOwnerType() {
    return null;
  }
}
