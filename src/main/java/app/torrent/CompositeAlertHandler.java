/*
 * Chains two alert handlers into a binary tree so that one handler slot can fan out to many.
 * onAlert forwards each registration to the first branch and then to the second. remove rebuilds
 * the tree without a given handler, matching by identity.
 */
package app.torrent;

import app.task.ReceiverRegistration;

public final class CompositeAlertHandler implements AlertHandler {

    public final AlertHandler first;
    public final AlertHandler second;

    /**
     * Removal compares by reference, not equals. It returns null when the whole node is the
     * target, and it replaces a composite by its other branch when a direct child matches.
     * Otherwise it recurses into both branches. A new node is built only if either side changed,
     * so removing an absent handler returns the same instance. Example: removing B from ((A,B),C)
     * gives remove((A,B),B)=A and remove(C,B)=C, so the result is a new (A,C).
     */
    public static AlertHandler remove(AlertHandler alertHandler, AlertHandler value) {
        if (alertHandler == value ||
                alertHandler == null) {
            return null;
        } else if (alertHandler instanceof CompositeAlertHandler) {
            CompositeAlertHandler current = (CompositeAlertHandler)alertHandler;

            AlertHandler s = current.second;
            AlertHandler f = current.first;
            if (value == f) {
                return s;
            } else if (value == s) {
                return f;
            }
            AlertHandler removedFromFirst = remove(f, value);
            AlertHandler removedFromSecond = remove(s, value);
            if (removedFromFirst != f || removedFromSecond != s) {
                if (removedFromFirst == null) {
                    return removedFromSecond;
                } else if (removedFromSecond == null) {
                    return removedFromFirst;
                } else {
                    return new CompositeAlertHandler(removedFromFirst, removedFromSecond);
                }
            }
        }
        return alertHandler;
    }

    public CompositeAlertHandler(AlertHandler first, AlertHandler second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int[] getAlertTypes() {
        // A composite reports no alert types of its own.
        return null;
    }

    @Override
    public void onAlert(ReceiverRegistration receiverRegistration) {
        this.first.onAlert(receiverRegistration);
        this.second.onAlert(receiverRegistration);
    }
}
