/*
 * The reply to the ride request list call, with the requests under "items". The list is null when
 * the field is absent.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestListResponse extends BaseResponse implements Serializable {

    @SerializedName("items")
    public List<RideRequest> items;
}
