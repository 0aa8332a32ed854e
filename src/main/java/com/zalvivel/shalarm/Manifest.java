/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.zalvivel.shalarm;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.zalvivel.shalarm.permission.RECEIVE_MSG";
  }
}
