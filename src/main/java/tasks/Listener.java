package tasks;

/** Told when a TaskHolder lets go of what it holds (release()). */
public interface Listener {
    void onReleased(TaskHolder holder);
}
