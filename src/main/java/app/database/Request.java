package app.database;

import com.belvetia.firedown.database.UploadDatabase;

/**
 * The upload table's DAO as UploadDatabase_Impl builds it (R8 gave it this name). The parts live
 * in dao.UploadEntryDao.
 */
public final class Request extends CloudTransferDao {

    public Request(UploadDatabase database) {
        super(database);
    }
}
