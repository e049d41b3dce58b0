/* Stand-in for the BasePopup library's BasePopupWindow (1.x API), backed by android.widget.PopupWindow. */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Activity activity;
    private final View popupView, animaView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    protected abstract Animation initExitAnimation();

    public View getClickToDismissView() {
        return null;
    }

    public Context getContext() {
        return activity;
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setAutoShowInputMethod(boolean autoShow) {
        popupWindow.setSoftInputMode(autoShow ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    protected Animation getDefaultScaleAnimation() {
        return getDefaultScaleAnimation(true);
    }

    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation a = new ScaleAnimation(in ? 0 : 1, in ? 1 : 0, in ? 0 : 1, in ? 1 : 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        return a;
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation show = initShowAnimation();
        if (animaView != null && show != null) animaView.startAnimation(show);
    }

    public void dismiss() {
        Animation exit = initExitAnimation();
        if (animaView == null || exit == null) {
            popupWindow.dismiss();
            return;
        }
        animaView.startAnimation(exit);
        animaView.postDelayed(popupWindow::dismiss, exit.getDuration());
    }
}
