/*
 * Tests the ZIP extractor used for APK bundles on archives built in a temporary folder. The
 * listener records each reported title, or the error. One test checks that nested entries are
 * written under the target folder and reported by file name. The other checks that an entry naming
 * a parent path is skipped, and that an unreadable archive makes extractZip return false and
 * report an IOException.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The archive step of installing an APK bundle. */
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Titles the listener reports, in extraction order. These are file names without their
     * folders.
     */
    private final List<String> extracted = new ArrayList<>();
    private IOException error;

    private ZipExtractor extractor() {
        ZipExtractor extractor = new ZipExtractor();
        extractor.listener = new ResultCallback() {
            @Override
            public void onResult(String title) {
                extracted.add(title);
            }

            @Override
            public void onError(IOException e) {
                error = e;
            }
        };
        return extractor;
    }

    private File bundle(String... names) throws IOException {
        File zip = tmp.newFile("bundle.apks");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so a written file can be checked against
                // the entry it came from.
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void extractsEveryApkOfTheBundle() throws IOException {
        File zip = bundle("base.apk", "splits/config.en.apk");
        File to = new File(tmp.getRoot(), "out");

        assertTrue(extractor().extractZip(zip.getPath(), to.getPath()));

        assertEquals(List.of("base.apk", "config.en.apk"), extracted);
        assertEquals("splits/config.en.apk", Files.readString(new File(to, "splits/config.en.apk").toPath()));
    }

    @Test
    public void skipsEntriesOutsideTheFolderAndReportsUnreadableArchives() throws IOException {
        File zip = bundle("../escape.apk", "base.apk");
        File to = new File(tmp.getRoot(), "out");

        // The archive still counts as extracted. Only the parent-path entry is dropped, and
        // nothing is written above the target folder.
        assertTrue(extractor().extractZip(zip.getPath(), to.getPath()));
        assertEquals(List.of("base.apk"), extracted);
        assertFalse(new File(tmp.getRoot(), "escape.apk").exists());

        // A missing archive returns false and passes the failure to onError.
        assertFalse(extractor().extractZip(new File(tmp.getRoot(), "missing.apks").getPath(), to.getPath()));
        assertNotNull(error);
    }
}
