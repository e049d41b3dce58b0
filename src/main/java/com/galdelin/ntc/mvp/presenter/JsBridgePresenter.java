/*
 * Serves a web-bridge activity by uploading voice, video, audio, device files and images to the
 * file service and returning results through the activity's methods and callbacks, and by sending
 * logout and login-state requests. Single uploads show a non-cancelable progress dialog and reuse
 * callbacks made on first use, some carrying per-request values as callback extras. Multiple
 * images pass through stages: optional one-by-one compression, parallel uploads with retries, then
 * one-by-one thumbnails whose Base64 joins each upload's reply before the collected array goes to
 * the activity. Those stages share multipleFiles, mulitUploadFileJsonArray and compressIndex.
 */
package com.galdelin.ntc.mvp.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.Base64Util;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.galdelin.ntc.entity.UploadEntity;
import com.galdelin.ntc.entity.UploadFileEntity;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgePresenter {
    private JsBridgeActivity jsBridgeActivity;
    /**
     * The compression subscriber in imageUpload reads this only when compression finishes, so it
     * holds whatever the latest imageUpload call set by then.
     */
    private String fileName;

    @Inject
    public JsBridgePresenter(JsBridgeActivity jsBridgeActivity) {
        this.jsBridgeActivity = jsBridgeActivity;
    }

    /**
     * Uploads one file unchanged and routes the reply by type through uploadCallback. The upload
     * name is the text after the last slash, e.g. "/sdcard/rec/a.mp3" gives "a.mp3". A path with
     * no slash is used whole because lastIndexOf returns -1, and the default "uploadFile" stays
     * only if that extraction throws.
     */
    public void upload(String filePath, String msg, final int type) {
        jsBridgeActivity.showNoCancleProgressDialog(msg);
        if (uploadCallback == null) {
            initUploadCallback();
        }
        // Type and path travel as extras on the shared callback, so they are set again before
        // every request; the success handler reads both back.
        uploadCallback.addExtraParams("type", type);
        uploadCallback.addExtraParams("filePath", filePath);

        File file = new File(filePath);
        RequestParams params = new RequestParams();
        String name = "uploadFile";
        try {
            name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        } catch (Exception e) {

        }
        params.put("fileName", name);
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, name, params, "A0003", uploadCallback);
    }

    /**
     * Created lazily on the first upload call and reused for later ones.
     */
    BaseStringCallback uploadCallback;

    private void initUploadCallback() {
        uploadCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                try {
                    UploadEntity uploadEntity = GsonUtil.json2Bean(response, UploadEntity.class);
                    // Dispatches on the upload type to the matching activity method. Voice, video
                    // and audio pass the parsed path, name and id, while images pass the original
                    // local path and the raw response JSON. A type outside the four listed sends
                    // nothing.
                    switch ((int) extras.get("type")) {
                        case JsBridgeActivity.RECORD_VOICE:
                            jsBridgeActivity.sendVoiceUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                            break;
                        case JsBridgeActivity.IMAGE_UPLOAD:
                            JSONObject jo = new JSONObject(response);
                            jsBridgeActivity.sendImageBase64((String) extras.get("filePath"), jo);
                            break;
                        case JsBridgeActivity.RECORD_VIDEO:
                            jsBridgeActivity.sendVideoUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                            break;
                        case JsBridgeActivity.AUDIO_FILE_UPLOAD:
                            jsBridgeActivity.sendFileUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                            break;
                    }

                    // The local file is deleted only after its result is sent and only when the
                    // activity's mode is UPLOAD_NO_SAVE. Any exception above, such as a parse
                    // failure, skips the deletion too.
                    if (jsBridgeActivity.mideaType == JsBridgeActivity.MideaType.UPLOAD_NO_SAVE) {
                        FileUtils.delFile((String) extras.get("filePath"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both failure paths only dismiss the dialog; no result is passed to the activity.
            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }
        };
    }

    /**
     * Uploads a single image either as-is or after compressing it to at most 1024 wide at quality
     * 60 on an IO thread. The compressed file is then posted from the main thread under the
     * original file's name. directLoadImage is unboxed, so it must not be null.
     */
    public void imageUpload(String filePath, String msg, final Boolean directLoadImage) {
        jsBridgeActivity.showNoCancleProgressDialog(msg);
        if (uploadImageCallback == null) {
            initImageUploadCallback();
        }
        uploadImageCallback.addExtraParams("filePath", filePath);
        final RequestParams params = new RequestParams();
        try {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        } catch (Exception e) {
            fileName = "uploadFile";
        }
        params.put("fileName", fileName);
        if(directLoadImage){
            RequestClient.postFile("ntc-file/api/fmFile/upload-file", new File(filePath), fileName, params, "A0003", uploadImageCallback);
        }else{
            new Compressor(jsBridgeActivity)
                    .setMaxWidth(1024)
                    .setQuality(60)
                    .compressToFileAsFlowable(new File(filePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void accept(File file) {
                            RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, fileName, params, "A0003", uploadImageCallback);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            jsBridgeActivity.dismisProgressDialog();
                        }
                    });
        }
    }

    BaseStringCallback uploadImageCallback;

    /**
     * Created on the first image upload and reused. It passes the original local path, not the
     * compressed file, together with the parsed response to the activity.
     */
    private void initImageUploadCallback() {
        uploadImageCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                try {
                    JSONObject jo = new JSONObject(response);
                    jsBridgeActivity.sendImageBase64((String) extras.get("filePath"), jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }
        };
    }

    /**
     * Collects one JSON object per finished image, in the order its thumbnail is produced, and is
     * passed as a string to the activity's uploadMulitImgData callback at the end.
     */
    private JSONArray mulitUploadFileJsonArray;
    /**
     * Work list of a multi-image run, with one entry per original path. Entries leave it when
     * their thumbnail is made or their retries run out, so an empty list ends the run.
     */
    private List<UploadFileEntity> multipleFiles = new ArrayList<>();

    /**
     * Starts a multi-image run after resetting the shared array and list. With directLoadImage
     * true, every original is uploaded at once in parallel. Otherwise compression starts at index
     * 0 and uploads begin only after the last file is compressed, so that branch needs at least
     * one path.
     */
    public void uploadMultipleImage(ArrayList<String> files, String msg, final Boolean directLoadImage) {
        jsBridgeActivity.showNoCancleProgressDialog(msg);

        mulitUploadFileJsonArray = new JSONArray();
        multipleFiles.clear();
        if (directLoadImage) {
            for (String filePath : files) {
                UploadFileEntity uploadFileEntity = new UploadFileEntity();
                File file = new File(filePath);
                uploadFileEntity.setFilePath(filePath);
                multipleFiles.add(uploadFileEntity);
                multipleUpload(filePath, file);
            }
        } else {
            for (String filePath : files) {
                UploadFileEntity uploadFileEntity = new UploadFileEntity();
                uploadFileEntity.setFilePath(filePath);
                multipleFiles.add(uploadFileEntity);
            }
            compressIndex = 0;
            uploadImageCompress(multipleFiles.get(compressIndex).getFilePath(), compressIndex);
        }
    }

    /**
     * Retry limit: a failed file is re-sent with its upload count raised by one, until a failure
     * arrives when the count is already at least 4; the file is then dropped.
     */
    private int reTryTime = 4;

    /**
     * Sends one file of a multi-image run with a fresh callback, so each request carries its own
     * original path and file in extras. Every outcome, whether success, error or non-success
     * reply, ends in setUploadResult. The server name is the sent file's own name, which for
     * compressed images is the compressed file's name.
     */
    private void multipleUpload(String filePath, File file) {
        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, response, true);
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, "", false);
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, "", false);
            }
        };
        // setUploadResult uses the original path as the key to find the entry, and the file is
        // kept so a retry re-sends the same file.
        callback.addExtraParams("filePath", filePath);
        callback.addExtraParams("file", file);
        callback.setErrorMsg(null);

        RequestParams params = new RequestParams();
        params.put("fileName", file.getName());
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, file.getName(), params, "A0003", callback);
    }

    /**
     * Records one upload outcome and decides whether the run can move on to the thumbnail stage.
     * It returns early while any entry is still waiting for a reply.
     */
    public void setUploadResult(String filePath, File file, String response, Boolean isSuccess) {
        if (!isSuccess) {
            // 上传失败时重试，超过重试次数则放弃该文件
            for (UploadFileEntity uploadFileEntity : multipleFiles) {
                if (filePath.equals(uploadFileEntity.getFilePath())) {
                    if (uploadFileEntity.getUploadTimes() >= reTryTime) {
                        // Breaking right after the removal keeps the for-each loop from stepping
                        // over the changed list, which would throw
                        // ConcurrentModificationException.
                        multipleFiles.remove(uploadFileEntity);
                        break;
                    } else {
                        uploadFileEntity.setUploadTimes(uploadFileEntity.getUploadTimes() + 1);
                        // The retry is sent asynchronously; its result comes back later through
                        // another call to this method.
                        multipleUpload(filePath, file);
                    }
                }
            }
            // An entry with no stored response and a count not above the limit is still in flight,
            // so the run waits. For example, with A and B where B has succeeded and A is being
            // retried, this returns; once A is dropped, only B remains, with a response, and the
            // thumbnail stage starts from it.
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (uploadFile.getUploadTimes() <= reTryTime && uploadFile.getResponseJson().length() == 0) {
                    return;
                }
            }
            // If every file was dropped, the activity still gets a callback, with an empty array,
            // after a failure toast.
            if (multipleFiles.size() > 0) {
                imageCompress(multipleFiles.get(0));
            } else {
                ToastUtil.longToast(R.string.image_upload_fail);
                jsBridgeActivity.dismisProgressDialog();
                jsBridgeActivity.uploadMulitImgData.onCallBack(mulitUploadFileJsonArray.toString());
            }
        } else {
            // Success stores the reply on the entry matching the original path. An empty response
            // string is what marks an entry as not yet uploaded.
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (filePath.equals(uploadFile.getFilePath())) {
                    uploadFile.setResponseJson(response);
                }
            }
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (uploadFile.getResponseJson().length() == 0) {
                    return;
                }
            }
            // Reached only when every remaining entry has a reply. The list holds at least the
            // entry just updated, so get(0) has an element.
            imageCompress(multipleFiles.get(0));
        }
    }

    /**
     * Position in multipleFiles of the image now being compressed. Compression runs one file at a
     * time because each finish starts the next.
     */
    private int compressIndex = 0;

    /**
     * Compresses the current image to at most 1024 wide at quality 60 and stores the result on its
     * entry; after the last one, all compressed files are uploaded in parallel. With three paths
     * it compresses 0, 1 and 2, then starts three uploads. Any failure dismisses the dialog and
     * ends the run without an activity callback.
     */
    public void uploadImageCompress(String filePath, int index) {
        try {
            new Compressor(jsBridgeActivity)
                    .setMaxWidth(1024)
                    .setQuality(60)
                    .compressToFileAsFlowable(new File(filePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void accept(File file) {
                            try {
                                multipleFiles.get(compressIndex).setFile(file);
                                if (compressIndex + 1 < multipleFiles.size()) {
                                    compressIndex++;
                                    uploadImageCompress(multipleFiles.get(compressIndex).getFilePath(), compressIndex);
                                } else {
                                    for (UploadFileEntity uploadFileEntity : multipleFiles) {
                                        multipleUpload(uploadFileEntity.getFilePath(), uploadFileEntity.getFile());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                jsBridgeActivity.dismisProgressDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            jsBridgeActivity.dismisProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            jsBridgeActivity.dismisProgressDialog();
        }
    }

    /**
     * Builds a thumbnail at most 200 wide from the entry's original path, adds it as Base64 under
     * base64Image to the entry's stored response JSON, and appends that to the result array. It
     * then repeats for the next head of the list, and once the list is empty it dismisses the
     * dialog and sends the array. It removes index 0, not the given entry, so it must be called
     * with multipleFiles.get(0).
     */
    public void imageCompress(UploadFileEntity uploadFileEntity) {
        try {
            new Compressor(jsBridgeActivity)
                    .setMaxWidth(200)
                    .compressToFileAsFlowable(new File(uploadFileEntity.getFilePath()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void accept(File file) {
                            try {
                                // The entry is removed before parsing, so an entry whose response
                                // is not valid JSON is still consumed and skipped, and the chain
                                // goes on.
                                multipleFiles.remove(0);
                                JSONObject thumbnailJsonObject = new JSONObject(uploadFileEntity.getResponseJson());
                                thumbnailJsonObject.put("base64Image", Base64Util.encodeFile2Base64(file));
                                mulitUploadFileJsonArray.put(thumbnailJsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (multipleFiles.size() > 0) {
                                imageCompress(multipleFiles.get(0));
                            } else {
                                jsBridgeActivity.dismisProgressDialog();
                                jsBridgeActivity.uploadMulitImgData.onCallBack(mulitUploadFileJsonArray.toString());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // A thumbnail failure stops the chain with only the dialog dismissed; the
                        // activity gets no callback.
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            jsBridgeActivity.dismisProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            jsBridgeActivity.dismisProgressDialog();
        }
    }

    /**
     * Uploads a device file with a name and params supplied by the caller. The reply goes to the
     * activity's uploadDeviceFileCallback, if one is set, as a JSON string with isSuccess and
     * jsonObj.
     */
    public void uploadFile(File file, String name, RequestParams params) {
        jsBridgeActivity.showNoCancleProgressDialog(jsBridgeActivity.getString(R.string.file_upload));
        if (uploadFileCallback == null) {
            initUploadFileCallback();
        }
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, name, params, "A0003", uploadFileCallback);
    }

    BaseStringCallback uploadFileCallback;

    private void initUploadFileCallback() {
        uploadFileCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if(jsBridgeActivity.uploadDeviceFileCallback != null){
                    Map<String,Object> data = new HashMap<>();
                    data.put("isSuccess",true);
                    data.put("jsonObj",response);
                    // jsonObj holds the reply as a string value, so the receiver gets it escaped
                    // and must parse it again rather than getting a nested object.
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(data).toString());
                }
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if(jsBridgeActivity.uploadDeviceFileCallback != null){
                    Map<String,Object> data = new HashMap<>();
                    data.put("isSuccess",false);
                    // A transport error reports an empty jsonObj, while a non-success reply below
                    // passes the server's text with isSuccess false.
                    data.put("jsonObj","");
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(data).toString());
                }
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if(jsBridgeActivity.uploadDeviceFileCallback != null){
                    Map<String,Object> data = new HashMap<>();
                    data.put("isSuccess",false);
                    data.put("jsonObj",response);
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(data).toString());
                }
            }
        };
    }

    BaseStringCallback logoutCallback;

    /**
     * Posts a logout with no parameters. The callback ignores every outcome, so the caller gets no
     * result.
     */
    public void logout(){
        if(logoutCallback == null){
            initLogoutCallback();
        }
        logoutCallback.setErrorMsg(null);
        RequestClient.postData("ntc-basis/api/user/logout", new RequestParams(), logoutCallback);
    }

    private void initLogoutCallback() {
        logoutCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {

            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {

            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {

            }
        };
    }



    BaseStringCallback loginStateCallback;

    /**
     * Asks the server whether the session is still valid, but only when the cookie store holds at
     * least one cookie. The stored push id is sent as clientId, or an empty value if none was
     * saved.
     */
    public void checkLoginState(){
        if(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().size() > 0){
            if(loginStateCallback == null){
                initCheckLoginStateCallback();
            }
            loginStateCallback.setErrorMsg(null);
            RequestParams params = new RequestParams();
            params.put("clientId", MySharedPreferences.getString("jpushID",""));
            RequestClient.postJson("ntc-basis/api/auth/loggedIn", params, loginStateCallback);
        }
    }

    private void initCheckLoginStateCallback() {
        loginStateCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only an explicit false in data shows the invalid-login dialog with the
                    // server's message. A missing data field defaults to true and counts as logged
                    // in, and errors or non-success replies are ignored.
                    if (!(jsonObject.optBoolean("data", true))) {
                        jsBridgeActivity.showLoginInvalidDialog(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {

            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {

            }
        };
    }
}
