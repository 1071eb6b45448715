package entity;

/**
 * A row the download DAO stores: the type app.database.DownloadDao.insert takes. The stored
 * download, model.DownloadItem2, is the one implementation.
 */
public interface ItemEntity {
}
