/*
 * STAND-IN for the device's PDF renderer (android.graphics.pdf.PdfRenderer on the native pdfium
 * library), which Robolectric lacks: its native calls give empty answers, and on SDK 35 it stops
 * before them with NoSuchMethodError (IoUtils.acquireRawFd calls FileDescriptor.getOwnerId$, which
 * the JVM has not and Robolectric does not intercept). A plain stand-in with no PDF engine: it
 * loads no document and does what the renderer does with a document it cannot load (closes the
 * descriptor it was given, throws IOException), so a PDF gets no thumbnail. Not part of the app: a
 * Robolectric shadow, registered for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        input.close();
        throw new IOException("Unable to load the document!");
    }
}
