package app.model;

/**
 * One entry of a cloud (Google Drive) folder listing, as parsed by app.viewmodel2.DriveViewModel:
 * a file, a folder, a shortcut (with the id and type of its target) or, in the list of the
 * uploads folder, an upload in progress (`transfer`).
 */
public class CloudFile {

    public String id;
    public String name;
    public String mimeType;
    /** The modified date, already formatted for display; empty for shortcuts. */
    public String modifiedDate;
    /** For shortcuts: the file or folder it points to. */
    public String targetId;
    public String targetMimeType;
    /** For an upload shown in the list: its row of the upload table. */
    public CloudTransfer transfer;

    public CloudFile(String id, String name, String mimeType, String modifiedDate) {
        this.id = id;
        this.name = name;
        this.mimeType = mimeType;
        this.modifiedDate = modifiedDate;
    }

    public CloudFile(String id, String name, String mimeType, String targetId, String targetMimeType) {
        this.id = id;
        this.name = name;
        this.mimeType = mimeType;
        this.modifiedDate = "";
        this.targetId = targetId;
        this.targetMimeType = targetMimeType;
    }

    /** An upload of the upload table, listed with the folder's files. */
    public CloudFile(CloudTransfer transfer) {
        this(String.valueOf(transfer.uid), transfer.fileName, transfer.fileMimeType, "");
        this.transfer = transfer;
    }
}
