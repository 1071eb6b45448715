/*
 * Holds the process-wide HomeRepository, created when this class loads.
 */
package app.database.repository;

public abstract class HomeHolder {
    public static volatile HomeRepository instance = new HomeRepository();
}
