/*
 * Builds one HistoryRepository when this class loads and shares it through a volatile static.
 */
package app.database.repository;

public abstract class HistoryRepositoryProvider {

    public static volatile HistoryRepository repository = new HistoryRepository();

}
