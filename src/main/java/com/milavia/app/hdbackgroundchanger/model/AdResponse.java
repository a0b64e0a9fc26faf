package com.milavia.app.hdbackgroundchanger.model;

import com.google.a.a.c_2;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResponse implements Serializable {

    /**
     * Gson maps the JSON key "results" onto this field; renaming the key breaks parsing silently
     * and leaves the field null.
     */
    @c_2(a = "results")
    ArrayList<AdItem> results;

    /**
     * May return null when the response has no "results" key, so callers must check before
     * iterating.
     */
    public ArrayList<AdItem> getResults() {
        return results;
    }
}
