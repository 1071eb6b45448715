package app.runner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.database.repository.DriveClient;
import app.model.CloudFile;
import app.network.AuthInterceptor;
import app.network.RetryInterceptor;
import app.sheet.MultiHolder;
import app.viewmodel2.DriveViewModel;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lists one cloud (Google Drive) folder for DriveViewModel.sendRequest (kind 20), on the disk
 * executor: GETs the folder's children with the signed-in account's token, parses them with
 * DriveViewModel.parseFileList and posts the list (or the error) to the view model's
 * requestQueue. Below root the list starts with ".." (folder.empty, the folder's own id: opened,
 * it lists that folder's parent, and the phone pops the folder's crumb), and every folder offers
 * "upload here" (folder.upload, its own id) next: the rows the Drive screens handle.
 */
public final class RequestRunnable implements Runnable {

    public final DriveViewModel viewModel;
    /**
     * sendRequest's second argument, which DriveViewModel names nextPageToken: every caller passes
     * the type of the entry opened there, and the listing's fields ask for no page token.
     */
    public final String openedType;
    public final String folderId;
    public final int kind;

    public RequestRunnable(DriveViewModel viewModel, String pageToken, String folderId, int kind) {
        this.viewModel = viewModel;
        this.openedType = pageToken;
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
            String folder = folderId;
            if ("application/vnd.google-apps.folder.empty".equals(openedType)) {
                // ".." names the folder being left. A parent with no parent of its own is the
                // root, listed as "root" like the start.
                String parent = viewModel.getParentId(folderId);
                folder = "root".equals(viewModel.getParentId(parent)) ? "root" : parent;
            }
            response = client.newCall(new Request.Builder().url(DriveClient.buildChildrenUrl(folder)).build()).execute();
            final ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Drive listing failed: HTTP " + response.code());
            }
            final ArrayList files = DriveViewModel.parseFileList(viewModel, new JSONObject(body.string()));
            int at = 0;
            if (!"root".equals(folder)) {
                files.add(at++, new CloudFile(folder, "..", "application/vnd.google-apps.folder.empty", ""));
            }
            files.add(at, new CloudFile(folder, "", "application/vnd.google-apps.folder.upload", ""));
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
