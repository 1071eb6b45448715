package app.viewmodel2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.b0_2;

import model.DownloadAction;

/**
 * Holds the last DownloadAction passed to setItem for observers of resultLiveData.
 */
public final class ResultViewModel extends ViewModel {

    public final b0_2 resultLiveData;

    public ResultViewModel() {
        resultLiveData = new b0_2(1);
    }

    public final void setItem(DownloadAction item) {
        resultLiveData.k(item);
    }

    /** setItem under the name the Drive sign-in screens send their result by (b_2 25, e_2 23). */
    public final void navigate(DownloadAction item) {
        setItem(item);
    }
}
