package com.belvetia.firedown;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import stubs.AndroidKeyStoreProvider;
import stubs.AppServer;

/**
 * Not part of the test suite (its name matches no surefire pattern): starts the app under
 * Robolectric as -Dstart says (phone, tv, or a URL shared to the app on a phone) and writes the
 * screen it shows to target/screens/<start>.png, with the stand-in server (stubs/server) on this
 * machine as the app's and Google's servers (the server setting points at it) and the device's
 * key store stand-in installed. Run:
 * mvn -B -q test -Dtest=AppScreens -Dstart=phone|tv|<url> -Dsurefire.failIfNoSpecifiedTests=false
 * (Robolectric's native graphics: Linux x86-64, macOS).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreens {
    @Rule
    public final Starts.Offline offline = new Starts.Offline();
    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void screen() throws IOException {
        AndroidKeyStoreProvider.install();
        String start = System.getProperty("start", "phone");
        boolean tv = start.equals("tv");
        RuntimeEnvironment.setQualifiers(tv ? "w960dp-h540dp-land-television-xhdpi" : "w360dp-h640dp-xhdpi");
        Starts.device(tv);
        Activity activity;
        if (start.equals("phone") || tv) {
            activity = Starts.launch(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER);
        } else {
            activity = Starts.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, start));
        }
        for (int i = 0; i < 4; i++) {
            Starts.settle(); // the home's rows come from the databases' background work
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = tv || start.equals("phone") ? start : "shared";
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
