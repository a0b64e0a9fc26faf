// Stand-in for the OneSignal 3.x push SDK, which is not served here. No push arrives from a server;
// OneSignal.handleNotificationOpen(JSONObject) delivers a notification-open with the given additional
// data to the handler registered through startInit(...).setNotificationOpenedHandler(...).init().
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
