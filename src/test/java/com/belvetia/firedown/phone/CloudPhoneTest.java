package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.database.UploadDatabaseHolder;
import app.model.CloudTransfer;

import com.belvetia.firedown.phone.fragments.CloudUploadFragmentPhone;
import com.belvetia.firedown.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import repository.TransferRepository;

/** The Drive screens that run without Google: the upload list. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneTest {

    private static CloudTransfer upload(int uid, String name, int status) {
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

    @Test
    public void uploadListShowsTransfersAndItsRemoveButtonsReachTheService() {
        PhoneActivity activity = Phone.start();
        Phone.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        uploads.save(upload(1, "sent.mp4", 1));
        uploads.save(upload(2, "sending.mp4", 0));
        CloudUploadFragmentPhone screen = Phone.open(activity, R.id.cloud_upload, null);
        Phone.waitFor(() -> screen.uploadAdapter.getItemCount() == 2);
        assertEquals("sending.mp4", ((TextView) Phone.itemView(screen.recyclerView, 0).findViewById(R.id.file_name)).getText().toString());

        Phone.itemView(screen.recyclerView, 0).findViewById(R.id.item_upload_remove).performClick();
        Intent cancel = Phone.startedService("com.mom.firedown.upload.cancel");
        assertEquals(2, ((CloudTransfer) cancel.getSerializableExtra("upload_id")).uid);
        Phone.itemView(screen.recyclerView, 1).findViewById(R.id.item_upload_remove).performClick();
        assertEquals(1, ((CloudTransfer) Phone.startedService("com.mom.firedown.upload.delete").getSerializableExtra("upload_id")).uid);
    }
}
