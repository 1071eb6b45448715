package tasks;

import app.task.RunnableTask;

/**
 * The address bar's inline-suggestion lookup (kind 25), run on the network executor. Its body is
 * the suggestion branch of the merged app.task.RunnableTask: it fetches the chosen engine's
 * suggestions for the typed text and stores the first one in the bar's suggestedText.
 */
public final class SuggestionRunnable implements Runnable {

    private final RunnableTask task;

    public SuggestionRunnable(Object target, int kind, Object payload) {
        this.task = new RunnableTask(target, kind, payload);
    }

    @Override
    public void run() {
        task.run();
    }
}
