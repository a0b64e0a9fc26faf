/*
 * Gson model for the ad endpoint's reply: the JSON array under results becomes a list of MoreApp
 * entries, and getResults returns null when the key is absent.
 */
package com.milavia.app.hdbackgroundchanger.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResponse implements Serializable {

    @SerializedName("results")
    ArrayList<MoreApp> results;

    public ArrayList<MoreApp> getResults() {
        return results;
    }
}
