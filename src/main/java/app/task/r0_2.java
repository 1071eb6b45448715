package app.task;

import app.ui.ExecutorsHolder;

/**
 * Per-APK step of a split-APK install (AppRunnable kinds 19 and 23): once an APK of the bundle has gone
 * into the install session, the install screen shows "parsing <file>" for it. The message is
 * RunnableTask's (kind 15 phone, 20 TV, payload the APK File); it touches views, so it is handed
 * to the main thread whichever executor runs this step.
 */
public final class r0_2 implements Runnable {

    public final Object target;
    public final int kind;
    public final Object payload;

    public r0_2(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        ExecutorsHolder.executors.mainExecutor.execute(new RunnableTask(this.target, this.kind, this.payload));
    }
}
