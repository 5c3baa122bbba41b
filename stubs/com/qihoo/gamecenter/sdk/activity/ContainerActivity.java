package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the 360 game SDK's screen. The SDK's intents name it; Matrix answers them itself.
 */
public class ContainerActivity extends Activity {
}
