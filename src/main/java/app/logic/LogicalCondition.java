package app.logic;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import dispatch.TaskDispatcher;

/**
 * The switchMap function of the download-list search (QueryViewModel, kind 14): maps the query
 * to the live list of downloads TaskDispatcher.apply builds for it (filter, name and sort).
 */
public final class LogicalCondition implements Function<Object, LiveData<Object>> {

    public final int kind;
    public final Object target;

    public LogicalCondition(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public LiveData<Object> apply(Object query) {
        return (LiveData<Object>) new TaskDispatcher(kind, target).apply(query);
    }
}
