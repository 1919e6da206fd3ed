package com.selmelio;

/**
 * Notifications (home tile notification_txt).
 */
public class NotificationList extends PlainScreen {
    public NotificationList() {
        // Back returns to the "home" tab of HomePage, via PlainScreen.
        super(R.string.notification_txt, "home");
    }
}
