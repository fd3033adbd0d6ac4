/*
 * Holds the "ok" flag and the "msg" text that every model here inherits from the JSON.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("ok")
    public boolean success;

    @SerializedName("msg")
    public String message;

}
