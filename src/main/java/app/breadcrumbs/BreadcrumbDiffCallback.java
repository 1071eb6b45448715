package app.breadcrumbs;

import app.models.BookmarkEntry;
import app.models.CloudFile;
import app.models.CloudTransfer;
import app.models.DownloadItem;
import app.models.DownloadItem2;
import app.models.FileEntity;
import app.models.FileItem;
import app.models.HistoryEntry;
import app.models.HomeRow;
import app.models.HomeSection;
import app.models.PopularItem;
import app.models.SearchItem;

import androidx.recyclerview.widget.DiffUtil;

/**
 * One class serves every list. type picks the model that both items are cast to, so items of any
 * other class throw ClassCastException. Values not listed are treated as HistoryEntry.
 */
public final class BreadcrumbDiffCallback extends DiffUtil.ItemCallback {

    private final int type;

    public BreadcrumbDiffCallback(int type){
        this.type = type;
    }

    // Compares item identities
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Identity is the id field. Breadcrumbs use pathHash, which the adapters set from the
        // path's hashCode, so two paths with equal hashes count as the same crumb.
        switch (type){
            case 1:
                return ((HomeSection) oldItem).id == ((HomeSection) newItem).id;
            case 5:
                return ((HomeRow) oldItem).id == ((HomeRow) newItem).id;
            case 6:
                return ((FileEntity) oldItem).id == ((FileEntity) newItem).id;
            case 7:
                return ((FileItem) oldItem).id == ((FileItem) newItem).id;
            case 4:
                // CloudFile ids are objects compared with equals, so the old item's id must be
                // non-null.
                return ((CloudFile) oldItem).id.equals(((CloudFile) newItem).id);
            case 10:
                return ((CloudTransfer) oldItem).id == ((CloudTransfer) newItem).id;
            case 9:
                return ((SearchItem) oldItem).id == ((SearchItem) newItem).id;
            case 8:
                return ((PopularItem) oldItem).id == ((PopularItem) newItem).id;
            case 0:
                return ((Breadcrumb) oldItem).pathHash == ((Breadcrumb) newItem).pathHash;
            case  2:
                return ((DownloadItem) oldItem).id == ((DownloadItem) newItem).id;
            case  3:
                return ((DownloadItem2) oldItem).id == ((DownloadItem2) newItem).id;
            case 11:
                return ((BookmarkEntry) oldItem).id == ((BookmarkEntry) newItem).id;
            default:
                return ((HistoryEntry) oldItem).id == ((HistoryEntry) newItem).id;
        }
    }

    // Compares item contents
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (type) {
            case 1:
                return a9.a_2.b(((HomeSection) oldItem).content, ((HomeSection) newItem).content);
            case 5:
                HomeRow homeRowOld = (HomeRow) oldItem;
                HomeRow homeRowNew = (HomeRow) newItem;
                return homeRowOld.type  == homeRowNew.type
                        && homeRowOld.items != null
                        && homeRowNew.items != null
                        && a9.a_2.b(homeRowOld.items, homeRowNew.items)
                        && homeRowOld.group != null
                        && (homeRowOld.group.id != homeRowNew.group.id)
                        && homeRowOld.entry != null
                        && (homeRowOld.entry.id != homeRowNew.entry.id)
                        && a9.a_2.b(homeRowOld.extras, homeRowNew.extras);
            case 6:
                FileEntity fileEntityOld = (FileEntity) oldItem;
                FileEntity fileEntityNew = (FileEntity) newItem;
                // A null name, path or mimeType on the old item makes the contents count as
                // changed, even when the new item's is null too. Selection and progress are part
                // of the contents, so changing either rebinds the row.
                return fileEntityOld.name != null
                        && (fileEntityOld.name.equals(fileEntityNew.name))
                        && fileEntityOld.path != null
                        && (fileEntityOld.path.equals(fileEntityNew.path))
                        && fileEntityOld.mimeType != null
                        && (fileEntityOld.mimeType.equals(fileEntityNew.mimeType))
                        && fileEntityOld.size == fileEntityNew.size
                        && fileEntityOld.lastModified == fileEntityNew.lastModified
                        && fileEntityOld.selected == fileEntityNew.selected
                        && fileEntityOld.progress == fileEntityNew.progress;
            case 7:
                FileItem fileItemOld = (FileItem) oldItem;
                FileItem fileItemNew = (FileItem) newItem;
                // path and name must be non-null on the old item. Changes to fields other than
                // size, selection, path and name don't count as changes.
                return fileItemOld.size == fileItemNew.size
                        && fileItemOld.selected == fileItemNew.selected
                        && fileItemOld.path.equals(fileItemNew.path)
                        && fileItemOld.name.equals(fileItemNew.name);
            case 4:
                CloudFile cloudFileOld = (CloudFile)  oldItem;
                CloudFile cloudFileNew = (CloudFile)  newItem;
                // Only the name is compared, so changes to other CloudFile fields are not seen.
                return cloudFileOld.name.equals(cloudFileNew.name);
            case 10:
                CloudTransfer cloudTransferOld = (CloudTransfer) oldItem;
                CloudTransfer cloudTransferNew = (CloudTransfer) newItem;
                // As with FileEntity, a null name, path or url on the old item always reports a
                // change. Transferred bytes and progress are compared, so every update rebinds.
                return cloudTransferOld.status == cloudTransferNew.status
                        && cloudTransferOld.name != null
                        && (cloudTransferOld.name.equals(cloudTransferNew.name))
                        && cloudTransferOld.path != null
                        && (cloudTransferOld.path.equals(cloudTransferNew.path))
                        && cloudTransferOld.progress == cloudTransferNew.progress
                        && cloudTransferOld.size == cloudTransferNew.size
                        && cloudTransferOld.transferred == cloudTransferNew.transferred
                        && cloudTransferOld.url != null
                        && (cloudTransferOld.url.equals(cloudTransferNew.url))
                        && cloudTransferOld.selected == cloudTransferNew.selected;
            case 9:
                SearchItem searchItemOld = (SearchItem) oldItem;
                SearchItem searchItemNew = (SearchItem) newItem;
                return searchItemOld.text.equals(searchItemNew.text)
                        && searchItemOld.title.equals(searchItemNew.title)
                        && searchItemOld.type == searchItemNew.type;
            case 8:
                PopularItem popularItemOld = (PopularItem) oldItem;
                PopularItem popularItemNew = (PopularItem) newItem;
                // A null title, url or iconUrl on the old item always reports a change. Visits,
                // position, pin and selection are compared too.
                return popularItemOld.title != null
                        && (popularItemOld.title.equals(popularItemNew.title))
                        && popularItemOld.url != null
                        && (popularItemOld.url.equals(popularItemNew.url))
                        && popularItemOld.iconUrl != null
                        && (popularItemOld.iconUrl.equals(popularItemNew.iconUrl))
                        && popularItemOld.visits == popularItemNew.visits
                        && popularItemOld.position == popularItemNew.position
                        && popularItemOld.pinned == popularItemNew.pinned
                        && popularItemOld.selected == popularItemNew.selected;
            case 0:
                Breadcrumb breadcrumbOld = (Breadcrumb) oldItem;
                Breadcrumb breadcrumbNew = (Breadcrumb) newItem;
                // The old crumb's label and path must be non-null.
                return breadcrumbOld.label.equals(breadcrumbNew.label) && breadcrumbOld.path.equals(breadcrumbNew.path);
            case 2:
                DownloadItem downloadItemOld = (DownloadItem) oldItem;
                DownloadItem downloadItemNew = (DownloadItem) newItem;
                // name, path and url must be non-null on the old item. A null metadata on the old
                // item always reports a change.
                return downloadItemOld.name.equals(downloadItemNew.name)
                        && downloadItemOld.path.equals(downloadItemNew.path)
                        && downloadItemOld.url.equals(downloadItemNew.url)
                        && downloadItemOld.metadata != null
                        && downloadItemOld.metadata.equals(downloadItemNew.metadata);
            case 3:
                DownloadItem2 downloadItem2Old = (DownloadItem2) oldItem;
                DownloadItem2 downloadItem2New = (DownloadItem2) newItem;
                // Only name is null-checked on the old item; path, url and mimeType must be
                // non-null.
                return downloadItem2Old.status == downloadItem2New.status
                        && downloadItem2Old.name != null
                        && downloadItem2Old.name.equals(downloadItem2New.name)
                        && downloadItem2Old.path.equals(downloadItem2New.path)
                        && downloadItem2Old.url.equals(downloadItem2New.url)
                        && downloadItem2Old.size == downloadItem2New.size
                        && downloadItem2Old.progress == downloadItem2New.progress
                        && downloadItem2Old.duration == downloadItem2New.duration
                        && downloadItem2Old.position == downloadItem2New.position
                        && downloadItem2Old.mimeType .equals(downloadItem2New.mimeType)
                        && downloadItem2Old.selected == downloadItem2New.selected;
            case 11:
                BookmarkEntry bookmarkEntryOld = (BookmarkEntry) oldItem;
                BookmarkEntry bookmarkEntryNew = (BookmarkEntry) newItem;
                // title and url must be non-null on the old bookmark, and a position change counts
                // as a change.
                return bookmarkEntryOld.title.equals(bookmarkEntryNew.title)
                        && bookmarkEntryOld.url.equals(bookmarkEntryNew.url)
                        && bookmarkEntryOld.position == bookmarkEntryNew.position;
            default:
                HistoryEntry historyEntryOld = (HistoryEntry) oldItem;
                HistoryEntry historyEntryNew = (HistoryEntry) newItem;
                // title and url must be non-null on the old entry, and a different timestamp
                // counts as a change.
                return historyEntryOld.title.equals(historyEntryNew.title)
                        && historyEntryOld.url.equals(historyEntryNew.url)
                        && historyEntryOld.timestamp == historyEntryNew.timestamp;
        }

    }
}
