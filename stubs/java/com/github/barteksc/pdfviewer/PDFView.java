/* Stand-in for AndroidPdfViewer's PDFView, a plain renderer: loads the file, reports its pages to the listeners and draws no page content. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private OnDrawListener onDrawListener;
    private int currentPage, pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is called once per draw, for the current page only, with the view's width and
        // height, where the library passes the displayed page's size.
        if (onDrawListener != null && pageCount > 0) onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
    }

    /** Pages by the platform's PdfRenderer, or by counting page objects where it is not available. */
    private static int countPages(File file) throws IOException {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (renderer.getPageCount() > 0) return renderer.getPageCount();
        } catch (Throwable e) {
            Log.w("PDFView", "PdfRenderer unavailable, counting page objects", e);
        }
        Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnDrawListener onDrawListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDrawListener = listener;
            return this;
        }

        /** No page content is shown, so there is nothing to swipe. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Loading runs synchronously, so the load and page-change listeners have run before load()
         * returns, whereas the library decodes in a background task and calls them later.
         */
        public void load() {
            try {
                pageCount = countPages(file);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            PDFView.this.onDrawListener = onDrawListener;
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pageCount);
            if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
            invalidate();
        }
    }
}
