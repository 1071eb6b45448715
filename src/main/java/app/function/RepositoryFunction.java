package app.function;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import dispatch.TaskDispatcher;

/**
 * The switchMap function of the bookmark (kind 15) and history (kind 16, the default branch)
 * repositories: maps the search text to the live list TaskDispatcher.apply builds for it (all
 * rows for an empty text, else the rows whose url contains it).
 */
public final class RepositoryFunction implements Function<Object, LiveData<Object>> {

    public final int kind;
    public final Object target;

    public RepositoryFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public LiveData<Object> apply(Object search) {
        return (LiveData<Object>) new TaskDispatcher(kind, target).apply(search);
    }
}
