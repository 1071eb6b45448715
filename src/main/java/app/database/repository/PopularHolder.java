/*
 * Holds the process-wide PopularRepository, created when this class loads.
 */
package app.database.repository;

public abstract class PopularHolder {
    public static volatile PopularRepository instance = new PopularRepository();
}
