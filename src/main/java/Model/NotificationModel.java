/*
 * Pairs a notification's id with its text, both strings, stored and returned unchanged, or null
 * when unset.
 */
package Model;

/**
 * A received notification: its id and text.
 */
public class NotificationModel {
    private String id;
    private String notification;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
