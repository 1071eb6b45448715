package app.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of the notifications the download service posts for finished downloads and uploads. Each
 * takes the next number, so one finish notification never replaces another; they start above 100,
 * the update notification's id (the services' foreground notifications use 98 and 99).
 */
public final class NotificationIds {

    public static final AtomicInteger counter = new AtomicInteger(100);

    /** The update check's notification (progress, then "ready to install"). */
    public static final int UPDATE = 100;

    /** The download service's own foreground notification. */
    public static final int DOWNLOADS = 99;

    /** The update service's foreground notification while it checks. */
    public static final int STATUS = 98;

    private NotificationIds() {
    }
}
