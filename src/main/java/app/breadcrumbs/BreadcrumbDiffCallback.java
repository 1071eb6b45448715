/*
 * Tells list diffing whether two items are the same entry and, if so, whether what the entry shows
 * has changed. It covers thirteen item kinds and picks one by the type code fixed at construction.
 * areItemsTheSame matches kinds by an id, uid, index or path hash. areContentsTheSame compares the
 * fields each kind displays. Both switches cast both arguments to the kind for that one code, so
 * an instance must only receive items of that kind; any other kind fails with ClassCastException.
 * Codes 0 to 11 each have a case, and any other value falls to the history entry branch.
 */
package app.breadcrumbs;

import app.model.BookmarkEntry;
import app.model.CloudFile;
import app.model.CloudTransfer;
import model.DownloadItem;
import model.DownloadItem2;
import entity.FileEntity;
import app.model.FileItem;
import app.model.HistoryEntry;
import app.model.HomeRow;
import app.model.HomeSection;
import model.PopularItem;
import model.SearchItem;

import androidx.recyclerview.widget.DiffUtil;

public final class BreadcrumbDiffCallback extends DiffUtil.ItemCallback {

    /**
     * Fixed for the instance and read by both switches. Breadcrumb lists need 0, the only case
     * that casts to Breadcrumb.
     */
    private final int type;

    public BreadcrumbDiffCallback(int type){
        this.type = type;
    }

    // Compares item identities
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (type){
            case 1:
                // Home sections are identified by their index field alone.
                return ((HomeSection) oldItem).index == ((HomeSection) newItem).index;
            case 5:
                return ((HomeRow) oldItem).id == ((HomeRow) newItem).id;
            case 6:
                return ((FileEntity) oldItem).uid == ((FileEntity) newItem).uid;
            case 7:
                return ((FileItem) oldItem).id == ((FileItem) newItem).id;
            case 4:
                // CloudFile ids are compared with equals, so a null id on the old item throws
                // NullPointerException.
                return ((CloudFile) oldItem).id.equals(((CloudFile) newItem).id);
            case 10:
                return ((CloudTransfer) oldItem).uid == ((CloudTransfer) newItem).uid;
            case 9:
                return ((SearchItem) oldItem).id == ((SearchItem) newItem).id;
            case 8:
                // PopularItem ids go through a9.a_2.b instead of the == used by most other kinds.
                return a9.a_2.b(((PopularItem) oldItem).id, ((PopularItem) newItem).id);
            case 0:
                // Both breadcrumb adapters fill pathHash from path.hashCode(), so a crumb keeps
                // its identity as long as its path text is unchanged, even if its label changes.
                return ((Breadcrumb) oldItem).pathHash == ((Breadcrumb) newItem).pathHash;
            case  2:
                return ((DownloadItem) oldItem).id == ((DownloadItem) newItem).id;
            case  3:
                return ((DownloadItem2) oldItem).uid == ((DownloadItem2) newItem).uid;
            case 11:
                return ((BookmarkEntry) oldItem).id == ((BookmarkEntry) newItem).id;
            default:
                // Reached by code 12 and by any negative code or code above 11, all of which are
                // treated as history entries.
                return ((HistoryEntry) oldItem).id == ((HistoryEntry) newItem).id;
        }
    }

    // Compares item contents
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (type) {
            case 1:
                // areItemsTheSame has already matched the index, so only the item lists, compared
                // through a9.a_2.b, decide here.
                return a9.a_2.b(((HomeSection) oldItem).items, ((HomeSection) newItem).items);
            case 5:
                // type is compared with ==. historyItem and onBoardingDataItem each count as
                // unchanged when both are null, or both are present with equal id or uid.
                HomeRow homeRowOld = (HomeRow) oldItem;
                HomeRow homeRowNew = (HomeRow) newItem;
                // The payload of each row type: bookmarks, popular entries, a history entry or
                // an onboarding card (compared by id).
                return homeRowOld.type  == homeRowNew.type
                        && a9.a_2.b(homeRowOld.refLiveData, homeRowNew.refLiveData)
                        && a9.a_2.b(homeRowOld.popularLiveData, homeRowNew.popularLiveData)
                        && (homeRowOld.historyItem == null ? homeRowNew.historyItem == null
                        : homeRowNew.historyItem != null && homeRowOld.historyItem.id == homeRowNew.historyItem.id)
                        && (homeRowOld.onBoardingDataItem == null ? homeRowNew.onBoardingDataItem == null
                        : homeRowNew.onBoardingDataItem != null && homeRowOld.onBoardingDataItem.uid == homeRowNew.onBoardingDataItem.uid);
            case 6:
                FileEntity fileEntityOld = (FileEntity) oldItem;
                FileEntity fileEntityNew = (FileEntity) newItem;
                // A null name, url or mime type on the old item makes the contents count as
                // changed, even when the new item's is null too.
                return fileEntityOld.fileName != null
                        && (fileEntityOld.fileName.equals(fileEntityNew.fileName))
                        && fileEntityOld.url != null
                        && (fileEntityOld.url.equals(fileEntityNew.url))
                        && fileEntityOld.fileMimeType != null
                        && (fileEntityOld.fileMimeType.equals(fileEntityNew.fileMimeType))
                        && a9.a_2.b(fileEntityOld.fileImg, fileEntityNew.fileImg)
                        && fileEntityOld.size == fileEntityNew.size
                        && fileEntityOld.position == fileEntityNew.position
                        && fileEntityOld.count == fileEntityNew.count
                        && fileEntityOld.likeCount == fileEntityNew.likeCount;
            case 7:
                FileItem fileItemOld = (FileItem) oldItem;
                // mimetype goes through a9.a_2.b, so it may be null on either side.
                FileItem fileItemNew = (FileItem) newItem;
                // path and name must be non-null on the old item.
                return fileItemOld.size == fileItemNew.size
                        && fileItemOld.lastModified == fileItemNew.lastModified
                        && a9.a_2.b(fileItemOld.mimetype, fileItemNew.mimetype)
                        && fileItemOld.path.equals(fileItemNew.path)
                        && fileItemOld.name.equals(fileItemNew.name);
            case 4:
                // The name must be non-null on the old item. A transfer appearing or disappearing
                // also counts as a change.
                CloudFile cloudFileOld = (CloudFile)  oldItem;
                CloudFile cloudFileNew = (CloudFile)  newItem;
                // The name, and the upload shown in the row (its progress changes the row).
                return cloudFileOld.name.equals(cloudFileNew.name)
                        && (cloudFileOld.transfer == null ? cloudFileNew.transfer == null
                        : cloudFileNew.transfer != null && cloudFileOld.transfer.fileProgress == cloudFileNew.transfer.fileProgress);
            case 10:
                CloudTransfer cloudTransferOld = (CloudTransfer) oldItem;
                CloudTransfer cloudTransferNew = (CloudTransfer) newItem;
                // A null name, path or url on the old item always reports a change. Progress is
                // compared, so every update rebinds.
                return cloudTransferOld.fileStatus == cloudTransferNew.fileStatus
                        && cloudTransferOld.fileName != null
                        && (cloudTransferOld.fileName.equals(cloudTransferNew.fileName))
                        && cloudTransferOld.filePath != null
                        && (cloudTransferOld.filePath.equals(cloudTransferNew.filePath))
                        && cloudTransferOld.fileProgress == cloudTransferNew.fileProgress
                        && cloudTransferOld.fileSize == cloudTransferNew.fileSize
                        && cloudTransferOld.filePaused == cloudTransferNew.filePaused
                        && cloudTransferOld.fileErrorMessage == cloudTransferNew.fileErrorMessage
                        && cloudTransferOld.fileUrl != null
                        && (cloudTransferOld.fileUrl.equals(cloudTransferNew.fileUrl));
            case 9:
                SearchItem searchItemOld = (SearchItem) oldItem;
                SearchItem searchItemNew = (SearchItem) newItem;
                // text must be non-null on the old item. subtitle goes through a9.a_2.b, and the
                // item type is compared with ==.
                return searchItemOld.text.equals(searchItemNew.text)
                        && a9.a_2.b(searchItemOld.subtitle, searchItemNew.subtitle)
                        && searchItemOld.type == searchItemNew.type;
            case 8:
                PopularItem popularItemOld = (PopularItem) oldItem;
                PopularItem popularItemNew = (PopularItem) newItem;
                // A null name or url on the old item always reports a change. Counts, image and
                // position are compared too.
                return popularItemOld.name != null
                        && (popularItemOld.name.equals(popularItemNew.name))
                        && popularItemOld.url != null
                        && (popularItemOld.url.equals(popularItemNew.url))
                        && a9.a_2.b(popularItemOld.image, popularItemNew.image)
                        && popularItemOld.value == popularItemNew.value
                        && popularItemOld.likes == popularItemNew.likes
                        && popularItemOld.position == popularItemNew.position;
            case 0:
                Breadcrumb breadcrumbOld = (Breadcrumb) oldItem;
                Breadcrumb breadcrumbNew = (Breadcrumb) newItem;
                // Label and path must both be non-null on the old crumb. A changed label with the
                // same path rebinds the crumb without counting as a new item.
                return breadcrumbOld.label.equals(breadcrumbNew.label) && breadcrumbOld.path.equals(breadcrumbNew.path);
            case 2:
                DownloadItem downloadItemOld = (DownloadItem) oldItem;
                DownloadItem downloadItemNew = (DownloadItem) newItem;
                // url must be non-null on the old item. A null metadata on the old item always
                // reports a change.
                return a9.a_2.b(downloadItemOld.name, downloadItemNew.name)
                        && a9.a_2.b(downloadItemOld.fileName, downloadItemNew.fileName)
                        && downloadItemOld.url.equals(downloadItemNew.url)
                        && downloadItemOld.metadata != null
                        && downloadItemOld.metadata.equals(downloadItemNew.metadata);
            case 3:
                DownloadItem2 downloadItem2Old = (DownloadItem2) oldItem;
                DownloadItem2 downloadItem2New = (DownloadItem2) newItem;
                // Only the name is null-checked on the old item; path, url and mimeType must be
                // non-null.
                return downloadItem2Old.fileStatus == downloadItem2New.fileStatus
                        && downloadItem2Old.fileName != null
                        && downloadItem2Old.fileName.equals(downloadItem2New.fileName)
                        && downloadItem2Old.filePath.equals(downloadItem2New.filePath)
                        && downloadItem2Old.fileUrl.equals(downloadItem2New.fileUrl)
                        && downloadItem2Old.fileSize == downloadItem2New.fileSize
                        && downloadItem2Old.fileProgress == downloadItem2New.fileProgress
                        && downloadItem2Old.filePaused == downloadItem2New.filePaused
                        && a9.a_2.b(downloadItem2Old.fileImg, downloadItem2New.fileImg)
                        && downloadItem2Old.fileMimeType.equals(downloadItem2New.fileMimeType);
            case 11:
                BookmarkEntry bookmarkEntryOld = (BookmarkEntry) oldItem;
                BookmarkEntry bookmarkEntryNew = (BookmarkEntry) newItem;
                // title and url must be non-null on the old bookmark.
                return bookmarkEntryOld.title.equals(bookmarkEntryNew.title)
                        && bookmarkEntryOld.url.equals(bookmarkEntryNew.url)
                        && a9.a_2.b(bookmarkEntryOld.iconUrl, bookmarkEntryNew.iconUrl);
            default:
                HistoryEntry historyEntryOld = (HistoryEntry) oldItem;
                HistoryEntry historyEntryNew = (HistoryEntry) newItem;
                // title and url must be non-null on the old entry. A changed date alone makes the
                // row count as changed.
                return historyEntryOld.title.equals(historyEntryNew.title)
                        && historyEntryOld.url.equals(historyEntryNew.url)
                        && historyEntryOld.date == historyEntryNew.date;
        }

    }
}
