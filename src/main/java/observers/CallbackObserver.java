package observers;

import androidx.lifecycle.Observer;

import dispatch.TaskDispatcher;

/**
 * Observer of a phone folder listing (kind 19 the file picker, 20 the download-folder picker): it
 * hands each result to the shared dispatcher, which fills the list or shows the empty or error
 * state.
 */
public final class CallbackObserver implements Observer<Object> {

    public final TaskDispatcher dispatcher;

    public CallbackObserver(int kind, Object target) {
        this.dispatcher = new TaskDispatcher(kind, target);
    }

    @Override
    public void onChanged(Object value) {
        dispatcher.onChanged(value);
    }
}
