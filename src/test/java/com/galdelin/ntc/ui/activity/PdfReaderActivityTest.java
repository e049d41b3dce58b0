/*
 * Checks PdfReaderActivity's runtime-permission path and that it opens one fixed file on external
 * storage into its pdfView. The first test writes a minimal two-page PDF at that path, grants
 * storage only, and reads the view's private pageCount and currentPage fields through
 * ReflectionHelpers. The second makes the system ask for a rationale, cancels the app's dialog and
 * checks the failure toast, then reopens with no file present.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.galdelin.ntc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {

    /**
     * Grants before the activity is set up, since the permission check runs during setup.
     */
    private static PdfReaderActivity open() {
        // Storage alone: the phone state is not granted, and the reader does not need it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(PdfReaderActivity.class);
    }

    @Test
    public void theFixedPdfOpensOnPageOneWithStorageAccessAlone() throws Exception {
        // The reader opens this exact path under external storage, so the test creates the parent
        // folders and the file there.
        File pdf = new File(Environment.getExternalStorageDirectory(), "互传/网页传/other/rengongzhineng.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A catalog, a page tree with Count 2 and two page objects are enough for the parser
            // to report two pages; ISO-8859-1 keeps every character one byte.
            out.write(("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                    + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes("ISO-8859-1"));
        }
        PdfReaderActivity activity = open();
        assertEquals(2, (int) ReflectionHelpers.getField(activity.pdfView, "pageCount"));
        // Pages count from zero, so 0 is the first page.
        assertEquals(0, (int) ReflectionHelpers.getField(activity.pdfView, "currentPage"));
    }

    @Test
    public void askedAgainItNamesThePermissionsCancelToastsFailureAndNoFileLeavesTheViewEmpty() {
        // With a rationale due for storage, setup shows the app's own dialog naming the permission
        // group instead of asking at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        PdfReaderActivity activity = Robolectric.setupActivity(PdfReaderActivity.class);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals("The app needs these permissions to go on:\nStorage", ((TextView) rationale.findViewById(R.id.contentTv)).getText().toString());
        rationale.findViewById(R.id.cancelBtn).performClick();
        // Runs the main looper a second ahead so delayed work after the cancel has run before the
        // toast is read.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(activity.getString(R.string.failure), ShadowToast.getTextOfLatestToast());

        // open() grants storage, but this test wrote no file, so the view loads no pages.
        assertEquals(0, (int) ReflectionHelpers.getField(open().pdfView, "pageCount"));
    }
}
