/*
 * Exercises the media, file and location handlers of the login and no-login web shells from the
 * page's side. Each test calls a handler as a page would, then plays the user's part. It does so
 * either by building the screens the shell starts (permission, photo picker, camera) or by handing
 * results back with receiveResult, and then reads what the page is sent. Answers arrive as
 * javascript: loads, often after work on other threads. For that reason await steps the main
 * looper one task at a time and records each distinct load, which lets a test see a load that a
 * later one replaced. A per-test call counter gives each call its own id, so each answer can be
 * matched to its call. Native graphics make Bitmap compression and decoding real, so the width of
 * a returned image can be checked. The backend from the TestHost rule receives the uploads.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsBridgeMediaTest {
    @Rule
    public TestHost host = new TestHost();
    /**
     * Incremented before each use, so a test's calls get cb1, cb2 and so on; JUnit makes a new
     * instance for each test, so the ids restart.
     */
    private int callId;
    /**
     * Distinct page loads, in the order await saw them; a URL equal to the last one recorded is
     * not added again.
     */
    private final List<String> loaded = new ArrayList<>();

    /**
     * Every permission the shell may ask for; granting them up front keeps the permission screen
     * out of the way.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    private static <T extends Activity> T start(Class<T> screen, String... granted) {
        // Granted before setup, so checks made while the shell starts already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(screen, new Intent().putExtra("url", "https://h5.example.com/")).setup().get();
    }

    /** The page calls a handler; answers the id its answer comes back under. */
    private String call(BridgeWebView page, String handler, String data) {
        // The first call in a test gets cb1.
        String id = "cb" + ++callId;
        page.handlerCall(handler, data, id);
        // Runs the work the handler posted, such as starting a screen.
        ShadowLooper.idleMainLooper();
        return id;
    }

    /** Runs the main looper's tasks one by one, noting each page load, until the page is sent a load holding the text. */
    private String await(WebView page, String text) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after ten seconds of wall time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String url = shadowOf(page).getLastLoadedUrl();
            // getLastLoadedUrl keeps only the newest load, so each load must be noted before the
            // next task replaces it.
            if (url != null && (loaded.isEmpty() || !url.equals(loaded.get(loaded.size() - 1)))) loaded.add(url);
            if (url != null && url.contains(text)) return url;
            // When the looper is idle, work on other threads such as uploads may still post back,
            // so a short sleep waits for it.
            if (main.isIdle()) Thread.sleep(10);
            else main.runOneTask();
        }
        throw new AssertionError("no " + text + " in the page loads " + loaded);
    }

    /** What the page gets back for the call. */
    private String answer(WebView page, String id) throws Exception {
        String url = await(page, "javascript:onBridgeResponse(\"" + id + "\",");
        // Wraps the arguments in brackets and parses them as a JSON array:
        // javascript:onBridgeResponse("cb2","[]") gives ["cb2","[]"], whose element 1 is "[]".
        return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.length() - 1) + "]").getString(1);
    }

    /** The page calls the handler and the user backs out of the screen it opens: what the page gets. */
    private String cancelled(JsBridgeActivity shell, String handler) throws Exception {
        // The empty object makes the handler open its screen with defaults.
        String id = call(shell.mWebView, handler, "{}");
        // A cancel with no data, delivered for the screen started last.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_CANCELED, null);
        return answer(shell.mWebView, id);
    }

    /** What irn_rec_call_web hands the page. */
    private static JSONObject web(String url) throws Exception {
        // This works only when the argument is a JSON object; a quoted string argument would fail
        // to parse.
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
    }

    /** The screen started last (the newest comes first); the ones before it are dropped. */
    private static Intent lastStarted(Activity shell) {
        Intent last = shadowOf(shell).getNextStartedActivity();
        // Drains the older starts, so the next call sees only screens started after this one.
        while (shadowOf(shell).getNextStartedActivity() != null) {
        }
        return last;
    }

    /** A file of the size in the app's files dir; size -1: a 60x40 JPEG. */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Size -1 writes a JPEG 60 pixels wide and 40 high at quality 90 (width 60 is what the
            // tests check later); any other size writes that many zero bytes.
            if (size < 0) Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            else out.write(new byte[size]);
        }
        return file;
    }

    /** A file of the size where the app's recordings go: the page is given such paths. */
    private static File recording(String name, int size) throws Exception {
        // deleteFile and uploadFile act on files in this dir; the tests show that files elsewhere
        // are left alone.
        File file = new File(FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication()), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static File jpeg(String name) throws Exception {
        return file(name, -1);
    }

    /** The user refuses what AndPermission's screen asks for. */
    private static void refuse(Activity shell) {
        // The permission screen is built from the intent the shell started, so it makes its real
        // request.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, lastStarted(shell)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        // Every requested permission is answered as denied.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Advances 300 ms, so callbacks posted with a delay run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Runs the photo picker the shell started: the user picks the files in the system picker, or shoots one. */
    private static void pick(Activity shell, File... picked) throws Exception {
        Intent ask = lastStarted(shell);
        // FileProvider keeps the roots it first read: those of an earlier test's temporary dirs.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Built from the shell's intent, the picker starts the system picker or the camera.
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, ask).setup().get();
        Intent system = lastStarted(picker);
        Intent answer = new Intent();
        // For the camera, the shot is written to the URI the picker asked the camera to fill.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(system.getAction())) {
            Uri out = system.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream o = picker.getContentResolver().openOutputStream(out)) {
                o.write(Files.readAllBytes(picked[0].toPath()));
            }
        } else if (picked.length == 1) {
            // A single file comes back as the data URI.
            answer.setData(Uri.fromFile(picked[0]));
        } else if (picked.length > 1) {
            // Several files come back as clip data, first file first; the label is empty.
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(picked[0]));
            for (int i = 1; i < picked.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picked[i])));
            answer.setClipData(clip);
        }
        // No files means the user backed out.
        shadowOf(picker).receiveResult(system, picked.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // The picker's own result is then handed to the shell, as it would be when the picker
        // finishes.
        shadowOf(shell).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int width(String base64) {
        // Decodes the Base64 text to a bitmap; width 60 means the 60x40 JPEG came back at its full
        // width.
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    /** The sheet shown last: its photograph (1) or album (2) item is tapped. */
    private static void tapSheet(int item) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.sheetItems);
        // Items are numbered from 1 but children from 0.
        items.getChildAt(item - 1).performClick();
    }

    @Test
    public void chooseImageFromTheSheetsAlbumSendsTheImagesAsBase64() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // The data is a JavaScript-style literal with unquoted keys and single quotes, which
        // org.json accepts.
        String id = call(shell.mWebView, "chooseImage", "{count:2,sizeType:['compressed'],sourceType:['album','camera']}");
        // Both sources are given, so a sheet is shown; item 2 is the album.
        tapSheet(2);
        pick(shell, jpeg("a.jpg"), jpeg("b.jpg"));
        JSONArray images = new JSONArray(answer(shell.mWebView, id));
        assertEquals(2, images.length());
        // 60 means the image kept its width.
        assertEquals(60, width(images.getString(0)));
        // The load just before the answer is the setimage call, carrying the same images.
        JSONObject setimage = web(loaded.get(loaded.size() - 2));
        assertEquals("setimage", setimage.getString("actionname"));
        assertEquals(images.toString(), setimage.getJSONObject("data").getJSONArray("images").toString());
    }

    @Test
    public void getimageOpensTheSameSheetAndSendsTheShotToThePage() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // The page's jsObj, called on a thread other than main, as the page's calls come.
        JsBridgeActivity jsObj = (JsBridgeActivity) shadowOf(shell.mWebView).getJavascriptInterface("jsObj");
        JsBridgeActivityTest.onBridgeThread(() -> jsObj.irn_rec_call_native("{actionname:'getimage',data:{count:1}}"));
        // The sheet is shown from the main looper.
        ShadowLooper.idleMainLooper();
        tapSheet(1);
        pick(shell, jpeg("shot.jpg"));
        // The shot comes back to the page as a setimage call with one image.
        assertEquals(1, web(await(shell.mWebView, "setimage")).getJSONObject("data").getJSONArray("images").length());
    }

    @Test
    public void uploadImageFromTheCameraAnswersTheServersJsonWithASmallCopyAndACancelWithNothing() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // With only the camera as source there is no sheet; the picker goes straight to capture.
        String id = call(shell.mWebView, "uploadImage", "{sourceType:['camera']}");
        pick(shell, jpeg("shot.jpg"));
        JSONObject sent = new JSONObject(answer(shell.mWebView, id));
        assertTrue(sent.getString("fileName").startsWith("IMG_"));
        // cosPath is files/<fileId>/<fileName>.
        assertEquals("files/" + sent.getString("fileId") + "/" + sent.getString("fileName"), sent.getString("cosPath"));
        assertEquals(60, width(sent.getString("base64Image")));

        id = call(shell.mWebView, "uploadImage", "{sourceType:['album']}");
        // No files means the user backed out, and the page is answered with an empty string.
        pick(shell);
        assertEquals("", answer(shell.mWebView, id));
    }

    @Test
    public void uploadAlbumImageAnswersEveryUploadedImage() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        String id = call(shell.mWebView, "uploadAlbumImage", "{count:2}");
        pick(shell, jpeg("a.jpg"), jpeg("b.jpg"));
        JSONArray sent = new JSONArray(answer(shell.mWebView, id));
        // Answers come in the order the images were picked.
        assertEquals("a.jpg", sent.getJSONObject(0).getString("fileName"));
        assertEquals("b.jpg", sent.getJSONObject(1).getString("fileName"));
        assertEquals(60, width(sent.getJSONObject(1).getString("base64Image")));
    }

    @Test
    public void aFailingAlbumImageIsTriedFiveTimesThenLeftOut() throws Exception {
        // Keeps the backend's own upload handler, so good files still reach it.
        Map<String, Backend.Route> routes = ReflectionHelpers.getField(host.backend, "routes");
        Backend.Route upload = routes.get("/ntc-file/api/fmFile/upload-file");
        int[] badTries = {0};
        host.backend.route("ntc-file/api/fmFile/upload-file", (b, c) -> {
            // ISO-8859-1 maps each body byte to one char, so the file name can be found in the
            // multipart body among binary bytes.
            if (!new String(c.body, StandardCharsets.ISO_8859_1).contains("bad.jpg")) return upload.handle(b, c);
            badTries[0]++;
            // Every try of bad.jpg gets a 500 with an error message.
            c.status = 500;
            return Backend.message("server.error", "disk full");
        });
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        String id = call(shell.mWebView, "uploadAlbumImage", "{count:2}");
        pick(shell, jpeg("good.jpg"), jpeg("bad.jpg"));
        JSONArray sent = new JSONArray(answer(shell.mWebView, id));
        // bad.jpg is left out of the answer, while good.jpg is still uploaded.
        assertEquals(1, sent.length());
        assertEquals("good.jpg", sent.getJSONObject(0).getString("fileName"));
        // The failing image was tried five times.
        assertEquals(5, badTries[0]);
        id = call(shell.mWebView, "uploadAlbumImage", "{count:1}");
        pick(shell, jpeg("bad.jpg"));
        // When its only image fails, the answer is an empty array.
        assertEquals("[]", answer(shell.mWebView, id));
        // The last dialog shown is closed after the failures.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanCodeAnswersTheCodeToastsAFailedDecodeAndAnswersACancel() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        String id = call(shell.mWebView, "scanCode", "");
        Intent scan = lastStarted(shell);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // RESULT_SUCCESS with a code string gives the page cancel 0 and the code.
        shadowOf(shell).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "DEV-42"));
        assertEquals("{\"cancel\":0,\"codeString\":\"DEV-42\"}", answer(shell.mWebView, id));

        id = call(shell.mWebView, "scanCode", "");
        // A failed decode toasts code_error; its answer is not awaited.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent()
                .putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED).putExtra(CodeUtils.RESULT_STRING, ""));
        assertEquals(shell.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        // A cancel answers cancel 1.
        assertEquals("{\"cancel\":1}", cancelled(shell, "scanCode"));
    }

    @Test
    public void allowedScanCodeOpensTheQrCodeScanner() {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        ((JsBridgeActivity) shadowOf(shell.mWebView).getJavascriptInterface("jsObj")).irn_rec_call_native("{actionname:'scan_code'}");
        // Runs the posted start; with the camera granted, scan_code opens the QR scanner screen.
        ShadowLooper.idleMainLooper();
        assertEquals(QRCodeActivity.class.getName(), lastStarted(shell).getComponent().getClassName());
    }

    @Test
    public void locationHandlersAnswerTheFixAndItsAddress() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // A GPS fix set as the last known location, so no live fix is needed.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) shell.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "8 Century Avenue, Pudong, Shanghai");
        place.setCountryName("China");
        place.setAdminArea("Shanghai");
        place.setLocality("Shanghai City");
        place.setSubLocality("Pudong");
        place.setThoroughfare("Century Avenue");
        place.setSubThoroughfare("8");
        place.setPostalCode("200120");
        // The location client's geocoder is reached by reflection and given the address above.
        Object client = ReflectionHelpers.getField(shell, "mLocationClient");
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(place));
        ((JsBridgeActivity) shadowOf(shell.mWebView).getJavascriptInterface("jsObj")).irn_rec_call_native("{actionname:'request_location'}");
        // request_location sends the address line as requestLocationResult.
        assertEquals("{\"address\":\"8 Century Avenue, Pudong, Shanghai\"}",
                web(await(shell.mWebView, "requestLocationResult")).getJSONObject("data").toString());

        // getLocation answers the fix's coordinates.
        assertEquals("{\"latitude\":31.23,\"longitude\":121.47}", answer(shell.mWebView, call(shell.mWebView, "getLocation", "")));
        assertEquals("8 Century Avenue, Pudong, Shanghai", answer(shell.mWebView, call(shell.mWebView, "getAddress", "")));
        JSONObject multi = new JSONObject(answer(shell.mWebView, call(shell.mWebView, "getMultiAddress", "")));
        // The fields map as follows: formattedAddress to the address line, country to the country,
        // province to the admin area, city to the locality, district to the sub-locality, street
        // to the thoroughfare, number to the sub-thoroughfare, citycode empty, and adcode to the
        // postal code 200120.
        assertEquals("8 Century Avenue, Pudong, Shanghai|China|Shanghai|Shanghai City|Pudong|Century Avenue|8||200120",
                TextUtils.join("|", new Object[]{multi.get("formattedAddress"), multi.get("country"), multi.get("province"), multi.get("city"),
                        multi.get("district"), multi.get("street"), multi.get("number"), multi.get("citycode"), multi.get("adcode")}));
    }

    @Test
    public void refusedCameraOrLocationToastsAndRequestLocationSendsAnEmptyAddress() throws Exception {
        // No permissions are granted, so each request goes to the permission screen.
        JsBridgeActivity shell = start(JsBridgeActivity.class);
        JsBridgeActivity jsObj = (JsBridgeActivity) shadowOf(shell.mWebView).getJavascriptInterface("jsObj");
        jsObj.irn_rec_call_native("{actionname:'scan_code'}");
        // Refusing the camera toasts that scanning cannot work.
        refuse(shell);
        assertEquals(shell.getString(R.string.reqest_camera_fail_can_not_scan), ShadowToast.getTextOfLatestToast());

        jsObj.irn_rec_call_native("{actionname:'request_location'}");
        refuse(shell);
        assertEquals(shell.getString(R.string.request_location_fail), ShadowToast.getTextOfLatestToast());
        // A refused location still answers the page, with an empty address.
        JSONObject sent = web(shadowOf(shell.mWebView).getLastLoadedUrl());
        assertEquals("requestLocationResult", sent.getString("actionname"));
        assertEquals("{\"address\":\"\"}", sent.getJSONObject("data").toString());

        call(shell.mWebView, "getLocation", "");
        // Without permission, getLocation only toasts; the text ends with #1201.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("#1201"));
    }

    @Test
    public void recodeAudioAndUploadUploadsTheRecordingAndDeletesIt() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // saveToLocal 0 uploads and then deletes; secondTime becomes the recorder's durationLimit.
        String id = call(shell.mWebView, "recodeAudioAndUpload", "{saveToLocal:0,secondTime:20}");
        Intent record = lastStarted(shell);
        assertEquals(VoiceRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(20, record.getIntExtra("durationLimit", 0));
        File voice = file("voice.amr", 300);
        // The recorder hands back the file's path.
        shadowOf(shell).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        JSONObject sent = new JSONObject(answer(shell.mWebView, id));
        assertFalse(sent.getBoolean("cancel"));
        // urlString is files/<fileId>/voice.amr.
        assertEquals("files/" + sent.getString("fileId") + "/voice.amr", sent.getString("urlString"));
        assertEquals("voice.amr", sent.getString("fileName"));
        // The uploaded recording is deleted.
        assertFalse(voice.exists());
    }

    @Test
    public void aRecordingKeptOnlyAnswersItsPathOneKeptAndUploadedStaysAndACancelSaysSo() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        File voice = file("keep.amr", 300);
        // saveToLocal 1 keeps the file without uploading: the answer has its path and an empty
        // fileId.
        String id = call(shell.mWebView, "recodeAudioAndUpload", "{saveToLocal:1}");
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        JSONObject kept = new JSONObject(answer(shell.mWebView, id));
        assertEquals(voice.getPath(), kept.getString("localPath"));
        assertEquals("", kept.getString("fileId"));

        // saveToLocal 2 uploads the file and keeps it.
        id = call(shell.mWebView, "recodeAudioAndUpload", "{saveToLocal:2}");
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        assertEquals("keep.amr", new JSONObject(answer(shell.mWebView, id)).getString("fileName"));
        assertTrue(voice.exists());

        // A cancel answers cancel true, with every other field empty.
        assertEquals("{\"cancel\":true,\"urlString\":\"\",\"fileName\":\"\",\"fileId\":\"\"}", cancelled(shell, "recodeAudioAndUpload"));
    }

    @Test
    public void recodeVideoAndUploadUploadsTheCapturedVideo() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // secondTime becomes the capture intent's duration limit.
        String id = call(shell.mWebView, "recodeVideoAndUpload", "{secondTime:15}");
        Intent capture = lastStarted(shell);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(15, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        File video = file("clip.mp4", 500);
        // The captured video comes back as the data URI.
        shadowOf(shell).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject sent = new JSONObject(answer(shell.mWebView, id));
        assertEquals("clip.mp4", sent.getString("fileName"));
        // The video is deleted after upload.
        assertFalse(video.exists());
        id = call(shell.mWebView, "recodeVideoAndUpload", "{}");
        // RESULT_OK with no data still answers cancel.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, null);
        assertTrue(new JSONObject(answer(shell.mWebView, id)).getBoolean("cancel"));
    }

    @Test
    public void playersOpenTheirScreensAndDeleteFileDeletes() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // playAudio opens the recorder screen in player mode with the page's path.
        call(shell.mWebView, "playAudio", "{filePath:'/sdcard/a.amr'}");
        Intent play = lastStarted(shell);
        assertEquals(VoiceRecordActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/a.amr", play.getStringExtra("path"));
        assertTrue(play.getBooleanExtra("isPlayerType", false));
        call(shell.mWebView, "playVideo", "{filePath:'file:///sdcard/v.mp4'}");
        Intent view = lastStarted(shell);
        assertEquals(Intent.ACTION_VIEW + " file:///sdcard/v.mp4 video/*", view.getAction() + " " + view.getData() + " " + view.getType());
        File old = recording("old.amr", 10), own = file("own.db", 10);
        // deleteFile removes the file in the recordings dir and leaves the one in the files dir.
        call(shell.mWebView, "deleteFile", "{filePath:'" + old.getPath() + "'}");
        call(shell.mWebView, "deleteFile", "{filePath:'" + own.getPath() + "'}");
        assertFalse(old.exists());
        assertTrue(own.exists());
    }

    @Test
    public void uploadFileUploadsTheGivenFileAndDeletesIt() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        File own = file("own.db", 10);
        // A file outside the recordings dir is neither uploaded nor deleted.
        call(shell.mWebView, "uploadFile", "{filePath:'" + own.getPath() + "'}");
        // Waits for a deletion that should not come, then checks that the file is still there.
        TestHost.waitFor(() -> !own.exists());
        assertTrue(own.exists());
        File doc = recording("report.pdf", 2048);
        // A file in the recordings dir is uploaded and then deleted.
        JSONObject sent = new JSONObject(answer(shell.mWebView, call(shell.mWebView, "uploadFile", "{filePath:'" + doc.getPath() + "'}")));
        assertFalse(sent.getBoolean("cancel"));
        assertEquals("files/" + sent.getString("fileId") + "/report.pdf", sent.getString("urlString"));
        assertFalse(doc.exists());
    }

    @Test
    public void selectAndUploadDevcieFileUploadsThePickedDocument() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        // This shell asks for a PDF through ACTION_GET_CONTENT.
        String id = call(shell.mWebView, "selectAndUploadDevcieFile", "{maxSize:4}");
        Intent pickDoc = lastStarted(shell);
        assertEquals(Intent.ACTION_GET_CONTENT + " application/pdf", pickDoc.getAction() + " " + pickDoc.getType());
        // 3000 bytes stays under maxSize 4.
        shadowOf(shell).receiveResult(pickDoc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("spec.pdf", 3000))));
        JSONObject sent = new JSONObject(answer(shell.mWebView, id));
        assertTrue(sent.getBoolean("isSuccess"));
        // jsonObj is itself JSON text, so it is parsed a second time.
        assertEquals(3000, new JSONObject(sent.getString("jsonObj")).getInt("fileSize"));
    }

    @Test
    public void aDocumentOverMaxSizeToastsTheGivenMessageOrTheDefault() throws Exception {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        call(shell.mWebView, "selectAndUploadDevcieFile", "{maxSize:1,message:'Too big'}");
        // 1025 bytes is over maxSize 1, so the page's own message is toasted.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("big.pdf", 1025))));
        assertEquals("Too big", ShadowToast.getTextOfLatestToast());
        call(shell.mWebView, "selectAndUploadDevcieFile", "{maxSize:1}");
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("big.pdf", 1025))));
        // Without a message, the default text is toasted.
        assertEquals("文件尺寸过大,请重新选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksThatCannotBeReadAnswerThePageAsACancel() throws Exception {
        Uri unreadable = Uri.parse("content://media/external/file/9");
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        String id = call(shell.mWebView, "chooseImage", "{count:1,sizeType:[],sourceType:['album']}");
        // RESULT_OK with no data answers an empty array.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, null);
        assertEquals("[]", answer(shell.mWebView, id));
        id = call(shell.mWebView, "uploadAlbumImage", "{count:2}");
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, null);
        assertEquals("[]", answer(shell.mWebView, id));
        id = call(shell.mWebView, "selectAndUploadDevcieFile", "{maxSize:4}");
        // A content URI the resolver cannot read gives isSuccess false.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().setData(unreadable));
        assertFalse(new JSONObject(answer(shell.mWebView, id)).getBoolean("isSuccess"));

        // The no-login shell answers in the same way.
        NoLoginJsBridgeActivity noLogin = start(NoLoginJsBridgeActivity.class, ALL);
        id = call(noLogin.mWebView, "chooseImage", "{count:1,sizeType:[],sourceType:['album']}");
        shadowOf(noLogin).receiveResult(lastStarted(noLogin), Activity.RESULT_OK, null);
        assertEquals("[]", answer(noLogin.mWebView, id));
        id = call(noLogin.mWebView, "selectAndUploadDevcieFile", "{}");
        shadowOf(noLogin).receiveResult(lastStarted(noLogin), Activity.RESULT_OK, new Intent().setData(unreadable));
        assertFalse(new JSONObject(answer(noLogin.mWebView, id)).getBoolean("isSuccess"));
    }

    @Test
    public void thePagesFileInputGetsThePickedFilesUri() {
        JsBridgeActivity shell = start(JsBridgeActivity.class, ALL);
        Uri[] got = new Uri[1];
        // The older chooser callback gets a single URI.
        shadowOf(shell.mWebView).getWebChromeClient().openFileChooser(uri -> got[0] = uri, "*/*", "");
        Intent chooser = lastStarted(shell);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/file/7");
        shadowOf(shell).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0]);
        Uri[][] files = new Uri[1][];
        // onShowFileChooser takes the request (returns true), and its callback gets an array.
        assertTrue(shadowOf(shell.mWebView).getWebChromeClient().onShowFileChooser(shell.mWebView, uris -> files[0] = uris, null));
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, files[0]);
        shadowOf(shell.mWebView).getWebChromeClient().onShowFileChooser(shell.mWebView, uris -> files[0] = uris, null);
        // A cancel hands the callback null.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_CANCELED, null);
        assertNull(files[0]);
    }

    @Test
    public void noLoginHandlersOpenTheSameScreens() throws Exception {
        NoLoginJsBridgeActivity shell = start(NoLoginJsBridgeActivity.class, ALL);
        call(shell.mWebView, "scanCode", "");
        assertEquals(ScanActivity.class.getName(), lastStarted(shell).getComponent().getClassName());
        call(shell.mWebView, "uploadImage", "{sourceType:['camera']}");
        // In this shell the camera source opens CameraActivity.
        assertEquals(CameraActivity.class.getName(), lastStarted(shell).getComponent().getClassName());
        call(shell.mWebView, "chooseImage", "{count:3,sizeType:[],sourceType:['album']}");
        // The page's count goes to the picker as its COUNT extra.
        assertEquals(3, lastStarted(shell).getIntExtra(EasyPhotosActivity.COUNT, 0));
        call(shell.mWebView, "recodeAudioAndUpload", "{secondTime:5}");
        assertEquals(5, lastStarted(shell).getIntExtra("durationLimit", 0));
        String id = call(shell.mWebView, "recodeVideoAndUpload", "{}");
        Intent capture = lastStarted(shell);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(shell).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(new JSONObject(answer(shell.mWebView, id)).getBoolean("cancel"));
        call(shell.mWebView, "selectAndUploadDevcieFile", "{}");
        // This shell asks for any type, not only PDFs.
        assertEquals("*/*", lastStarted(shell).getType());
        Uri[][] files = new Uri[1][];
        shadowOf(shell.mWebView).getWebChromeClient().onShowFileChooser(shell.mWebView, uris -> files[0] = uris, null);
        Intent chooser = lastStarted(shell);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(shell).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/file/8")));
        assertEquals("content://media/external/file/8", files[0][0].toString());
        File old = recording("old.amr", 10), own = file("own.db", 10);
        call(shell.mWebView, "deleteFile", "{filePath:'" + old.getPath() + "'}");
        call(shell.mWebView, "deleteFile", "{filePath:'" + own.getPath() + "'}");
        // deleteFile follows the same rule as in the login shell.
        assertTrue(!old.exists() && own.exists());
    }

    @Test
    public void noLoginESignReturnsToastTheResultAndClose() {
        // Pairs of a return URL and the toast it gives; every one of them also finishes the shell.
        String[][] returns = {{"js://signCallback?signResult=true", "签署结果：  signResult = true"},
                {"js://signCallback?tsignCode=0", "签署结果： 签署成功"}, {"js://tsignRealBack?status=true", "认证成功"},
                {"esign://com.tsign.esign/signBack?tsignCode=7", "签署结果： 签署失败"}, {"esign://com.tsign.esign/realBack?status=true", "认证成功"}};
        for (String[] r : returns) {
            // A fresh shell for each URL, since each URL finishes the shell.
            NoLoginJsBridgeActivity shell = start(NoLoginJsBridgeActivity.class, ALL);
            shadowOf(shell.mWebView).getWebViewClient().shouldOverrideUrlLoading(shell.mWebView, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(r[0], shell.isFinishing());
        }
    }

    @Test
    public void theAgreementShellUploadsTheCameraPhotoARecordingAndAFileAndAnswersAScanAndACancel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // The agreement shell is reached the way a user reaches it: through the register screen's
        // link.
        CodeRegisterActivity register = Robolectric.buildActivity(CodeRegisterActivity.class).setup().get();
        register.registerTv.performClick();
        NoLoginJsBridgeActivity shell = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, lastStarted(register)).setup().get();

        // originImage with the camera: the photo's bytes are sent unchanged, which is checked
        // below against the saved file.
        String id = call(shell.mWebView, "uploadImage", "{originImage:true,sourceType:['camera']}");
        Intent camera = lastStarted(shell);
        // CameraActivity is built with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shot.findViewById(R.id.btn_take_photo).performClick();
        // Advances the clock 1.5 s, so the shot's delayed work finishes before confirming.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        shot.findViewById(R.id.tv_camera_confirm).performClick();
        // The camera screen's result is handed to the shell, as it would be when that screen
        // finishes.
        shadowOf(shell).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        JSONObject sent = new JSONObject(answer(shell.mWebView, id));
        File photo = new File(shadowOf(shot).getResultIntent().getStringArrayListExtra("keyOfEasyPhotosResultPaths").get(0));
        assertTrue(sent.getInt("fileSize") > 0 && !sent.getString("fileId").isEmpty());
        // The answer is the Base64 of the whole saved file with no line wrapping, so the original
        // bytes reached the page.
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP), sent.getString("base64Image"));

        id = call(shell.mWebView, "scanCode", "");
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent()
                .putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "D1002"));
        assertEquals("{\"cancel\":0,\"codeString\":\"D1002\"}", answer(shell.mWebView, id));

        id = call(shell.mWebView, "recodeAudioAndUpload", "{saveToLocal:0}");
        File voice = file("voice.amr", 300);
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        sent = new JSONObject(answer(shell.mWebView, id));
        assertEquals("files/" + sent.getString("fileId") + "/voice.amr", sent.getString("urlString"));
        assertFalse(voice.exists());

        File doc = recording("report.pdf", 2048);
        // deleteFile false keeps the file after upload.
        sent = new JSONObject(answer(shell.mWebView, call(shell.mWebView, "uploadFile", "{filePath:'" + doc.getPath() + "',deleteFile:false}")));
        assertEquals("files/" + sent.getString("fileId") + "/report.pdf", sent.getString("urlString"));
        assertTrue(doc.exists());

        id = call(shell.mWebView, "recodeAudioAndUpload", "{}");
        // A cancel with no data gives the full cancel answer.
        shadowOf(shell).receiveResult(lastStarted(shell), Activity.RESULT_CANCELED, null);
        assertEquals("{\"cancel\":true,\"urlString\":\"\",\"fileName\":\"\",\"fileId\":\"\"}", answer(shell.mWebView, id));
    }
}
