/*
 * Product data nested in a ride request, holding only whether to hide its price.
 */
package com.normenex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product extends BaseResponse implements Serializable {

    @SerializedName("hide_price")
    public boolean hidePrice;

}
