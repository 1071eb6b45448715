package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.storage.DiskCacheManager;

import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/**
 * The popular list's row images, as the stand-in server gives their addresses. A class of its
 * own: the image loader is process-wide and keeps the folders of the test that first used it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularImagesPhoneTest {
    @Rule
    public final AppServer server = new AppServer();

    /** A finished download of the item's address told to the server, now with an image at this local address. */
    private String postImage(String url, String image) throws IOException {
        String img = server.server.url(image).toString();
        FormBody form = new FormBody.Builder().add("url", url).add("img", img).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.server.url("/api/popular/post")).post(form).build()).execute().close();
        return img;
    }

    @Test
    public void rowImagesAreFetchedAndCachedAMissingOneShowsItsErrorIcon() throws IOException {
        // the most downloaded item's image is a local page; the next one's is missing
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String image = postImage("https://example.org/media/big-buck-bunny.mp4", "/img/bunny.png");
        Files.write(server.page(image).toPath(), png.toByteArray());
        postImage("https://example.org/media/night-drive.mp3", "/img/missing.png");
        PopularFragmentPhone popular = Phone.open(Phone.start(), R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 3);
        ImageView fetched = Phone.itemView(popular.recyclerView, 0).findViewById(R.id.image);
        Phone.waitFor(() -> fetched.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth());
        // the download service reads a finished download's image from the loader's disk cache
        ImageLoader loader = ImageLoaderProvider.INSTANCE;
        assertNotNull(((DiskCacheManager) loader.requestQueue.cache).get(image).data);

        ImageView missing = Phone.itemView(popular.recyclerView, 1).findViewById(R.id.image);
        Phone.waitFor(() -> missing.getDrawable() != null && shadowOf(missing.getDrawable()).getCreatedFromResId() != 0);
        assertEquals(popular.popularAdapter.placeholders.errorIcons[1], shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
