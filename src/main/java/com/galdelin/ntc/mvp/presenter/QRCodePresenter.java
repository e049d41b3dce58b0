/*
 * Looks up a scanned device by id and passes the resulting list to the QR code activity.
 * requestCodeDeviceData builds a device-list query for the first page of up to 20 entries, with
 * every filter blank except deviceId, and posts it with a callback that is created once and
 * reused. Only a normal response reaches the activity, through jumpCode, either with the parsed
 * list or with null when parsing throws.
 */
package com.galdelin.ntc.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.entity.DeviceEntity;
import com.galdelin.ntc.ui.activity.QRCodeActivity;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class QRCodePresenter {
	private BaseStringCallback codeCallback;
	private QRCodeActivity activity;

	@Inject
	public QRCodePresenter(QRCodeActivity activity) {
		this.activity = activity;
	}

	public void requestCodeDeviceData(String deviceCode) {
		// The callback is built on the first call and reused by later scans.
		if (codeCallback == null)
			initCodeCallback();
		RequestParams requestParams = new RequestParams();
		requestParams.put("checkAlarm", false);
		requestParams.put("deviceCategoryId", "");
		requestParams.put("regionId", "");
		requestParams.put("onlineStatus", "");
		// The scanned value is sent as deviceId, while deviceCode stays empty.
		requestParams.put("deviceCode", "");
		requestParams.put("deviceId", deviceCode);
		requestParams.put("deviceName", "");
		requestParams.put("page",1);
		requestParams.put("size",20);
		RequestClient.postJson("saas-aba-base/api/device-infos/device-list", requestParams,"A0003",codeCallback);
	}

	private void initCodeCallback() {
		codeCallback = new BaseStringCallback() {
			@Override
			public void onMResponse(String response, int code, HashMap params) {
			    try {
					List<DeviceEntity> deviceEntities = GsonUtil.json2List(response, new TypeToken<List<DeviceEntity>>() {}.getType());
					// The parsed list goes to the activity unchanged. On a parse error it gets no
					// list; on a failure reply it gets nothing.
					activity.jumpCode(deviceEntities);
				} catch (Exception e) {
					e.printStackTrace();
					activity.jumpCode(null);
				}
			}
			@Override
			public void onMOtherResponse(String response, int code, HashMap params) {
			}

			@Override
			public void onMError(Call call, Exception e, int code, HashMap params) {
			}
		};
	}

}
