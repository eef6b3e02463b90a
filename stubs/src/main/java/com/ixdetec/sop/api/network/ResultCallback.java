// Stand-in for the BQMM emoji SDK's open API (renamed com.ixdetec): hears a parsed result or failure.
package com.ixdetec.sop.api.network;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
