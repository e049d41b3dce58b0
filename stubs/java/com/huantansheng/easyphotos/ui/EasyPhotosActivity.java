/* Stand-in for the EasyPhotos library's picker screen: asks the system picker or camera and returns EasyPhotos' result extras. */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class EasyPhotosActivity extends Activity {
    public static final String CAMERA = "camera", COUNT = "count", AUTHORITY = "authority";
    private File capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent ask;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            capture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri out = FileProvider.getUriForFile(this, getIntent().getStringExtra(AUTHORITY), capture);
            ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            ask = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(COUNT, 1) > 1);
        }
        startActivityForResult(ask, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && capture != null && capture.length() > 0) {
                MediaScannerConnectionUtils.refresh(this, capture);
                photos.add(photo(capture));
            } else if (resultCode == RESULT_OK && capture == null) {
                ClipData clip = data.getClipData();
                int n = Math.min(clip == null ? 1 : clip.getItemCount(), getIntent().getIntExtra(COUNT, 1));
                for (int i = 0; i < n; i++) photos.add(photo(toFile(clip == null ? data.getData() : clip.getItemAt(i).getUri())));
            }
        } catch (IOException e) {
            photos.clear();
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            for (Photo p : photos) paths.add(p.path);
            // Setting.selectedOriginal is passed on unchanged, because the system picker has no
            // original-size option, while the library's own album lets the user switch it.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos)
                    .putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths)
                    .putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, Setting.selectedOriginal));
        }
        finish();
    }

    /** The file behind a picked Uri: its path when the provider has one, else a copy in the cache dir. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        ContentResolver cr = getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor c = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                if (c.getString(0) != null) return new File(c.getString(0));
                if (c.getString(1) != null) name = c.getString(1);
            }
        }
        File copy = new File(getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (Source in = Okio.source(cr.openInputStream(uri)); BufferedSink out = Okio.buffer(Okio.sink(copy))) {
            out.writeAll(in);
        }
        return copy;
    }

    private static Photo photo(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        Photo p = new Photo(f.getName(), f.getAbsolutePath(), f.lastModified() / 1000, o.outWidth, o.outHeight, f.length(), o.outMimeType);
        p.selectedOriginal = Setting.selectedOriginal;
        return p;
    }
}
