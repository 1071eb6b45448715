package androidx.appcompat.widget;

import android.content.SharedPreferences;
import android.view.View;

import runnables.AppUiRunnable;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvetia.firedown.phone.fragments.CloudLoginFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import app.browser.CloudLoginFragment;
import app.browser.phone.TokenPollTask;
import app.database.CombinedLiveDataObserver;
import app.database.InsertAdapter;
import app.database.repository.HomeRepository;
import app.logic.PopularActions;
import entity.FileEntity;

/**
 * The app's small runnables that carry a target and one value, told apart by {@code kind}:
 * <ul>
 * <li>23: likes a home popular entry on the server (background executor; target PopularActions,
 * payload the FileEntity).</li>
 * <li>25: stores the home popular rows just fetched (AppRunnable kind 15): the fetch time goes to the
 * preferences, so HomeRepository.refreshIfStale waits another 15 minutes, and the rows replace the
 * home_popular table on the database executor; the home screen's live query then shows them.</li>
 * <li>27: the phone Drive sign-in poll failed (TokenPollTask): the user code and progress go and
 * the error shows.</li>
 * <li>28 and 29: requesting the Drive sign-in code failed (AppUiRunnable types 24 phone and 27 TV): the
 * progress goes and the sign-in error text shows.</li>
 * </ul>
 */
public final class j_2 implements Runnable {

    public final Object target;
    public final int kind;
    public final Object payload;

    public j_2(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 23:
                ((PopularActions) this.target).like((FileEntity) this.payload);
                return;
            case 25: {
                HomeRepository repository = (HomeRepository) this.target;
                ArrayList rows = (ArrayList) this.payload;
                SharedPreferences.Editor editor = repository.prefs.edit();
                editor.putLong("com.belvetia.firedown.preferences.cached.home", System.currentTimeMillis());
                editor.apply();
                repository.executors.databaseExecutor.execute(() -> replaceHomeRows(repository, rows));
                return;
            }
            case 27: {
                CloudLoginFragmentPhone fragment = (CloudLoginFragmentPhone) ((TokenPollTask) this.target).fragment;
                Exception error = (Exception) this.payload;
                fragment.userCodeView.setVisibility(View.GONE);
                fragment.progressView.setVisibility(View.GONE);
                fragment.errorCodeView.setVisibility(View.VISIBLE);
                fragment.errorCodeView.setText(String.format(fragment.getString(R.string.error_general_format), error.getMessage()));
                return;
            }
            case 28: {
                CloudLoginFragmentPhone fragment = (CloudLoginFragmentPhone) ((AppUiRunnable) this.target).target;
                fragment.errorCodeView.setVisibility(View.VISIBLE);
                fragment.errorCodeView.setText(R.string.cloud_error_code);
                fragment.progressView.setVisibility(View.GONE);
                return;
            }
            default: {
                CloudLoginFragment fragment = (CloudLoginFragment) ((AppUiRunnable) this.target).target;
                fragment.errorCodeView.setVisibility(View.VISIBLE);
                fragment.errorCodeView.setText(R.string.cloud_error_code);
                fragment.progressView.setVisibility(View.GONE);
                return;
            }
        }
    }

    /** Clears home_popular and inserts rows in one transaction (DAO form of CombinedLiveDataObserver). */
    private static void replaceHomeRows(HomeRepository repository, ArrayList rows) {
        CombinedLiveDataObserver dao = repository.database.homePopularDao();
        RoomDatabase database = (RoomDatabase) dao.sourceA;
        SharedSQLiteStatement clear = (SharedSQLiteStatement) dao.combiner;
        database.assertNotMainThread();
        SupportSQLiteStatement statement = clear.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((InsertAdapter) dao.sourceB).insert(rows);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clear.release(statement);
        }
    }
}
