/*
 * Shows short or long messages through one Toast kept in a static field and reused, so a new
 * message replaces the current one's text. Messages are strings or string resource ids, which are
 * resolved through the application instance. The first call builds the toast and borrows a styled
 * view from a text toast; later calls only set the text and duration.
 */
package com.galdelin.ntc.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;

public class ToastUtil {

	private static Toast toast;
	private static View view;

	@SuppressLint("ShowToast")
	private static void initToast(Context context) {
		if (toast == null) {
			toast = new Toast(context);
		}
		if (view == null) {
			view = Toast.makeText(context, "", Toast.LENGTH_SHORT).getView();
			// Where the system draws text toasts itself there is no view to style.
			if (view == null) return;
			view.setBackgroundResource(R.drawable.toast_bg);
			view.setPadding(60, 30, 60, 30);
		}
		toast.setView(view);
	}

	public static void shortToast(String msg) {
		showToast(GaldeLinApplication.getInstance(), msg, Toast.LENGTH_SHORT);
	}

	public static void longToast(String msg) {
		showToast(GaldeLinApplication.getInstance(), msg, Toast.LENGTH_LONG);
	}

	public static void shortToast(int msg) {
		// The id is resolved with the application's resources, so a caller needs no Context of its
		// own.
		String msgStr = GaldeLinApplication.getInstance().getResources().getString(msg);
		showToast(GaldeLinApplication.getInstance(), msgStr, Toast.LENGTH_SHORT);
	}

	public static void longToast(int msg) {
		String msgStr = GaldeLinApplication.getInstance().getResources().getString(msg);
		showToast(GaldeLinApplication.getInstance(), msgStr, Toast.LENGTH_LONG);
	}


	/**
	 * Any exception from building the toast, setting its text or showing it is printed and
	 * swallowed, so callers never see a failure.
	 */
	private static void showToast(Context context, CharSequence text, int time) {
		try {
			if (toast == null) {
				initToast(context);
				toast.setText(text);
				toast.setDuration(time);
			} else {
				toast.setText(text);
				toast.setDuration(time);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消Toast
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

}
