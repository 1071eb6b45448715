/*
 * Status starts at 1; ResultLiveData sets 2 with data or 3 with an error.
 */
package app.database;

public final class Resource {

    public int status = 1;
    public Object data = null;
    public Throwable error = null;
}
