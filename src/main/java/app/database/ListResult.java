/*
 * Mutable status and payload; status starts at 1, and ResultLiveData mode 0 reuses one instance,
 * setting 2.
 */
package app.database;

public final class ListResult {

    public int status = 1;
    public Object data;
}
