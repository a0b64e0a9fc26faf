/*
 * Stores expiry times per key as epoch milliseconds in a private preferences file. setExpiryHours
 * saves the current time plus the given hours under an id, and isExpired compares the current time
 * with that value. An id that was never set reads as 0, so it counts as expired.
 */
package com.milavia.app.hdbackgroundchanger.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class ExpiryPreferences {
    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static String languageKey = "choosen_language";

    public ExpiryPreferences(Context c) {
        // The preferences handle is static and is loaded only by the first constructor call; later
        // instances share it.
        if (preferences == null) {
            preferences = c.getSharedPreferences("app_vbuzz", Context.MODE_PRIVATE);
        }
    }

    public boolean isExpired(String id) {

        Long savedMills = preferences.getLong(id, 0);
        Long currentMills = Calendar.getInstance().getTimeInMillis();

        return currentMills > savedMills;

    }

    public boolean setExpiryHours(String id, float hours) {

        Calendar c = Calendar.getInstance();
        // Hours become milliseconds: 1.5 gives 1.5 × 3600000 = 5400000. Above about 596.5 hours
        // the product exceeds the int range, and the cast clamps it to Integer.MAX_VALUE, about
        // 24.8 days.
        c.setTimeInMillis(c.getTimeInMillis() + (int) (hours * 60 * 60 * 1000));

        editor = preferences.edit();
        editor.putLong(id, c.getTimeInMillis());
        // commit writes to storage before returning, so isExpired sees the new value immediately.
        editor.commit();
        return true;
    }


}
