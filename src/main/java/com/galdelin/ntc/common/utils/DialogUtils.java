/*
 * Builds and immediately shows non-cancelable pop-up dialogs from a custom layout, filling in a
 * title, a message and up to two buttons. Each of the four factory methods follows the same
 * sequence: create the dialog, show it, install the layout, size its areas through a screen
 * helper, fill or hide each text and button, then attach click handlers. Each handler runs the
 * caller's optional callback and then dismisses the dialog. The methods differ only in layout,
 * theme, sizes, how text is parsed and which single-button backgrounds they use.
 */
package com.galdelin.ntc.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;

public class DialogUtils {
	
/**
 * Callback passed into each factory method; a button tap calls it before the dialog is dismissed,
 * so it sees the dialog still open.
 */
public interface OnClickListener{
	public void onClick(View v);
}

	/**
	 * Returns a dialog that is already showing and themed with AlertDialogStyle. For each text
	 * argument, null hides its view, an empty String keeps the layout's own text, and anything
	 * else is parsed as HTML.
	 */
	public static AlertDialog createHAlertDialog(Context context,CharSequence title,CharSequence content,CharSequence yesText,CharSequence cancelText,final OnClickListener yesBtnClicked,final OnClickListener cancelBtnClicked ){


		// Because the dialog is not cancelable, the back key and outside taps do not close it;
		// only the buttons or the caller's own dismiss call can.
		final AlertDialog dlg = new AlertDialog.Builder(context, R.style.AlertDialogStyle).setCancelable(false).create();
		// The dialog must be shown before setContentView: AlertDialog installs its built-in layout
		// during creation, which runs on show, and that would replace a layout set earlier. The
		// findViewById lookups below depend on the custom layout being in place.
		dlg.show();
		dlg.setContentView(R.layout.alertdialog_public);

		RelativeLayout contentLayout = (RelativeLayout) dlg.findViewById(R.id.contenLayout);
		LinearLayout buttonLayout = (LinearLayout) dlg.findViewById(R.id.buttonLayout);
		
		// Both areas share a width of 670 so the button row lines up under the content; the sizes
		// go through the application's shared screen helper.
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout,670, 262);
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 670, 98);
		
		
		TextView titleView = (TextView) dlg.findViewById(R.id.titleTv);
		TextView contentView = (TextView) dlg.findViewById(R.id.contentTv);		
		final Button yesBtn  = (Button)dlg.findViewById(R.id.yesBtn);
		Button cancelBtn = (Button)dlg.findViewById(R.id.cancelBtn);

		// Example: a null title hides the view, "" leaves the layout's default title, and
		// "<b>Hi</b>" shows a bold Hi. Only a String equal to "" is skipped; an empty CharSequence
		// of another class is not equal to it and gets set.
		if(title==null){
			titleView.setVisibility(View.GONE);
		}else{
			if(!"".equals(title)){
				titleView.setText(Html.fromHtml(title.toString()));
			}
		}
		if(content==null){
			contentView.setVisibility(View.GONE);
		}else{
			if(!"".equals(content)){
				contentView.setText(Html.fromHtml(content.toString()));
			}
		}
		// When only the cancel button is left, it switches to the big background so it can stand
		// alone in the row.
		if(yesText==null){
			yesBtn.setVisibility(View.GONE);
			cancelBtn.setBackgroundResource(R.mipmap.dialog_cancel_big);
		}else{
			if(!"".equals(yesText)){
				yesBtn.setText(Html.fromHtml(yesText.toString()));
			}
		}		
		// Mirrors the case above: a lone yes button gets the single blue background.
		if(cancelText==null){
			cancelBtn.setVisibility(View.GONE);
			yesBtn.setBackgroundResource(R.drawable.dialog_blue_button_single);
		}else{
			if(!"".equals(cancelText)){
				cancelBtn.setText(Html.fromHtml(cancelText.toString()));
			}
		}
		
		
		// With no callback, tapping the button only dismisses the dialog.
		if(yesBtnClicked == null ){
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback runs before dismiss; if it throws, dismiss is never reached and
					// the dialog stays on screen.
					yesBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		
		if(cancelBtnClicked == null ){
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		return dlg;
	}


	/**
	 * Uses a layout with a top area instead of a title, so the title argument is ignored. The
	 * message is set as plain text, so HTML tags show up literally. cancelText is only checked for
	 * null, and its text is never put on the button.
	 */
	public static AlertDialog createUpdateAlertDialog(Context context,CharSequence title,CharSequence content,CharSequence yesText,CharSequence cancelText,final OnClickListener yesBtnClicked,final OnClickListener cancelBtnClicked ){


		final AlertDialog dlg = new AlertDialog.Builder(context, R.style.AlertDialogStyle).setCancelable(false).create();
		dlg.show();
		dlg.setContentView(R.layout.update_alertdialog);

		RelativeLayout contentLayout = (RelativeLayout) dlg.findViewById(R.id.contenLayout);
		RelativeLayout topLayout = (RelativeLayout) dlg.findViewById(R.id.topLayout);
		
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout,596, 380);
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(topLayout,596, 220);
		
		
		TextView contentView = (TextView) dlg.findViewById(R.id.contentTv);
		final Button yesBtn  = (Button)dlg.findViewById(R.id.yesBtn);
		Button cancelBtn = (Button)dlg.findViewById(R.id.cancelBtn);
		
		// The cancel button is sized as a circle from one value instead of a width and height
		// pair.
		GaldeLinApplication.getInstance().getScreenUtil().setViewSizeForCircle(cancelBtn,30);

		if(content==null){
			contentView.setVisibility(View.GONE);
		}else{
			if(!"".equals(content)){
				contentView.setText(content.toString());
			}
		}
		if(yesText==null){
			yesBtn.setVisibility(View.GONE);
			cancelBtn.setBackgroundResource(R.mipmap.dialog_cancel_big);
		}else{
			if(!"".equals(yesText)){
				yesBtn.setText(Html.fromHtml(yesText.toString()));
			}
		}		
		// Unlike the other factories, hiding cancel here leaves the yes button's background
		// unchanged.
		if(cancelText==null){
			cancelBtn.setVisibility(View.GONE);
		}
		
		
		if(yesBtnClicked == null ){
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yesBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		
		// Same handler rules as the yes button: with no callback, a tap only dismisses the dialog.
		if(cancelBtnClicked == null ){
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		return dlg;
	}




	/**
	 * Uses the same layout as createHAlertDialog but with the default dialog theme, because no
	 * style is passed to the builder. It also uses smaller 560-wide areas and a different lone-yes
	 * background.
	 */
	public static AlertDialog createTipDialog(Context context,CharSequence title,CharSequence content,CharSequence yesText,CharSequence cancelText,final OnClickListener yesBtnClicked,final OnClickListener cancelBtnClicked ){


		final AlertDialog dlg = new AlertDialog.Builder(context).setCancelable(false).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog_public);

		RelativeLayout contentLayout = (RelativeLayout) dlg.findViewById(R.id.contenLayout);
		LinearLayout buttonLayout = (LinearLayout) dlg.findViewById(R.id.buttonLayout);
		
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout,560, 178);
		GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 560, 88);
		
		
		TextView titleView = (TextView) dlg.findViewById(R.id.titleTv);
		TextView contentView = (TextView) dlg.findViewById(R.id.contentTv);		
		final Button yesBtn  = (Button)dlg.findViewById(R.id.yesBtn);
		Button cancelBtn = (Button)dlg.findViewById(R.id.cancelBtn);

		if(title==null){
			titleView.setVisibility(View.GONE);
		}else{
			if(!"".equals(title)){
				titleView.setText(Html.fromHtml(title.toString()));
			}
		}
		if(content==null){
			contentView.setVisibility(View.GONE);
		}else{
			if(!"".equals(content)){
				contentView.setText(Html.fromHtml(content.toString()));
			}
		}
		if(yesText==null){
			yesBtn.setVisibility(View.GONE);
			cancelBtn.setBackgroundResource(R.mipmap.dialog_cancel_big);
		}else{
			if(!"".equals(yesText)){
				yesBtn.setText(Html.fromHtml(yesText.toString()));
			}
		}		
		if(cancelText==null){
			cancelBtn.setVisibility(View.GONE);
			// A lone yes button uses the big done background here, not the blue drawable.
			yesBtn.setBackgroundResource(R.mipmap.dialog_done_big);
		}else{
			if(!"".equals(cancelText)){
				cancelBtn.setText(Html.fromHtml(cancelText.toString()));
			}
		}
		
		
		if(yesBtnClicked == null ){
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yesBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		
		if(cancelBtnClicked == null ){
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelBtnClicked.onClick(yesBtn);
					dlg.dismiss();
				}
			});
			
		}
		return dlg;
	}
	
	 /**
	  * Follows the same text and button rules as createTipDialog, with 600-wide areas and a
	  * 262-high content area.
	  */
	 public static AlertDialog createFirmwareDialog(Context context,CharSequence title,CharSequence content,CharSequence yesText,CharSequence cancelText,final OnClickListener yesBtnClicked,final OnClickListener cancelBtnClicked) {

			final AlertDialog dlg = new AlertDialog.Builder(context).setCancelable(false).create();
			dlg.show();
			dlg.setContentView(R.layout.alertdialog_public);

			RelativeLayout contentLayout = (RelativeLayout) dlg.findViewById(R.id.contenLayout);
			LinearLayout buttonLayout = (LinearLayout) dlg.findViewById(R.id.buttonLayout);
			
			// Builds its own screen helper from the given context instead of using the
			// application's shared one, so sizing here depends on the context the caller passes
			// in.
			ScreenUtil screenUtil = new ScreenUtil(context);
			screenUtil.setViewSize(contentLayout,600, 262);
			screenUtil.setViewSize(buttonLayout, 600, 88);
			
			
			TextView titleView = (TextView) dlg.findViewById(R.id.titleTv);
			TextView contentView = (TextView) dlg.findViewById(R.id.contentTv);		
			final Button yesBtn  = (Button)dlg.findViewById(R.id.yesBtn);
			Button cancelBtn = (Button)dlg.findViewById(R.id.cancelBtn);

			if(title==null){
				titleView.setVisibility(View.GONE);
			}else{
				if(!"".equals(title)){
					titleView.setText(Html.fromHtml(title.toString()));
				}
			}
			if(content==null){
				contentView.setVisibility(View.GONE);
			}else{
				if(!"".equals(content)){
					contentView.setText(Html.fromHtml(content.toString()));
				}
			}
			if(yesText==null){
				yesBtn.setVisibility(View.GONE);
				cancelBtn.setBackgroundResource(R.mipmap.dialog_cancel_big);
			}else{
				if(!"".equals(yesText)){
					yesBtn.setText(Html.fromHtml(yesText.toString()));
				}
			}		
			if(cancelText==null){
				cancelBtn.setVisibility(View.GONE);
				yesBtn.setBackgroundResource(R.mipmap.dialog_done_big);
			}else{
				if(!"".equals(cancelText)){
					cancelBtn.setText(Html.fromHtml(cancelText.toString()));
				}
			}
			
			
			if(yesBtnClicked == null ){
				yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			}else{
				yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The callback runs before dismiss, so an exception in it leaves the
						// firmware dialog open.
						yesBtnClicked.onClick(yesBtn);
						dlg.dismiss();
					}
				});
				
			}
			
			if(cancelBtnClicked == null ){
				cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			}else{
				cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cancel path has the same order: callback first, then dismiss.
						cancelBtnClicked.onClick(yesBtn);
						dlg.dismiss();
					}
				});
				
			}
			return dlg;
		}
	

	
}
