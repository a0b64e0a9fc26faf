/*
 * A Gson-mapped entry of the more-apps list. The SerializedName annotations bind the snake_case
 * JSON keys to the fields, and Serializable lets an item travel in an Intent or a Bundle.
 */
package com.milavia.app.hdbackgroundchanger.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One app of the "more apps" list served by GetAdForPackage.php.
 */
public class MoreApp implements Serializable {

    @SerializedName("app_name")
    String appName;
    @SerializedName("app_icon")
    String appIcon;
    @SerializedName("package_name")
    String packageName;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }
}
