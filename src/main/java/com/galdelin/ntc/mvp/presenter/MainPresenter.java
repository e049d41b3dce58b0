/*
 * Presenter tied to the main activity passed at construction; it holds that activity and a
 * callback field.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.MainActivity;
import com.galdelin.ntc.common.net.BaseStringCallback;

import javax.inject.Inject;

public class MainPresenter {
	private MainActivity activity;
	private BaseStringCallback redRotCallback;

	@Inject
	public MainPresenter(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化redRotCallback
	 */
	private void initRedRotCallback() {
	}

}
