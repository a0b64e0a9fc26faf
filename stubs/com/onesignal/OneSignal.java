// Stand-in for the OneSignal 3.x push SDK, which is not served here. No push arrives from a server;
// OneSignal.handleNotificationOpen(JSONObject) delivers a notification-open with the given additional
// data to the handler registered through startInit(...).setNotificationOpenedHandler(...).init().
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Delivers the opening of a notification whose payload carries additionalData. */
    public static void handleNotificationOpen(JSONObject additionalData) {
        // An open before init() is dropped here; the 3.x SDK holds it until a handler is set.
        if (openedHandler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
