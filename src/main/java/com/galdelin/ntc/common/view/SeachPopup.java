/*
 * A search popup with two text inputs: the constructor looks up the fields and wires the search
 * button, and tapping the button hands both inputs' text to the registered OnSearchListener and
 * closes the popup. The view inflated in onCreatePopupView is kept in popupView. The close-view
 * and animation-view lookups read popupView, so they depend on that inflation having already
 * happened. Showing and exiting use the library's default scale animation.
 */
package com.galdelin.ntc.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdelin.ntc.R;

import razerdp.basepopup.BasePopupWindow;

public class SeachPopup extends BasePopupWindow implements View.OnClickListener {

    private Button mBtnSearch;
    private EditText mInputOne,mInputTwo;
    private TextView mSearchName;
    private View popupView;

    private OnSearchListener onSearchListener;

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public SeachPopup(Activity activity) {
        super(activity);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mInputOne = (EditText) findViewById(R.id.ed_input_one);
        mInputTwo = (EditText) findViewById(R.id.ed_input_two);
        mSearchName = (TextView) findViewById(R.id.tv_search_name);

        // The input method opens automatically with the popup. Outside taps are turned off, so
        // tapping elsewhere does not close it, while the close image from getClickToDismissView
        // and the search button do.
        setAutoShowInputMethod(true);
        getPopupWindow().setOutsideTouchable(false);
        bindEvent();
    }

    public TextView getSearchName() {
        return mSearchName;
    }

    public EditText getInputTwo() {
        return mInputTwo;
    }

    public EditText getInputOne() {
        return mInputOne;
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation initExitAnimation() {
        return getDefaultScaleAnimation(false);
    }

    private void bindEvent() {
        mBtnSearch.setOnClickListener(this);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.img_close);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.gy_search_popup_layout, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read at click time and passed unchanged, as empty strings if nothing was
        // typed, before the popup dismisses itself.
        onSearchListener.onSearch(mInputOne.getText().toString(),mInputTwo.getText().toString());
        dismiss();
    }

    public interface OnSearchListener {
        void onSearch(String inputOne, String inputTwo);
    }

}
