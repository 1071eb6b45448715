/*
 * Runs a Room query held in secondary against a database taken from primary and turns each cursor
 * row into an entity object in an ArrayList. The kind value decides which holder type primary is
 * cast to, which columns are looked up and which entity is built. Kind 4 builds FileEntity, 5
 * builds FileSeenEntity, 6 builds CloudTransfer, and any other value builds FileSearchEntity.
 * call() sends every kind to queryEntities. Each cursor is closed as soon as its rows are read,
 * while the RoomSQLiteQuery is released only by finalize, and only for kinds 4 to 7.
 */
package app.tasks;

import android.database.Cursor;

import cursors.CursorUtils;
import app.database.CombinedLiveDataObserver;
import app.database.FileSearchDao;
import app.database.OnBoardingMerger;
import app.database.Request;
import app.model.CloudTransfer;
import entity.FileEntity;
import entity.FileSearchEntity;
import entity.FileSeenEntity;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

/**
 * Runs one of several jobs picked by kind. primary and secondary carry that job's inputs and are
 * cast to the types that kind expects. Kinds 0 and 1 read the app instance id, 2 and 3 go through
 * resolveTask, and 4 and above read database rows through queryEntities.
 * These are the app's kinds (4-7: the Room live-query callables of home_popular, onboarding,
 * upload and websearch); kinds 0-3 (Firebase Analytics and Crashlytics code R8 had merged in)
 * are app.tasks.LibraryCallable.
 */
public final class DataTask implements java.util.concurrent.Callable {
  /**
   * Selects both the cast applied to primary and the row mapping. Values other than 4, 5 and 6 all
   * take the FileSearchEntity branch.
   */
  public final int kind;
  /**
   * Holder whose field supplies the RoomDatabase. Its runtime type must match kind, or the cast in
   * queryEntities throws ClassCastException before any query runs.
   */
  public final java.lang.Object primary;
  /**
   * The prepared query that is run. finalize casts it to RoomSQLiteQuery for kinds 4 to 7, so it
   * must be one for those kinds even if it is never run.
   */
  public final java.lang.Object secondary;
  /**
   * Builds one entity per row, in cursor order. A query with no rows gives an empty list, never
   * null.
   */
  public final ArrayList queryEntities() {
    switch(kind) {
      case 4:
      final CombinedLiveDataObserver combinedLiveDataObserver = (CombinedLiveDataObserver) primary;
      final RoomSQLiteQuery cancellableResource = (RoomSQLiteQuery) secondary;
      // Runs the query without copying the cursor and with no cancellation signal, so rows are
      // read straight from the open cursor.
      final Cursor query = DBUtil.query((RoomDatabase) combinedLiveDataObserver.sourceA, cancellableResource, false, null);
      try {
        // Column positions are resolved once, by name, before the loop. Each row then reads by a
        // fixed index, so the order of columns in the SELECT does not matter.
        final int p = CursorUtils.requireColumnIndex(query, "uid");
        final int p2 = CursorUtils.requireColumnIndex(query, "file_headers");
        final int p3 = CursorUtils.requireColumnIndex(query, "file_type");
        final int p4 = CursorUtils.requireColumnIndex(query, "file_url");
        final int p5 = CursorUtils.requireColumnIndex(query, "file_name");
        final int p6 = CursorUtils.requireColumnIndex(query, "file_img");
        final int p7 = CursorUtils.requireColumnIndex(query, "file_path");
        final int p8 = CursorUtils.requireColumnIndex(query, "file_mime_type");
        final int p9 = CursorUtils.requireColumnIndex(query, "file_origin_url");
        final int p10 = CursorUtils.requireColumnIndex(query, "file_referer_url");
        final int p11 = CursorUtils.requireColumnIndex(query, "file_date");
        final int p12 = CursorUtils.requireColumnIndex(query, "file_size");
        final int p13 = CursorUtils.requireColumnIndex(query, "file_status");
        final int p14 = CursorUtils.requireColumnIndex(query, "file_filtered");
        final int p15 = CursorUtils.requireColumnIndex(query, "file_position");
        final int p16 = CursorUtils.requireColumnIndex(query, "file_like_count");
        final int p17 = CursorUtils.requireColumnIndex(query, "file_count");
        // Sized from the row count so the list does not grow while rows are added.
        final ArrayList list = new ArrayList<>(query.getCount());
        while (query.moveToNext()) {
          final FileEntity fileEntity = new FileEntity();
          fileEntity.uid = query.getInt(p);
          // Text columns are tested with isNull first so that a SQL NULL is stored as a Java null.
          if (query.isNull(p2)) {
            fileEntity.headers = null;
          } else {
            fileEntity.headers = query.getString(p2);
          }
          fileEntity.type = query.getInt(p3);
          if (query.isNull(p4)) {
            fileEntity.url = null;
          } else {
            fileEntity.url = query.getString(p4);
          }
          if (query.isNull(p5)) {
            fileEntity.fileName = null;
          } else {
            fileEntity.fileName = query.getString(p5);
          }
          if (query.isNull(p6)) {
            fileEntity.fileImg = null;
          } else {
            fileEntity.fileImg = query.getString(p6);
          }
          if (query.isNull(p7)) {
            fileEntity.filePath = null;
          } else {
            fileEntity.filePath = query.getString(p7);
          }
          if (query.isNull(p8)) {
            fileEntity.fileMimeType = null;
          } else {
            fileEntity.fileMimeType = query.getString(p8);
          }
          if (query.isNull(p9)) {
            fileEntity.fileOriginUrl = null;
          } else {
            fileEntity.fileOriginUrl = query.getString(p9);
          }
          if (query.isNull(p10)) {
            fileEntity.fileRefererUrl = null;
          } else {
            fileEntity.fileRefererUrl = query.getString(p10);
          }
          // Numeric columns are read without a null check and go straight into primitive fields.
          fileEntity.date = query.getLong(p11);
          fileEntity.size = query.getLong(p12);
          fileEntity.status = query.getInt(p13);
          // Flags are stored as integers: 0 gives false and any other value gives true, so both 1
          // and 2 read as true.
          fileEntity.filtered = query.getInt(p14) != 0;
          fileEntity.position = query.getInt(p15);
          fileEntity.likeCount = query.getLong(p16);
          fileEntity.count = query.getLong(p17);
          list.add(fileEntity);
        }
        return list;
      } finally {
        query.close();
      }
      // Seen-state rows: an id, a URL and a seen flag, read from the database held by
      // OnBoardingMerger.
      case 5:
      final OnBoardingMerger onBoardingMerger = (OnBoardingMerger) primary;
      final RoomSQLiteQuery cancellableResource2 = (RoomSQLiteQuery) secondary;
      final Cursor query2 = DBUtil.query((RoomDatabase) onBoardingMerger.sourceA, cancellableResource2, false, null);
      try {
        final int p18 = CursorUtils.requireColumnIndex(query2, "uid");
        final int p19 = CursorUtils.requireColumnIndex(query2, "file_url");
        final int p20 = CursorUtils.requireColumnIndex(query2, "file_seen");
        final ArrayList list2 = new ArrayList<>(query2.getCount());
        while (query2.moveToNext()) {
          final FileSeenEntity fileSeenEntity = new FileSeenEntity();
          fileSeenEntity.uid = query2.getInt(p18);
          if (query2.isNull(p19)) {
            fileSeenEntity.url = null;
          } else {
            fileSeenEntity.url = query2.getString(p19);
          }
          fileSeenEntity.seen = query2.getInt(p20) != 0;
          list2.add(fileSeenEntity);
        }
        return list2;
      } finally {
        query2.close();
      }
      // Transfer rows read from the database held by Request. Progress, size, the pause flag, the
      // error code and the status all come from numeric columns.
      case 6:
      final Request request = (Request) primary;
      final RoomSQLiteQuery cancellableResource3 = (RoomSQLiteQuery) secondary;
      final Cursor query3 = DBUtil.query((RoomDatabase) request.database, cancellableResource3, false, null);
      try {
        final int p21 = CursorUtils.requireColumnIndex(query3, "uid");
        final int p22 = CursorUtils.requireColumnIndex(query3, "file_type");
        final int p23 = CursorUtils.requireColumnIndex(query3, "file_date");
        final int p24 = CursorUtils.requireColumnIndex(query3, "file_name");
        final int p25 = CursorUtils.requireColumnIndex(query3, "file_url");
        final int p26 = CursorUtils.requireColumnIndex(query3, "file_path");
        final int p27 = CursorUtils.requireColumnIndex(query3, "file_mime_type");
        final int p28 = CursorUtils.requireColumnIndex(query3, "file_parent");
        final int p29 = CursorUtils.requireColumnIndex(query3, "file_progress");
        final int p30 = CursorUtils.requireColumnIndex(query3, "file_size");
        final int p31 = CursorUtils.requireColumnIndex(query3, "file_paused");
        final int p32 = CursorUtils.requireColumnIndex(query3, "file_error_message");
        final int p33 = CursorUtils.requireColumnIndex(query3, "file_status");
        final ArrayList list3 = new ArrayList<>(query3.getCount());
        while (query3.moveToNext()) {
          final CloudTransfer cloudTransfer = new CloudTransfer();
          cloudTransfer.uid = query3.getInt(p21);
          cloudTransfer.fileType = query3.getInt(p22);
          cloudTransfer.fileDate = query3.getLong(p23);
          if (query3.isNull(p24)) {
            cloudTransfer.fileName = null;
          } else {
            cloudTransfer.fileName = query3.getString(p24);
          }
          if (query3.isNull(p25)) {
            cloudTransfer.fileUrl = null;
          } else {
            cloudTransfer.fileUrl = query3.getString(p25);
          }
          if (query3.isNull(p26)) {
            cloudTransfer.filePath = null;
          } else {
            cloudTransfer.filePath = query3.getString(p26);
          }
          if (query3.isNull(p27)) {
            cloudTransfer.fileMimeType = null;
          } else {
            cloudTransfer.fileMimeType = query3.getString(p27);
          }
          if (query3.isNull(p28)) {
            cloudTransfer.fileParent = null;
          } else {
            cloudTransfer.fileParent = query3.getString(p28);
          }
          cloudTransfer.fileProgress = query3.getInt(p29);
          cloudTransfer.fileSize = query3.getLong(p30);
          cloudTransfer.filePaused = query3.getInt(p31) != 0;
          cloudTransfer.fileErrorMessage = query3.getInt(p32);
          cloudTransfer.fileStatus = query3.getInt(p33);
          list3.add(cloudTransfer);
        }
        return list3;
      } finally {
        query3.close();
      }
      // Reached for kind 7 and for every other value outside 4 to 6. It reads search rows with an
      // id, the search text and a date.
      default:
      final FileSearchDao fileSearchDao = (FileSearchDao) primary;
      final RoomSQLiteQuery cancellableResource4 = (RoomSQLiteQuery) secondary;
      final Cursor query4 = DBUtil.query((RoomDatabase) fileSearchDao.database, cancellableResource4, false, null);
      try {
        final int p34 = CursorUtils.requireColumnIndex(query4, "uid");
        final int p35 = CursorUtils.requireColumnIndex(query4, "file_search");
        final int p36 = CursorUtils.requireColumnIndex(query4, "file_date");
        final ArrayList list4 = new ArrayList<>(query4.getCount());
        while (query4.moveToNext()) {
          final FileSearchEntity fileSearchEntity = new FileSearchEntity();
          fileSearchEntity.uid = query4.getInt(p34);
          if (query4.isNull(p35)) {
            fileSearchEntity.search = null;
          } else {
            fileSearchEntity.search = query4.getString(p35);
          }
          fileSearchEntity.date = query4.getLong(p36);
          list4.add(fileSearchEntity);
        }
        return list4;
      } finally {
        query4.close();
      }
    }
  }
  /**
   * Every kind, including values outside 4 to 7, returns the result of queryEntities. The result
   * is an ArrayList whose element type depends on kind.
   */
  @Override
  public final java.lang.Object call() {
    switch(kind) {
      case 4:
      return queryEntities();
      case 5:
      return queryEntities();
      case 6:
      return queryEntities();
      default:
      return queryEntities();
    }
  }
  /**
   * Kinds 4 to 7 release their RoomSQLiteQuery only here, not when the query finishes, so it
   * stays held until this task is collected. Every other kind uses the default finalizer.
   */
  @Override
  public final void finalize() throws Throwable {
    // The query kinds hold a pooled query that is released here.
    switch(kind) {
      case 4:
      ((RoomSQLiteQuery) secondary).release();
      return;
      case 5:
      ((RoomSQLiteQuery) secondary).release();
      return;
      case 6:
      ((RoomSQLiteQuery) secondary).release();
      return;
      case 7:
      ((RoomSQLiteQuery) secondary).release();
      return;
      // Reached only for kinds outside 4 to 7. Kinds 4 to 7 return after releasing the query and
      // do not call the superclass finalizer.
      default:
      super.finalize();
      return;
    }
  }
  /**
   * Stores the three values unchanged. Nothing here checks that primary and secondary fit kind, so
   * a mismatch shows up later as a ClassCastException in queryEntities or finalize.
   */
  public DataTask(final java.lang.Object primary, final int kind, final java.lang.Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }
}
