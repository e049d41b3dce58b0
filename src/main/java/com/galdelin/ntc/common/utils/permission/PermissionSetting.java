/*
 * Builds a dialog that lists the refused permissions and offers the app's system settings page.
 * Confirm opens it through AndPermission's SettingService, and cancel tells the service the user
 * declined.
 */
package com.galdelin.ntc.common.utils.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.utils.DialogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * For permissions refused for good: offers the app's settings page, where they can be allowed.
 */
public class PermissionSetting {
    private final Context context;

    public PermissionSetting(Context context) {
        this.context = context;
    }

    public void showSetting(List<String> permissions) {
        // Created before the dialog and kept final, so both button listeners act on the same
        // service.
        final SettingService settingService = AndPermission.permissionSetting(context);
        String names = TextUtils.join("<br>", Permission.transformText(context, permissions));
        DialogUtils.createHAlertDialog(context, context.getString(R.string.permission_title),
                context.getString(R.string.permission_setting_message, names), context.getString(R.string.permission_setting),
                context.getString(R.string.cancel), new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the app's system settings screen, where the user can allow the
                        // permissions by hand.
                        settingService.execute();
                    }
                }, new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports to AndPermission that the user chose not to open settings.
                        settingService.cancel();
                    }
                });
    }
}
