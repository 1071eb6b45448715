package app.database;

import com.belvetia.firedown.database.UploadDatabase;

/** The upload DAO under the name app.database.repository.UploadDao uses (see dao.UploadEntryDao). */
public class CloudTransferDao extends dao.UploadEntryDao {

    public CloudTransferDao(UploadDatabase database) {
        super(database);
    }
}
