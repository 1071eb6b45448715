/*
 * STAND-IN for the device's PDF library (pdfium, behind android.graphics.pdf.PdfRenderer through
 * PdfProcessor), which Robolectric lacks: on SDK 35 the framework's processor stops before its
 * native calls with NoSuchMethodError (its lseek reaches FileDescriptor.getOwnerId$, which the JVM
 * has not). Not part of the app: a Robolectric shadow of the processor's calls that PdfRenderer
 * and its Page make, doing the work with Apache PDFBox (org.apache.pdfbox:pdfbox, test scope):
 * the document read from the descriptor it is given, its page count and page sizes in points,
 * a page drawn scaled over the whole bitmap's content. Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfProcessor.class)
public class ShadowPdfProcessor {
    private PDDocument document;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        ensurePdfDestroyed();
        // the descriptor stays its owner's: the stream over it is not closed
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        in.getChannel().position(0);
        document = Loader.loadPDF(in.readAllBytes(), params != null ? params.getPassword() : null);
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    private PDRectangle box(int index) {
        return document.getPage(index).getCropBox();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return (int) box(index).getWidth();
    }

    @Implementation
    protected int getPageHeight(int index) {
        return (int) box(index).getHeight();
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    /**
     * The page over the whole bitmap (the app passes no clip and no transform), drawn over what the
     * bitmap holds as the device's library draws: the page has no paper of its own.
     */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forms) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = page.createGraphics();
        // PDFBox clears the page to the background first: transparent, not its default black
        graphics.setBackground(new Color(0, true));
        try {
            new PDFRenderer(document).renderPageToGraphics(index, graphics, width / box(index).getWidth(), height / box(index).getHeight());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            graphics.dispose();
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D over = image.createGraphics();
        over.drawImage(page, 0, 0, null);
        over.dispose();
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
                // nothing is left to release
            }
            document = null;
        }
    }
}
