package com.snowfish.cn.ganga.base;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Yijie SDK's utilities (sign-in and billing are not rebuilt here). The channel
 * id, "{XXXXXXXX-XXXXXXXX}", is the manifest's meta-data entry com.snowfish.channelid.
 */
public class IUtils {

    public static String getChannelId(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.snowfish.channelid");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
