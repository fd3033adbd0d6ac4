/*
 * A client record with an id and an average rating, read from a ride request or from the stored
 * "user.v7" JSON.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Client extends BaseResponse implements Serializable {

    @SerializedName("id")
    public int clientId;

    @SerializedName("rating_average")
    public float ratingAverage;

}
