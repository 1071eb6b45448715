package app.jobs;

import api.PopularActions;

/**
 * Reports a home popular entry on the server (kind 19), posted to the background executor by the
 * phone home screen.
 */
public final class ActionTask implements Runnable {

    public final PopularActions actions;

    public final Object item;

    public final String category;

    public final int kind;

    public ActionTask(PopularActions actions, Object item, String category, int kind) {
        this.actions = actions;
        this.item = item;
        this.category = category;
        this.kind = kind;
    }

    @Override
    public void run() {
        actions.report(item, category);
    }
}
