// Stand-in for the BQMM emoji SDK's open API (renamed com.ixdetec): hears a request's reply or failure.
package com.ixdetec.sop.api.network;

import com.ixdetec.sop.api.models.RawResponse;

public interface ResponseListener {

    void onSuccess(RawResponse response);

    void onError(Throwable error);
}
