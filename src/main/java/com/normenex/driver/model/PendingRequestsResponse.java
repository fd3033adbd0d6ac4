/*
 * The reply to a tracking upload, listing pending ride requests. The list is null when the field
 * is absent.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PendingRequestsResponse extends BaseResponse implements Serializable {

    @SerializedName("pending_requests")
    public List<RideRequest> pendingRequests;

}
