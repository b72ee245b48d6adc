// Stand-in for the NetEase NIM SDK: the handle of an asynchronous call (here it is done at once).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
