package app.runner;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.database.repository.DriveClient;
import app.network.AuthInterceptor;
import app.network.RetryInterceptor;
import app.sheet.MultiHolder;
import app.viewmodel2.DriveViewModel;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lists one cloud (Google Drive) folder for DriveViewModel.sendRequest (kind 20), on the disk
 * executor: GETs the folder's children with the signed-in account's token, parses them with
 * DriveViewModel.parseFileList and posts the list (or the error) to the view model's
 * requestQueue.
 */
public final class RequestRunnable implements Runnable {

    public final DriveViewModel viewModel;
    public final String pageToken;
    public final String folderId;
    public final int kind;

    public RequestRunnable(DriveViewModel viewModel, String pageToken, String folderId, int kind) {
        this.viewModel = viewModel;
        this.pageToken = pageToken;
        this.folderId = folderId;
        this.kind = kind;
    }

    @Override
    public void run() {
        final DriveClient drive = viewModel.driveRepository;
        Response response = null;
        try {
            final OkHttpClient.Builder builder = ((OkHttpClient) MultiHolder.getInstance().client).newBuilder();
            builder.authenticator(new AuthInterceptor(drive));
            builder.addInterceptor(new RetryInterceptor(drive));
            final OkHttpClient client = builder.build();
            final HttpUrl.Builder url = HttpUrl.get(DriveClient.buildChildrenUrl(folderId)).newBuilder();
            if (!TextUtils.isEmpty(pageToken)) {
                url.addQueryParameter("pageToken", pageToken);
            }
            response = client.newCall(new Request.Builder().url(url.build()).build()).execute();
            final ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Drive listing failed: HTTP " + response.code());
            }
            final ArrayList files = DriveViewModel.parseFileList(viewModel, new JSONObject(body.string()));
            viewModel.requestQueue.postSuccess(files);
        } catch (IOException | JSONException | RuntimeException e) {
            viewModel.requestQueue.postError(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
