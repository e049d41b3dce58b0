/* Stand-in for the EasyPhotos library's Setting: the shared "original picture selected" flag. */
package com.huantansheng.easyphotos.setting;

public class Setting {
    public static boolean selectedOriginal = false;
}
