/*
 * Drives file and image uploads and two session requests for SecondJsBridgeActivity, posting
 * through RequestClient and returning results to the activity's send methods and JS callbacks.
 * Single uploads reuse one lazily built BaseStringCallback per kind, and each of them shows the
 * activity's progress dialog first and closes it in the callback. Multi-image upload is a chain
 * over shared fields: uploadMultipleImage fills multipleFiles, uploadImageCompress optionally
 * shrinks each file in turn, multipleUpload posts them, setUploadResult collects answers and
 * retries failures, and imageCompress turns each answered entry into a JSON object carrying a
 * thumbnail. uploadMultipleImage clears and rebuilds those fields for each new batch.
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
import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;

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

public class SecondJsBridgePresenter {
    /**
     * Each callback is built on first use by its init method and then reused for every later
     * request of that kind.
     */
    BaseStringCallback uploadCallback;
    BaseStringCallback uploadImageCallback;
    BaseStringCallback loginStateCallback;
    BaseStringCallback logoutCallback;
    BaseStringCallback uploadFileCallback;


    /**
     * Entries of the current multi-image batch. An entry is dropped when its retries run out, and
     * entries are removed from the front as imageCompress finishes them.
     */
    private List<UploadFileEntity> multipleFiles = new ArrayList<>();
    /**
     * Result objects for the batch, one per uploaded image with its base64 thumbnail, passed as a
     * string to uploadMulitImgData at the end.
     */
    private JSONArray mulitUploadFileJsonArray;
    /**
     * Retry cap for a failed batch upload; setUploadResult shows how the count is compared with
     * it.
     */
    private int reTryTime = 4;
    /**
     * Position in multipleFiles of the file being compressed; the compression consumer reads it
     * and advances it.
     */
    private int compressIndex = 0;

    private SecondJsBridgeActivity jsBridgeActivity;


    @Inject
    public SecondJsBridgePresenter(SecondJsBridgeActivity jsBridgeActivity) {
        this.jsBridgeActivity = jsBridgeActivity;
    }

    /**
     * Uploads one recorded voice, video or audio file or one image. The type and path ride along
     * as callback extras, so the shared callback can pick the activity method to call and the file
     * to delete.
     */
    public void upload(String filePath, String msg, int type) {
        jsBridgeActivity.showNoCancleProgressDialog(msg);

        if (null == uploadCallback) {
            initUploadCallback();
        }

        uploadCallback.addExtraParams("type", type);
        uploadCallback.addExtraParams("filePath", filePath);

        File file = new File(filePath);
        RequestParams params = new RequestParams();
        String fileName = "uploadFile";
        try {
            // Takes the text after the last slash, so "/sdcard/rec/a.mp3" gives "a.mp3". With no
            // slash, lastIndexOf is -1 and the whole path is kept; if this throws, the default
            // "uploadFile" stays.
            int startIndex = filePath.lastIndexOf("/");
            int endIndex = filePath.length();
            fileName = filePath.substring(startIndex + 1, endIndex);
        } catch (Exception e) {

        }
        params.put("fileName", fileName);
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, fileName, params, "A0003", uploadCallback);
    }

    private void initUploadCallback() {
        uploadCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {
                // The dialog closes before parsing, so a parse failure below only prints its stack
                // trace.
                jsBridgeActivity.dismisProgressDialog();
                try {
                    UploadEntity entity = GsonUtil.json2Bean(response, UploadEntity.class);
                    // The type extra set by upload picks the target. Voice, video and audio get
                    // the parsed path, name and id, while an image gets the raw response JSON with
                    // its local path; any other type matches no case and nothing is sent.
                    switch ((int) extras.get("type")) {
                        case SecondJsBridgeActivity.RECORD_VOICE:
                            jsBridgeActivity.sendVoiceUrl(false, entity.getCosPath(), entity.getFileName(), entity.getFileId());
                            break;
                        case SecondJsBridgeActivity.RECORD_VIDEO:
                            jsBridgeActivity.sendVideoUrl(false, entity.getCosPath(), entity.getFileName(), entity.getFileId());
                            break;
                        case SecondJsBridgeActivity.AUDIO_FILE_UPLOAD:
                            jsBridgeActivity.sendFileUrl(false, entity.getCosPath(), entity.getFileName(), entity.getFileId());
                            break;
                        case SecondJsBridgeActivity.IMAGE_UPLOAD:
                            JSONObject object = new JSONObject(response);
                            jsBridgeActivity.sendImageBase64((String) extras.get("filePath"), object);
                            break;
                    }

                    //删除文件
                    if (jsBridgeActivity.mideaType == SecondJsBridgeActivity.MideaType.UPLOAD_NO_SAVE) {
                        // The local file is deleted only in UPLOAD_NO_SAVE mode, and only after
                        // parsing and dispatch have gone through without an exception.
                        FileUtils.delFile((String) extras.get("filePath"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }
        };
    }

    /**
     * 图片上传
     */

    public void imageUpload(String filePath, String msg, Boolean directLoadImage) {
        // Uploads one image, either as picked or after shrinking it to at most 1024 px wide at
        // quality 60; the answer goes to sendImageBase64 with the local path.
        jsBridgeActivity.showNoCancleProgressDialog(msg);

        if (null == uploadImageCallback) {
            initImageUploadCallback();
        }

        uploadImageCallback.addExtraParams("filePath", filePath);

        RequestParams params = new RequestParams();
        try {
            // The name goes into the fileName field, which the compression consumer reads when it
            // posts later; if deriving it throws, the name becomes "uploadFile".
            int startIndex = filePath.lastIndexOf("/");
            int endIndex = filePath.length();
            fileName = filePath.substring(startIndex + 1, endIndex);
        } catch (Exception e) {
            fileName = "uploadFile";
        }
        params.put("fileName", fileName);

        if (directLoadImage) {
            RequestClient.postFile("ntc-file/api/fmFile/upload-file", new File(filePath), fileName, params, "A0003", uploadImageCallback);
        } else {
            // Compression runs on an io thread and the post is made on the main thread. A
            // compression error closes the dialog and nothing is posted.
            new Compressor(jsBridgeActivity)
                    .setMaxWidth(1024)
                    .setQuality(60)
                    .compressToFileAsFlowable(new File(filePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void accept(File compressedFile) {
                            RequestClient.postFile("ntc-file/api/fmFile/upload-file", compressedFile, fileName, params, "A0003", uploadImageCallback);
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

    /**
     * Name of the image last passed to imageUpload, read by its asynchronous post.
     */
    private String fileName;

    private void initImageUploadCallback() {
        uploadImageCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                try {
                    // Only a success response that parses as a JSON object reaches the activity;
                    // every outcome has already closed the dialog.
                    JSONObject object = new JSONObject(response);
                    jsBridgeActivity.sendImageBase64((String) extras.get("filePath"), object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
            }
        };
    }


    /**
     * Starts a batch. With directLoadImage, each original file is posted at once; otherwise all
     * files are compressed one after another and posted only when the last one is done.
     */
    public void uploadMultipleImage(ArrayList<String> filePaths, String msg, Boolean directLoadImage) {
        jsBridgeActivity.showNoCancleProgressDialog(msg);

        mulitUploadFileJsonArray = new JSONArray();
        multipleFiles.clear();

        if (directLoadImage) {
            for (String filePath : filePaths) {
                UploadFileEntity uploadFileEntity = new UploadFileEntity();
                File file = new File(filePath);
                uploadFileEntity.setFilePath(filePath);
                multipleFiles.add(uploadFileEntity);
                multipleUpload(filePath, file);
            }
        } else {
            for (String filePath : filePaths) {
                UploadFileEntity uploadFileEntity = new UploadFileEntity();
                uploadFileEntity.setFilePath(filePath);
                multipleFiles.add(uploadFileEntity);
            }
            compressIndex = 0;
            uploadImageCompress(multipleFiles.get(compressIndex).getFilePath(), compressIndex);
        }
    }


    /**
     * Posts one batch file with its own callback, so several posts can be in flight at once. The
     * path and file travel as extras so that setUploadResult can find the matching entry and
     * resend the same file.
     */
    private void multipleUpload(String filePath, File file) {
        BaseStringCallback uploadMulitImageCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {
                // Other responses and errors both count as failures with an empty response.
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, "", false);
            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, response, true);
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {
                String filePath = (String) extras.get("filePath");
                File file = (File) extras.get("file");
                setUploadResult(filePath, file, "", false);
            }
        };
        uploadMulitImageCallback.addExtraParams("filePath", filePath);
        uploadMulitImageCallback.addExtraParams("file", file);
        uploadMulitImageCallback.setErrorMsg(null);

        RequestParams params = new RequestParams();
        params.put("fileName", file.getName());
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, file.getName(), params, "A0003", uploadMulitImageCallback);
    }

    /**
     * 设置上传文件的结果
     *
     * @param filePath
     * @param file
     * @param response
     * @param isSuccess
     */
    public void setUploadResult(String filePath, File file, String response, Boolean isSuccess) {
        // On failure, the matching entry is resent until its count reaches reTryTime. With
        // reTryTime 4, an entry at 3 goes to 4 and is posted again; its next failure finds 4,
        // which is not below 4, so the entry is removed.
        if (!isSuccess) {
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (filePath.equals(uploadFile.getFilePath())) {
                    if (uploadFile.getUploadTimes() < reTryTime) {
                        uploadFile.setUploadTimes(uploadFile.getUploadTimes() + 1);
                        multipleUpload(filePath, file);
                    } else {
                        multipleFiles.remove(uploadFile);
                        // The loop ends right after the removal, so the for-each iterator never
                        // advances over the list it just changed.
                        break;
                    }
                }
            }

            boolean uploadFinish = true;
            for (UploadFileEntity uploadFile : multipleFiles) {
                // A file counts as pending while it has no response yet, its last try included.
                if (uploadFile.getUploadTimes() <= reTryTime && uploadFile.getResponseJson().length() == 0) {
                    uploadFinish = false;
                    break;
                }
            }

            // When nothing is pending, the thumbnail chain starts with the first surviving entry;
            // if every entry was dropped, the user gets the failure toast instead.
            if (uploadFinish) {
                if (multipleFiles.size() > 0) {
                    imageCompress(multipleFiles.get(0));
                } else {
                    ToastUtil.longToast(R.string.image_upload_fail);
                }
            }
        } else {
            // A success stores the response on its entry, and the batch is done once every
            // remaining entry has one.
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (filePath.equals(uploadFile.getFilePath())) {
                    uploadFile.setResponseJson(response);
                }
            }

            boolean uploadFinish = true;
            for (UploadFileEntity uploadFile : multipleFiles) {
                if (uploadFile.getResponseJson().length() == 0) {
                    uploadFinish = false;
                    break;
                }
            }

            if (uploadFinish) {
                // Thumbnails start only after the last answer arrives, whichever post it came
                // from.
                imageCompress(multipleFiles.get(0));
            }
        }
    }

    /**
     * Compresses the entry at compressIndex to at most 1024 px wide at quality 60 and, on success,
     * calls itself for the next index, so only one compression runs at a time. For example, with
     * three files the index goes 0, 1, 2, and after index 2 all three compressed files are posted
     * together.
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
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void accept(File compressedFile) {
                            try {
                                multipleFiles.get(compressIndex).setFile(compressedFile);
                                if (compressIndex + 1 < multipleFiles.size()) {
                                    compressIndex = compressIndex + 1;
                                    uploadImageCompress(multipleFiles.get(compressIndex).getFilePath(), compressIndex);
                                } else {
                                    // multipleUpload sends the entry's compressed file, while the
                                    // original path remains the key for matching results.
                                    for (UploadFileEntity uploadFile : multipleFiles) {
                                        multipleUpload(uploadFile.getFilePath(), uploadFile.getFile());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure here ends the batch with the dialog closed and
                                // nothing posted.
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
     * Builds the result object for the entry at the front of multipleFiles. It shrinks the image
     * to at most 200 px wide, adds the thumbnail's base64 to the stored server response as
     * "base64Image", and appends that object to the result array; it then recurses on the new
     * front entry, and once the list is empty it closes the dialog and hands the array string to
     * uploadMulitImgData.
     */
    public void imageCompress(final UploadFileEntity fileEntity) {
        try {
            new Compressor(jsBridgeActivity)
                    .setMaxWidth(200)
                    .compressToFileAsFlowable(new File(fileEntity.getFilePath()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void accept(File compressedFile) {
                            try {
                                // Removing index 0 matches fileEntity, because each caller passes
                                // multipleFiles.get(0).
                                multipleFiles.remove(0);
                                // The stored response must parse as a JSON object; a JSONException
                                // stops the chain with the dialog closed.
                                JSONObject object = new JSONObject(fileEntity.getResponseJson());
                                object.put("base64Image", Base64Util.encodeFile2Base64(compressedFile));
                                mulitUploadFileJsonArray.put(object);
                                if (multipleFiles.size() > 0) {
                                    imageCompress(multipleFiles.get(0));
                                } else {
                                    jsBridgeActivity.dismisProgressDialog();
                                    jsBridgeActivity.uploadMulitImgData.onCallBack(mulitUploadFileJsonArray.toString());
                                }
                            } catch (JSONException throwable) {
                                throwable.printStackTrace();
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
     * Uploads a device file with caller-built params and reports every outcome to the activity's
     * uploadDeviceFileCallback when one is set.
     */
    public void uploadFile(File file, String fileName, RequestParams params) {
        jsBridgeActivity.showNoCancleProgressDialog(jsBridgeActivity.getString(R.string.file_upload));

        if (null == uploadFileCallback) {
            initUploadFileCallback();
        }

        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, fileName, params, "A0003", uploadFileCallback);
    }

    private void initUploadFileCallback() {
        uploadFileCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if (jsBridgeActivity.uploadDeviceFileCallback != null) {
                    // The raw response goes in as a string value, so the page gets an object with
                    // isSuccess false and jsonObj holding the response text.
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put("isSuccess", false);
                    jsonMap.put("jsonObj", response);
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(jsonMap).toString());
                }
            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if (jsBridgeActivity.uploadDeviceFileCallback != null) {
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put("isSuccess", true);
                    jsonMap.put("jsonObj", response);
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(jsonMap).toString());
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {
                jsBridgeActivity.dismisProgressDialog();
                if (jsBridgeActivity.uploadDeviceFileCallback != null) {
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put("isSuccess", false);
                    // A transport error has no response, so jsonObj is an empty string.
                    jsonMap.put("jsonObj", "");
                    jsBridgeActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(jsonMap).toString());
                }
            }
        };
    }

    /**
     * Sends a logout request; all three callback methods are empty, so the outcome is ignored.
     */
    public void logout() {
        if (null == logoutCallback) {
            initLogoutCallback();
        }
        logoutCallback.setErrorMsg(null);
        RequestClient.postData("ntc-basis/api/user/logout", new RequestParams(), logoutCallback);
    }

    private void initLogoutCallback() {
        logoutCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {

            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {

            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {

            }
        };
    }

    /**
     * Asks the server whether the session is still valid, but only when the app's cookie store
     * holds at least one cookie; with none, no request is made.
     */
    public void checkLoginState() {
        if (GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().size() > 0) {
            if (loginStateCallback == null) {
                initCheckLoginStateCallback();
            }
            loginStateCallback.setErrorMsg(null);
            RequestParams params = new RequestParams();
            // clientId is the stored "jpushID" value, or an empty string when none is saved.
            params.put("clientId", MySharedPreferences.getString("jpushID", ""));
            RequestClient.postJson("ntc-basis/api/auth/loggedIn", params, loginStateCallback);
        }
    }

    private void initCheckLoginStateCallback() {
        loginStateCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extras) {

            }

            @Override
            public void onMResponse(String response, int id, HashMap extras) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "data" defaults to true, so only a false value opens the
                    // login-invalid dialog, which shows the "message" field (empty when absent).
                    // For example, {"data":false,"message":"expired"} shows "expired", while
                    // {"code":0} does nothing.
                    if (!object.optBoolean("data", true)) {
                        jsBridgeActivity.showLoginInvalidDialog(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extras) {

            }
        };
    }

}
