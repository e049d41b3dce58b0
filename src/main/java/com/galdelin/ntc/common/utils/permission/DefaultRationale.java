/*
 * AndPermission calls showRationale when a request needs explaining. It opens a two-button dialog
 * that lists the permissions, and the request goes on or stops according to the button pressed.
 */
package com.galdelin.ntc.common.utils.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.utils.DialogUtils;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Tells the user which permissions a request asks for again; go on asks, cancel gives up.
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText gives readable permission names, joined with <br> line breaks to fill the
        // message string.
        String names = TextUtils.join("<br>", Permission.transformText(context, permissions));
        DialogUtils.createHAlertDialog(context, context.getString(R.string.permission_title),
                context.getString(R.string.permission_rationale, names), context.getString(R.string.go_on),
                context.getString(R.string.cancel), new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // execute repeats the system permission request; its result goes to the
                        // request's own callbacks.
                        executor.execute();
                    }
                }, new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel ends the request as refused.
                        executor.cancel();
                    }
                });
    }
}
