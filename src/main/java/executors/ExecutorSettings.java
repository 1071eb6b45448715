package executors;

/**
 * Settings of the shared executors (app.ui.ExecutorsHolder): the size of the background pool the
 * database callbacks queue their seed tasks on.
 */
public final class ExecutorSettings {

    public static final int poolSize = Math.max(2, Runtime.getRuntime().availableProcessors());

    private ExecutorSettings() {
    }
}
