/*
 * Wraps one HttpRequest per instance, aimed at the stored server URL plus "/driver" and carrying
 * the stored token as a persistent parameter. Each call sets a path and body params, then fires
 * the request asynchronously. HttpRequest clears the path and body params after firing, so the
 * token is the only value kept between calls. Results arrive through the ResultCallback, except
 * for sendLog, which has none.
 */
package com.normenex.driver.helper;

import android.content.Context;

import com.normenex.driver.model.BaseResponse;
import com.normenex.driver.model.PendingRequestsResponse;
import com.normenex.driver.model.RequestListResponse;
import com.normenex.driver.model.TrackPoint;
import com.normenex.driver.callback.ResultCallback;

public class DriverApi {

    private final HttpRequest http;

    public DriverApi(Context context) {
        http = new HttpRequest();
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        String baseUrl = prefsStore.getUrl() + "/driver";
        http.setBaseUrl(baseUrl);
        setAuthToken(context);
    }

    public static DriverApi create(Context context) {
        return new DriverApi(context);
    }

    /**
     * Re-reads the token through PrefsStore.init, which replaces the shared PrefsStore instance.
     * Calling this again overwrites the "token" param.
     */
    public void setAuthToken(Context context) {
        PrefsStore prefsStore = PrefsStore.init(context);
        String token = prefsStore.getToken();
        http.addParam("token", token);
    }

    public void sendTracking(Context context, TrackPoint trackPoint, String mode, ResultCallback<PendingRequestsResponse> callback) {
        http.setPath("/me/tracking");
        int batteryLevel = AppUtils.getBatteryLevel(context);
        http.addBodyParam("lat", trackPoint.latitude);
        http.addBodyParam("lng", trackPoint.longitude);
        http.addBodyParam("course", trackPoint.course);
        http.addBodyParam("speed", trackPoint.speed);
        http.addBodyParam("battery_level", batteryLevel);
        http.addBodyParam("mode", mode);
        // Sent as GET, so the position, battery level and mode travel in the URL query together
        // with the token.
        http.get(PendingRequestsResponse.class, callback);
    }

    public void rejectRequest(int requestId, ResultCallback<BaseResponse> callback) {
        http.setPath("/requests/reject");
        http.addBodyParam("id", requestId);
        http.get(BaseResponse.class, callback);
    }

    public void getRequests(ResultCallback<RequestListResponse> callback) {
        http.setPath("/requests");
        http.get(RequestListResponse.class, callback);
    }

    public void acceptRequest(int requestId, ResultCallback<BaseResponse> callback) {
        http.setPath("/requests/accept");
        http.addBodyParam("id", requestId);
        http.get(BaseResponse.class, callback);
    }

    /**
     * Fire-and-forget POST: there is no callback, so success or failure is never reported.
     */
    public void sendLog(String name, String data) {
        http.setPath("/me/log");
        http.addBodyParam("name", name);
        http.addBodyParam("data", data);
        http.post();
    }
}
