/*
 * One ride request as sent by the server. It holds origin and destination as TrackPoint objects,
 * nested product and client objects, and summary figures. DriverApi accepts or rejects a request
 * by its id.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RideRequest extends BaseResponse implements Serializable {

    /**
     * Sent as the "id" body param to the accept and reject calls.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("ts_name")
    public String tsName;

    @SerializedName("distance")
    public double distance;

    @SerializedName("duration")
    public int duration;

    @SerializedName("price_total")
    public float priceTotal;

    @SerializedName("org")
    public TrackPoint origin;
    @SerializedName("dst")
    public TrackPoint destination;
    @SerializedName("time_left")
    public int timeLeft;
    @SerializedName("product")
    public Product product;
    @SerializedName("polyline")
    public String polyline;
    @SerializedName("scheduled")
    public boolean scheduled;
    @SerializedName("client")
    public Client client;

}
