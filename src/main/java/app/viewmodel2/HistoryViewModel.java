/*
 * Records a page visit in browsing history. recordVisit checks its inputs, builds a HistoryEntry
 * from the decoded URL, formatted title, current time and the given icon value, and queues a
 * HistoryTask with mode 1 on the repository's background executor. search, filter and repository
 * all refer to that one repository.
 */
package app.viewmodel2;

import android.app.Application;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.AndroidViewModel;

import app.database.repository.HistoryRepository;
import app.database.repository.HistoryRepositoryProvider;
import app.database.repository.HistoryTask;
import app.media2.UrlClassifier;
import app.model.HistoryEntry;
import app.text.TitleFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class HistoryViewModel extends AndroidViewModel {

	public final HistoryRepository historyRepository = HistoryRepositoryProvider.repository;
	/** The history search: set search.query (or filter.query), observe search.results. */
	public final HistoryRepository search = historyRepository;
	public final HistoryRepository filter = historyRepository;
	public final HistoryRepository repository = historyRepository;

	public HistoryViewModel(Application application) {
		super(application);
	}

	public final void recordVisit(String title, String url, String baseUrl) {

		// An empty title, an empty URL, or a string URLUtil rejects means nothing is recorded and
		// nothing is reported.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {

			Pattern pattern = UrlClassifier.URL_PATTERN;
			try {
				// Percent-escapes are decoded as UTF-8, so "%20" is stored as a space. A malformed
				// escape throws IllegalArgumentException, and the undecoded URL is kept.
				url = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
			} catch (UnsupportedEncodingException | IllegalArgumentException decodeError) {
			}

			HistoryEntry historyItem = new HistoryEntry();

			historyItem.date = System.
					currentTimeMillis();

			historyItem.title = TitleFormatter.format(title);

			historyItem.url = url;

			// icon holds baseUrl exactly as passed in.
			historyItem.icon = baseUrl;

			// The id is the decoded URL's String hash, so two visits to one URL get the same id.
			historyItem.id = url.hashCode();

			HistoryRepository repository = historyRepository;
			repository.dispatcher.backgroundExecutor.execute(new HistoryTask(repository, historyItem, 1));
		}
	}
}
