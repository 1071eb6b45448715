package items;

import app.model.CloudTransfer;

/**
 * The extra row at the end of the TV upload list (TaskDispatcher kind 25 appends it once to a
 * non-empty list): a CloudTransfer in state 3, which UploadAdapter shows as the
 * fragment_upload_item_clear row. Its uid is -1, which no stored upload has.
 */
public final class CloudHeader extends CloudTransfer {

    public CloudHeader() {
        this.uid = -1;
        this.fileStatus = 3;
    }
}
