/*
 * Holds the process-wide OnBoardingRepository, created when this class loads.
 */
package app.database.repository;

public abstract class OnBoardingHolder {
    public static volatile OnBoardingRepository instance = new OnBoardingRepository();
}
