/*
 * Receives the request list fetched by VRequests.checkPendingRequests, logs its success flag and
 * message, and on success passes the items to VRequests.enqueueRequests, which may open the
 * request screen.
 */
package com.normenex.driver.activities;

import android.content.Context;
import android.util.Log;

import com.normenex.driver.callback.DefaultResultCallback;
import com.normenex.driver.model.RequestListResponse;

final class PendingRequestsCallback extends DefaultResultCallback<RequestListResponse> {
    final Context context;

    PendingRequestsCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(RequestListResponse response) {
        Log.i("ACS.Requests", "initCheck(onSuccess(" + response.success + " : msg " + response.message);
        // A false flag drops the list; errors are ignored by the base class.
        if (response.success) {
            VRequests.enqueueRequests(context, response.items);
        }
    }
}
