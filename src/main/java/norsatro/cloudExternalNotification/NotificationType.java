/*
 * Kinds of notification, each mapped to its own colours by JPanelNotification.setType.
 */
package norsatro.cloudExternalNotification;

public enum NotificationType {
    DONE,
    ERROR,
    CONFLICT;
}
