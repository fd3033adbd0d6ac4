/*
 * Holds display and tracking settings decoded from the stored "settings.v1" JSON by
 * PrefsStore.getSettings. AppUtils.formatNumber uses decimalsVisible and the two separators.
 * Fields missing from the JSON stay null, 0 or false.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppSettings extends BaseResponse implements Serializable {

    @SerializedName("decimals_separator")
    public String decimalsSeparator;
    @SerializedName("thousands_separator")
    public String thousandsSeparator;
    /**
     * Used as the precision in a "%,.Nf" format, so a value of 2 shows two decimals.
     */
    @SerializedName("decimals_visible")
    public int decimalsVisible;
    @SerializedName("show_app_points")
    public boolean showAppPoints;
    @SerializedName("distance_unit_measure")
    public String distanceUnitMeasure;
    @SerializedName("coin")
    public String coin;
    @SerializedName("client_code")
    public String clientCode;
    @SerializedName("send_firebase_point_distance")
    public int sendFirebasePointDistance;
    @SerializedName("send_firebase_point_time")
    public int sendFirebasePointTime;
    @SerializedName("time_tracking")
    public int timeTracking;

}
