/*
 * Checks that MPDFActivity shows a downloaded PDF while keeping at most four page bitmaps held,
 * yet still reaching the last page. PdfRenderer and its Page are replaced by the Renderer and Page
 * shadows named in @Config. The served body is plain text holding 60 page entries, which Renderer
 * counts as 60 pages, and Page.render records each rendered index in Renderer.drawn. Renderer
 * allows one open page at a time, so the activity must close each page before opening the next, or
 * openPage throws.
 */
package com.qualeno.meepo.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualeno.standin.StandIn;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** PDF screen (announcements, research reports): the downloaded file's pages are shown one below the other. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MPDFActivityTest.Renderer.class, MPDFActivityTest.Page.class})
public class MPDFActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void aLongReportDrawsOnlyThePagesOnScreenAndStillReachesTheLast() throws Exception {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < 60; i++) pdf.append("<< /Type /Page /MediaBox [0 0 595 842] >>\n");
        server.respond("GET /files/report.pdf", new MockResponse().setBody(new Buffer().writeUtf8(pdf.append("%%EOF").toString())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPDFActivity.class)
                .putExtra("url", StandIn.BASE + "/files/report.pdf");
        View root = Robolectric.buildActivity(MPDFActivity.class, intent).setup().visible().get().getWindow().getDecorView();
        // Waits up to 50 passes of 100 ms for the first render, laying out on each pass because
        // the download and page count arrive asynchronously.
        for (int i = 0; i < 50 && Renderer.drawn.isEmpty(); i++) {
            Thread.sleep(100);
            layout(root);
        }

        // held counts every ImageView in the window that has a drawable, so this bounds how many
        // page bitmaps stay held.
        assertTrue("pages holding a bitmap: " + held(root), held(root) > 0 && held(root) <= 4);
        // The distance is far beyond 60 pages, so the list ends at its bottom and the layout that
        // follows must render the last page.
        root.findViewById(R.id.pdf_pages).scrollBy(0, 1_000_000);
        layout(root);
        assertTrue("last page drawn after scrolling", Renderer.drawn.contains(59));
        assertTrue("pages holding a bitmap: " + held(root), held(root) <= 4);
    }

    private static void layout(View root) {
        // Runs posted work first, then the layout, then posted work again, so that work queued
        // during layout finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int held(View view) {
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null ? 1 : 0;
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += held(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Stands in for pdfium, which Robolectric lacks: a page per "/Type /Page ", each A4, one open at a time. */
    @Implements(PdfRenderer.class)
    public static class Renderer {
        static final List<Integer> drawn = new CopyOnWriteArrayList<>();
        private PdfRenderer.Page open;
        private int pageCount;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // drawn is static, shared with the test, and cleared whenever a renderer is built.
            drawn.clear();
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                // Counts entries by splitting: 60 entries, each holding "/Type /Page ", give 61
                // parts, so 60 pages; with -1, an entry at the very end still counts.
                pageCount = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("/Type /Page ", -1).length - 1;
            }
        }

        @Implementation
        protected int getPageCount() {
            return pageCount;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            if (open != null) throw new IllegalStateException("Current page not closed");
            // Builds a Page whose constructor Robolectric routes to Page.__constructor__, which
            // stores the index; the renderer argument is null, so the link back is set afterwards,
            // and Page.close uses it to clear open for the next openPage.
            open = Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
                    new Object[] {null, index});
            ((Page) Shadow.extract(open)).renderer = this;
            return open;
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private Renderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        /**
         * Nothing is drawn into the bitmap; only the index is recorded, once per call.
         */
        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            Renderer.drawn.add(index);
        }

        @Implementation
        protected void close() {
            renderer.open = null;
        }
    }
}
