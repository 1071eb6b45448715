/*
 * Builds one SearchRepository when this class loads and shares it through a volatile static.
 */
package app.database.repository;

public abstract class SearchRepositoryProvider {

    public static volatile SearchRepository repository = new SearchRepository();

}
