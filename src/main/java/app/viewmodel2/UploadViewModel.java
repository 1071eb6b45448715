/*
 * Exposes the upload table as LiveData, newest file_date first. Each getUploads call builds a
 * separate Room LiveData through the invalidation tracker, and that LiveData re-runs its DataTask
 * query whenever the upload table changes.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.database.Request;
import app.database.repository.RecordHolder;
import app.database.repository.UploadDao;
import app.tasks.DataTask;

import androidx.room.RoomSQLiteQuery;
import l1.x_2;

public final class UploadViewModel extends AndroidViewModel {

	public final UploadDao uploadRepository = RecordHolder.instance;

	public UploadViewModel(Application application) {
		super(application);
	}

	public final LiveData getUploads() {
		Request uploadDao = uploadRepository.uploadDatabase.uploadDao();
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload ORDER BY file_date DESC", 0);
		return ((x_2) uploadDao.database).getInvalidationTracker().createLiveData(new String[]{"upload"}, new DataTask(uploadDao, 6, query));
	}
}
