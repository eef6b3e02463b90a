// Stand-in for Boxing (com.bilibili:boxing): the result of showing an image through the app's media loader.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
