/*
 * Reply handler for the reject call in VRequests; success is ignored, and DefaultResultCallback
 * also ignores errors and cancellation.
 */
package com.normenex.driver.activities;

import com.normenex.driver.callback.DefaultResultCallback;
import com.normenex.driver.model.BaseResponse;

class IgnoreResultCallback extends DefaultResultCallback<BaseResponse> {
    final VRequests activity;

    IgnoreResultCallback(VRequests activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
    }
}
