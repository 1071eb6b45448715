/*
 * Builds one BookmarkRepository when this class loads and shares it through a volatile static.
 */
package app.database.repository;

public abstract class BookmarkRepositoryProvider {

    public static volatile BookmarkRepository repository = new BookmarkRepository();

}
