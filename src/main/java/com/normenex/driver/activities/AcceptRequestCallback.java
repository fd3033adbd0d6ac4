/*
 * Handles the reply to an accept sent from VRequests. A reply whose success flag is false shows a
 * toast with its message. A successful reply shows a toast for a scheduled request; for any other
 * request it opens MainActivity with the go_splash action, which MainActivity turns into a route.
 */
package com.normenex.driver.activities;

import android.content.Intent;

import com.normenex.driver.MainActivity;
import com.normenex.driver.callback.DefaultResultCallback;
import com.normenex.driver.helper.AppUtils;
import com.normenex.driver.model.BaseResponse;
import com.normenex.driver.model.RideRequest;

class AcceptRequestCallback extends DefaultResultCallback<BaseResponse> {
    /**
     * Supplies context and startActivity; its context field is set in VRequests.onCreate.
     */
    final VRequests activity;
    final RideRequest request;

    AcceptRequestCallback(VRequests activity, RideRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        if (response.success) {
            if (request.scheduled) {
                AppUtils.showToast(activity.context, "Servicio programado aceptado");
            } else {
                final Intent intent = new Intent(activity.context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("go_splash");
                activity.startActivity(intent);
            }
        } else {
            AppUtils.showToast(activity.context, "No puedes aceptar este servicio: " + response.message);
        }
    }
}
