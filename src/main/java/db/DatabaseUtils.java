package db;

/** The storage paths and size formatting under this package's name: see storage.DatabaseUtils. */
public class DatabaseUtils extends storage.DatabaseUtils {
}
