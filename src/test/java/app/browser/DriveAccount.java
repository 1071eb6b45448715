package app.browser;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.model.CloudTransfer;

import org.json.JSONObject;

/** The app's Drive account in tests that run against the stand-in server (stubs.AppServer). */
public final class DriveAccount {
    private DriveAccount() {
    }

    /**
     * Links an account as the sign-in does, through the app's Drive client: the client
     * credentials and a user code from the servers, token polls until the code is approved, the
     * tokens stored.
     */
    public static void link() throws Exception {
        DriveClient drive = WorkerHolder.worker;
        JSONObject device = drive.requestDeviceToken();
        JSONObject tokens = new JSONObject();
        for (int i = 0; i < 5 && !tokens.has("access_token"); i++) {
            tokens = new JSONObject(DriveClient.exchangeCodeForTokens(device, device.getString("device_code")));
        }
        drive.saveAccessToken(tokens.getString("access_token"));
        drive.saveRefreshToken(tokens.getString("refresh_token"));
    }

    /** No account and no client credentials kept, as after a new install (the client outlives a test). */
    public static void unlink() {
        WorkerHolder.worker.prefs.edit().clear().commit();
    }

    /** A Drive upload row of a video in the download folder, as the upload queue stores it. */
    public static CloudTransfer upload(int uid, String name, int status) {
        CloudTransfer row = new CloudTransfer();
        row.uid = uid;
        row.fileName = name;
        row.filePath = "/sdcard/Download/" + name;
        row.fileMimeType = "video/mp4";
        row.fileType = 16;
        row.fileStatus = status;
        row.fileDate = uid;
        return row;
    }
}
