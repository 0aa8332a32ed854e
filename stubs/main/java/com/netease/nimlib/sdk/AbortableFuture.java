/*
 * Plain stand-in for the NIM SDK's pending request (see NIMClient).
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
