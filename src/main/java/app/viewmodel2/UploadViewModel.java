package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.z_2;

import app.database.Request;
import app.database.repository.RecordHolder;
import app.database.repository.UploadDao;
import app.tasks.DataTask;

import l1.b0_2;
import l1.x_2;

public final class UploadViewModel extends AndroidViewModel {

	public final UploadDao uploadRepository = RecordHolder.INSTANCE;

	public UploadViewModel(Application application) {
		super(application);
	}

	/**
	 * Each call creates a new query over the upload table, newest file_date first.
	 */
	public final z_2 getUploads() {
		Request uploadDao = uploadRepository.database.dao();
		b0_2 query = b0_2.g(0, "SELECT * FROM upload ORDER BY file_date DESC");
		return ((x_2) uploadDao.database).e.b(new String[]{"upload"}, new DataTask(uploadDao, 6, query));
	}
}
