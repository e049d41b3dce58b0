/*
 * Shows a PDF from a fixed path on external storage in a PDFView. onCreate binds the view.
 * initViews sets the title and requests the storage permissions. The granted callback is the only
 * path to openPdf, which loads the file into the view. The activity registers itself as
 * page-change, load and draw listener, but those callbacks do nothing.
 */
package com.galdelin.ntc.ui.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class PdfReaderActivity extends BaseActivity implements OnPageChangeListener,
        OnLoadCompleteListener, OnDrawListener {

    @BindView(R.id.pdfView)
    PDFView pdfView;


    @Override
    protected int getLayoutId() {
        return R.layout.gy_pdf_reader_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills pdfView through PdfReaderActivity_ViewBinding. The lookup throws if the inflated
        // layout has no view with id pdfView.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setTitle(getString(R.string.scan_code));
        final DefaultRationale rationale = new DefaultRationale();
        // The PDF is read from external storage, so the permissions are requested first
        AndPermission.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(rationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                       // openPdf runs only once both storage permissions are granted; on denial
                       // only a failure toast is shown.
                       openPdf();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        toast(R.string.failure);
                    }
                })
                .start();

    }
    /**
     * Builds the path from the external storage root plus a fixed relative path. If no file exists
     * there, it returns without loading and without any message, so the view stays empty.
     */
    private void openPdf(){
        String filePath = Environment.getExternalStorageDirectory().toString() + "/互传/网页传/other/rengongzhineng.pdf";
        if (filePath != null) {
            File path = new File(filePath);
            if (!path.exists()) {
                return;
            }
            // Opens at page 0, allows swiping between pages, and reports page changes, load
            // completion and layer drawing back to this activity.
            pdfView.fromFile(path).defaultPage(0).onPageChange(this).onLoad(this).onDraw(this).enableSwipe(true).load();
        }
    }
    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Required by the listeners registered in openPdf. These three callbacks are empty, so the
     * page count, page changes and drawn layers are ignored.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
