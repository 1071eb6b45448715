/*
 * Alert consumer contract: the alert type codes it wants, plus a callback for each delivered
 * registration.
 */
package app.torrent;

import app.task.ReceiverRegistration;

public interface AlertHandler {

    int[] getAlertTypes();

    void onAlert(ReceiverRegistration receiverRegistration);
}
