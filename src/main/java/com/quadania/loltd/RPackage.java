package com.quadania.loltd;

import com.quadania.loltd.huawei.R;

/**
 * The resource ids of this channel build's package.
 */
public class RPackage {
    public static final int s_weilcomID = R.layout.welcome_loltd;
    public static final int s_drawableIconID = R.drawable.icon;
    public static final int s_appNameID = R.string.app_name;
}
