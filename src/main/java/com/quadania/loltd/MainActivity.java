/*
 * Hosts the Cocos2d-x game on Android and connects it to one of two SDK branches, chosen by
 * PlatformConsts.platform: INT_GIANT_FRAMWORK uses IZTLibBase, and INT_YIJIE uses SFNativeAdapter
 * and SFOnlineHelper. The first onCreate shows a splash screen, starts the SDKs and, after a
 * delay, calls initLOLTD. initLOLTD builds the game view, sends system and platform data to
 * Platform, and creates the full-screen layout that later holds web and video views. SDK results
 * arrive through ztListener and the YIJIE init callback, which set static flags that gate back-key
 * handling, login, payment, logout and lifecycle forwarding. Static entry points reach the current
 * instance through thisActivity and post UI work with runOnUiThread.
 */
package com.quadania.loltd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.sharesdk.ShareSDKUtils;

import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.base.SFActionCallback;
import com.snowfish.cn.ganga.base.SFNativeAdapter;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView JavaScript is turned on in createWebView, which is why the lint warning is suppressed
 * here.
 */
@SuppressLint("SetJavaScriptEnabled") public class MainActivity extends Cocos2dxActivity{
    // 通知消息序列化传值
    public static final String SER_KEY = "com.quadania.loltd.main.message";
    // 通知消息单位转换
    final public static int convert = 1000;
    // 定义本Activity
    public static MainActivity thisActivity = null;
    /**
     * True from the moment openPlatformLoginView asks the SDK to log in until ztListener receives
     * the login result; logoutGame does nothing while it is set.
     */
    public static Boolean m_isLogining = false;

    /**
     * Set by the init result (what 8) on the IZTLibBase branch, or by the SFNativeAdapter callback
     * on the YIJIE branch; back key, exit, login, payment and several lifecycle forwards check it.
     */
    public static Boolean m_isInitSDKOK = false;
	/**
	 * Cleared in initLOLTD and set only when the IZTLibBase platform ID is 42; while it is true,
	 * account switching does not log out, and login switches accounts if a user is already logged
	 * in.
	 */
	public static Boolean m_haveNotSDKLogout = false;
	/**
	 * One-shot flag: openPlatformLoginView sets it, and loginGameOK consumes it so the SDK is told
	 * about a game login at most once per login request.
	 */
	public static Boolean m_canSendLoginOKToSDK = false;
	/**
	 * Static, so it lives on after the activity is recreated. Only the first onCreate in a process,
	 * or the first after onDestroy has torn the SDKs down, shows the splash and initializes them.
	 */
	public static Boolean m_isFirstEnterGame = true;

    /**
     * Full-screen container added in initLOLTD; createWebView and playVideoView add their views to
     * it, so they need initLOLTD to have run first.
     */
    private LinearLayout m_layout = null;
    private WebView m_webView = null;
    /**
     * Last non-empty URL passed to showWebView; goBackWebView reloads it.
     */
    private String m_webURL = null;
    /**
     * Becomes true only at the end of initLOLTD; until then onKeyUp ignores the back key.
     */
    private Boolean m_isInitOK = false;
    /**
     * Acquired by createWakeLock and released by releaseWakeLock; it is null whenever the lock is
     * not held, so the two calls never double-acquire or double-release.
     */
    private PowerManager.WakeLock m_wakeLock = null;
    static {
        // The native libraries load when the class is loaded, before any onCreate, so native
        // methods are bound before the game starts.
        MobClickCppHelper.loadLibrary();
        System.loadLibrary("gangaOnlineUnityHelper");
        System.loadLibrary("cocos2dcpp");
        System.loadLibrary("Bugly");
    }
	
	/**
	 * Counts onResume calls on this instance only; a recreated activity starts again at zero.
	 */
	private int count = 0;

	// 平台回调
	private IZTListener ztListener = new IZTListener() {
		// `what` picks the event type and `code` its result, where 0 means success; event types
		// that are not listed are ignored.
		@Override
		public void onFinished(final int what, final int code,
				JSONObject json_obj) {
			Log.d("giant", "msgtype:" + what + ",msgresult:" + code
					+ ",content:" + json_obj.toString());

			switch (what) {
			case 8: // 初始化
				if( code == 0 ){
					m_isInitSDKOK = true;
				} else {
					m_isInitSDKOK = false;
				}
				break;
			case 1: // 登录
				// Cleared first, so a failed login also lets logoutGame run again.
				m_isLogining = false;
				boolean loginResult = false;
				if (code == 0) {

					String account = null;
					String accid = null;
					String mac = null;
					String action = null;
					String token = null;
					String mobile = null;
					String imei = null;
					String ip = null;
					// getString throws if any one of the eight keys is missing, which skips
					// loginPlatformOK and leaves loginResult false, so Platform receives a failure
					// instead.
					try {
						account = json_obj.getString("account");
						accid = json_obj.getString("accid");
						mac = json_obj.getString("mac");
						action = json_obj.getString("action");
						token = json_obj.getString("token");
						mobile = json_obj.getString("mobile_type");
						imei = json_obj.getString("imei");
						ip = json_obj.getString("ip");
						
						Log.i("sdk", "accid="+accid+"account="+account);
						Platform.loginPlatformOK(account, accid, mac, action,
								mobile, token, imei, ip);
						loginResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if( !loginResult ){
					Platform.loginPlatformFail();
				}
				break;
			case 3: // 支付
				// Called for every payment result code, not only 0.
				Platform.openPayViewOK();
				break;
			case 4: // 退出
				if (code == 0) {
					// Success here is the SDK's answer to quitQuadaNia, which exitGame and the
					// back key both trigger.
					thisActivity.doExitGame();
				}
				break;
			case 7: // 切换账号
				// Skipped on platform ID 42, where m_haveNotSDKLogout is set.
				if (!m_haveNotSDKLogout)
					logoutGame();
				break;
			}
		}
	};
	
	
    // 进入场景
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Set before the SDK init below, which receives thisActivity.
        thisActivity = this;

		// A new activity while the SDKs are still up skips the splash, the SDK init and the delay,
		// and goes straight to initLOLTD.
		if (m_isFirstEnterGame) {
			m_isFirstEnterGame = false;
		    // Started with no extras; messages are sent to the same service later by
		    // SerializeMethod.
		    startNotifitionService();
			if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK){
			    // The SDK instance must exist before initLOLTD reads platform data from it, which
			    // is why it is created here, ahead of the delayed call.
			    IZTLibBase.newInstance(thisActivity);
			    // 初始化SDK
			   IZTLibBase.getInstance().initQuadaNia("YOUR_QUADANIA_ID", "塔防也超神",
			    false, this.ztListener);
			   IZTLibBase.getInstance().enableDebugMode();
			}
			// Needed here because onResume runs only after onCreate returns; the null check makes
			// the later call in onResume a no-op.
			createWakeLock();
	        // 设置启动屏幕
	        setContentView(RPackage.s_weilcomID);
	        SFOnlineHelper.onCreate(this);
	        MobClickCppHelper.init(this);
			// Crash reporting is started with the application context, not the activity.
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            // 延时进入游戏
            new Handler().postDelayed(new Runnable()
            {
                @Override public void run() {
                    // Runs on the main thread about 6 seconds after onCreate, replacing the splash
                    // with the game.
                    initLOLTD();
                }
            }, 6000);
		} else {
			// Later activities reuse the SDKs that are already running, so the game is built at
			// once.
			initLOLTD();
		}
    }

    private void initLOLTD() {
        // Builds the game view through onCreateView, which initializes Installation before
        // setSystemInfo reads it below.
        init();
        Cocos2dxHelper.init(this,this);
        // 本Activity
        thisActivity = this;
        // 设置系统信息
        setSystemInfo();
        // 设置平台信息
        setPlatformParam();

        // Reset on every build so that a value left over from an earlier activity does not
        // persist.
        m_haveNotSDKLogout = false;
        m_layout = new LinearLayout(this);

        // 屏幕适配
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Sized to the display's full pixel dimensions and centered, so child views are positioned
        // with margins measured from the top-left corner.
        LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(width, height);
        lytp.gravity = Gravity.CENTER;
        this.addContentView(m_layout, lytp);
        ShareSDKUtils.prepare();// 初始化ShareSDK的授权信息

        if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK) {
            int platformID = IZTLibBase.getInstance().getPlatform();
            // The same platform ID is sent to Platform by setPlatformParam; only 42 turns the flag
            // on.
            m_haveNotSDKLogout = (platformID == 42) ? true : false;
        } else if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE) {
            // For this branch the SDK is marked ready only when the adapter calls back, and the
            // Runnable it supplies is run on the game thread, not the UI thread.
            SFNativeAdapter.init(this, new SFActionCallback() {
                @Override
                public void callback(Runnable run) {
                    m_isInitSDKOK = true;
                    runOnGLThread(run);
                }
            });
        }
        // From here on the back key is handled by onKeyUp.
        m_isInitOK = true;
    }

	/**
	 * Looks up an integer resource by name in the app package; getIdentifier returns 0 when no
	 * resource has that name.
	 */
	public int getIntergersId(Context con, String name) {
		return con.getResources().getIdentifier(name, "integer",
				con.getPackageName());
	}

    // 设置平台参数
    private void setPlatformParam() {
        if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK) {
            // Requires the instance created in the first onCreate.
            int platformID = IZTLibBase.getInstance().getPlatform();
            Boolean hasSwitchAccountQuadaNia = IZTLibBase.getInstance()
                    .isHasSwitchAccountQuadaNia();
            Boolean hasCenterGame = IZTLibBase.getInstance()
                    .isHasCenterQuadaNia();
            Boolean isHasQuitDialog = IZTLibBase.getInstance()
                    .isHasQuitDialog();

            Platform.setPlatformParam(platformID, hasSwitchAccountQuadaNia,
                    hasCenterGame, isHasQuitDialog);
        } else if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE) {// 易接
            Context con = getApplicationContext();
            // The channel ID is mapped to an integer resource: for example "{12-34}" loses its
            // first and last characters to give "12-34", the dash becomes an underscore, and the
            // value is read from resource "qidao_12_34".
            String platid = IUtils.getChannelId(con);
            Log.i("platid", "platid=" + platid);
            int len = platid.length();
            String substr = platid.substring(1, len - 1).replace('-', '_');
            String resName = "qidao_";
            resName = resName.concat(substr);
            int rid = getIntergersId(con, resName);
            int platformID = getResources().getInteger(rid);
            Log.i("platinfo", "platformID=" + platformID + "substr=" + resName);
            // Fixed capabilities for this branch: account switching and a quit dialog, but no game
            // center.
            Boolean hasSwitchAccountQuadaNia = true;
            Boolean hasCenterGame = false;
            Boolean isHasQuitDialog = true;

            Platform.setPlatformParam(platformID, hasSwitchAccountQuadaNia,
                    hasCenterGame, isHasQuitDialog);
        }
    }

    /**
     * Repeats the ID lookup from setPlatformParam without notifying Platform; it returns 0 when
     * the platform is neither of the two branches.
     */
    private int getPlatformID() {
        int platformID = 0;
        if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK) {
            platformID = IZTLibBase.getInstance().getPlatform();
        } else if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE) {
            Context con = getApplicationContext();
            String platid = IUtils.getChannelId(con);
            Log.i("platid", "platid=" + platid);
            String substr = platid.substring(1, platid.length() - 1).replace(
                    '-', '_');
            String resName = "qidao_";
            resName = resName.concat(substr);
            int rid = getIntergersId(con, resName);
            platformID = getResources().getInteger(rid);
        }
        return platformID;
    }

    // 获取系统信息
    private void setSystemInfo() {
        String kernelVersion = Installation.kernelVersion();
        String firmwareVersion = Installation.firmwareVersion();
        String model = Installation.model();
        String systemVersion = Installation.systemVersion();
        Platform.setSystemInfo(kernelVersion, firmwareVersion, model,
                systemVersion);
    }

    // 新建WakeLock
    private void createWakeLock() {
        // The null check makes repeated calls from onCreate and onResume hold only one lock.
        if (m_wakeLock == null) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            // Keeps the screen on at full brightness from resume until pause.
            m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            m_wakeLock.acquire();
        }
    }

    // 释放WakeLock
    private void releaseWakeLock() {
        if (m_wakeLock != null) {
            m_wakeLock.release();
            // Cleared so that the next createWakeLock makes and acquires a new lock.
            m_wakeLock = null;
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 RGB with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        //init Installation
        Installation.init(getApplicationContext());

        return glSurfaceView;
    }

    // 将通知消息交给通知服务
    public void SerializeMethod(NotificationMessage message) {
        Intent intent = new Intent();
        intent.setClass(this, CCNotifitionService.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(SER_KEY, message);
        intent.putExtras(mBundle);
        // If the service is already running, this delivers the intent to it instead of starting
        // another instance.
        startService(intent);
        System.out.println("Push notify message.");
    }

    public void startNotifitionService() {
        Intent intent = new Intent();
        intent.setClass(this, CCNotifitionService.class);
        startService(intent);
        System.out.println("start notifition service.");
    }

    /**
     * 推送通知
     */
    public static void pushMessage(String params, long now, int repeat) {
        NotificationMessage nmObj = new NotificationMessage();
        nmObj.setMessage(params);
        // For example, now = 60 gives a mark of 60000.
        nmObj.setMark(now * convert);
        // The repeat argument is stored as the message ID.
        nmObj.setId(repeat);
        thisActivity.SerializeMethod(nmObj);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("info", "onKEYCODE_BACK");
            // Until both the SDK and the game are ready, the back key is swallowed, and super is
            // not called either.
            if(!m_isInitSDKOK||!m_isInitOK){
                return result;
            }
            if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK ){
                // If the SDK has its own quit dialog, it takes over. Otherwise the game shows its
                // own exit UI. Either way super is skipped, so the player's choice decides the exit.
                if( !IZTLibBase.getInstance().isHasQuitDialog() ){
                    Platform.openExitGameUI();
                    return result;
                } else {
                    IZTLibBase.getInstance().quitQuadaNia();
                    return result;
                }
            } else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE ){
                // This branch always uses the game's own exit UI.
                Platform.openExitGameUI();
                return result;
            }
            
        }
        // Reached for every other key, and for the back key when the platform matches neither
        // branch.
        result = super.onKeyUp(keyCode, event);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK )
    	    IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = this.getSharedPreferences("lastLogin", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Long time = System.currentTimeMillis();
        // Stored in whole seconds, for example 5250 ms is saved as 5.
        editor.putLong("lastTime", time / 1000);
        editor.commit();

	count++;
	if( PlatformConsts.platform ==  PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK){
	    IZTLibBase.getInstance().onResumeQuadaNia();
	}else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE ){
	    SFOnlineHelper.onResume(this);
	    // With count starting at 0, this fires only on the second resume of this instance, not on
	    // the first or the third.
	    if (getPlatformID() == 23 && count == 2) {
		SFOnlineHelper.setData(this, "", "");
	    }
	}

        // Reacquires the lock that onPause released.
        createWakeLock();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK ){
	     // onPause can run before the init result arrives, so the IZTLibBase pause is sent only
	     // once the SDK is ready.
	     if(m_isInitSDKOK){
		IZTLibBase.getInstance().onPauseQuadaNia();
	     }
	}else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE ){
	    SFOnlineHelper.onPause(this);
	}

        releaseWakeLock();
    }

    @Override
    protected void onStart() {
	   super.onStart();
	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK ){
	    if(m_isInitSDKOK)
		IZTLibBase.getInstance().onStartQuadaNia();
	}
    }
    @Override
    protected void onRestart() {
	   super.onRestart();
	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK ){
	    IZTLibBase.getInstance().onRestartQuadaNia();
	}else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE ){
	    SFOnlineHelper.onRestart(this);
	}
    }
    @Override
    protected void onStop() {
	    super.onStop();
	    if(m_isInitSDKOK){
		// Both branches are told about the stop only once the SDK has reported ready.
		if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK )
		    IZTLibBase.getInstance().onStopQuadaNia();
		else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE )
		    SFOnlineHelper.onStop(this);
	    }
    }

    @Override
    protected void onDestroy() {
	    super.onDestroy();
	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK ){
	    IZTLibBase.getInstance().destroyQuadaNia();
	}else if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE ){
	    if( m_isInitSDKOK )
		SFOnlineHelper.onDestroy(this);
	}
	// The SDKs are torn down, so the next activity sets them up again.
	m_isFirstEnterGame = true;
	// Releases the lock in case onPause did not run first.
	releaseWakeLock();
    }

    private void playVideoView(String videoURL, int videoID) {
        try {
            // An IOException from opening the asset is caught and printed, so no video view is
            // added.
            AssetFileDescriptor afd = this.getAssets().openFd(videoURL);
            VideoView videoView = new VideoView(thisActivity, videoID);
            videoView.setVideo(afd);
            // m_layout must already exist, which means initLOLTD has run.
            m_layout.addView(videoView);
            videoView.setZOrderMediaOverlay(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 退出游戏
    public static void exitGame() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("info", "exitGame");
                if (m_isInitSDKOK) {
                    // On this branch the app closes only after the SDK reports a successful quit
                    // through ztListener case 4.
                    if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK)
                        IZTLibBase.getInstance().quitQuadaNia();
                    else if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_YIJIE)
                        thisActivity.doExitGame();
                } else {
                    thisActivity.doExitGame();
                }

            }
        });
    }

    public static void showSystemAlert(String title) {
    	thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	AlertDialog.Builder normalDialog=new AlertDialog.Builder(thisActivity);
            	normalDialog.setTitle(title);  
            	// Confirming goes through ExitClickListener to exitGame; cancelling only closes
            	// the dialog.
            	normalDialog.setPositiveButton("确定", new ExitClickListener());  
            	normalDialog.setNegativeButton("取消", null);  
            	normalDialog.show();
            }
        });
    }
    
    public void doExitGame() {
        Log.i("info", "doexitGame");

        thisActivity.finish();
        // Ends the whole process, so static fields such as m_isFirstEnterGame are set back to
        // their initial values when the class loads again.
        System.exit(0);
    }

    // 进行注销
    public static void logoutGame() {
        // Ignored while a login request is in progress.
        if (m_isLogining == false) {
            // Sent on the caller's thread before the logout itself is posted to the UI thread.
            Platform.nativeSendCanAutoLoginParam(0);
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
				Platform.logoutGame();
                }
            });
        }
    }
    
    public static void openURL(String url) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Leaves the URL to whichever app handles ACTION_VIEW for the parsed URI.
            	Intent intent = new Intent(Intent.ACTION_VIEW);     
            	intent.setData(Uri.parse(url));     
            	thisActivity.startActivity(intent);
            }
        });
    }

    // 播放视频
    public static void playVideo(String videoURL, int videoID) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.playVideoView(videoURL, videoID);
            }
        });
    }

    public void setWebViewUrl(String urlStr) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses whatever WebView createWebView has made; a URL passed here is not stored in
                // m_webURL.
                m_webView.loadUrl(urlStr);
            }
        });
    }

    public void createWebView() {
        // Makes only one WebView; later calls do nothing until destoryWebView clears the field.
        if (m_webView == null) {
            m_webView = new WebView(thisActivity);
            m_webView.setBackgroundColor(0xFFFFFF);
            m_webView.getSettings().setJavaScriptEnabled(true);
            // It is added to m_layout, so initLOLTD must have run first.
            m_layout.addView(m_webView);

            m_webView.setWebViewClient( new LOLTDWebViewClient());
            m_webView.requestFocus();
        }
    }

    public void destoryWebView() {
        if (m_webView != null) {
            m_webView.destroy();
            m_webView = null;
        }
    }

    public void showWebView(int webViewX, int webViewY, int webViewWidth, int webViewHeight, String url) {
        if( m_webView != null ){
            // Positioned with margins inside the full-screen m_layout, for example x = 100 and y =
            // 50 places its top-left corner 100 px from the left and 50 px from the top.
            android.widget.LinearLayout.LayoutParams layoutParams = new  android.widget.LinearLayout.LayoutParams(webViewWidth, webViewHeight);
            layoutParams.topMargin = webViewY;
            layoutParams.leftMargin = webViewX;
            m_webView.setLayoutParams(layoutParams);
            // A null or empty URL keeps the current page and does not change m_webURL.
            if( url != null && url.length() != 0 ){
                setWebURL(url);
                m_webView.loadUrl(url);
            }
            m_webView.requestFocus();
            m_webView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWebView() {
        if( m_webView != null ){
            // GONE, not INVISIBLE, so the view takes no space in the layout while hidden.
            m_webView.setVisibility(View.GONE);
        }
    }

    public void goBackWebView() {
        // Reloads the URL last given to showWebView, not the previous page in the WebView's
        // history.
        if( m_webView != null && m_webURL != null ){
            m_webView.loadUrl(m_webURL);
        }
    }

    public static void createAndroidWebView() {
        // The static WebView wrappers post to the UI thread because WebView must be used from that
        // thread.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.createWebView();
            }
        });
    }

    public static void destoryAndroidWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.destoryWebView();
            }
        });
    }

    public static void showAndroidWebView(int webViewX, int webViewY, int webViewWidth, int webViewHeight, String url) { 
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.showWebView(webViewX, webViewY, webViewWidth, webViewHeight,url); 
            }
        });
    }

    public static void hideAndroidWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.hideWebView();
            }
        });
    }

    public static void goBackAndroidWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.goBackWebView();  
            }
        });
    }

    // 打开SDK平台登陆界面
    public static void openPlatformLoginView(final String zoneID, final String zoneName) {
        Log.d("giant", "openPlatformLoginView................");
        // Does nothing at all until the SDK is ready or on the YIJIE branch.
        if (m_isInitSDKOK) {
            if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK) {
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Arms loginGameOK so that the next game login is reported to the SDK.
                        m_canSendLoginOKToSDK = true;
                        boolean isLoginOK = IZTLibBase.getInstance().isLogined();
                        Log.i("info", "openPlatformLoginView, isLoginOK=" + isLoginOK);
                        if (m_haveNotSDKLogout) {
                            // An existing session is switched instead of logged in again only when
                            // m_haveNotSDKLogout is set.
                            if (!isLoginOK)
                                IZTLibBase.getInstance().loginQuadaNia(zoneID, zoneName, true);
                            else
                                IZTLibBase.getInstance().switchAccountQuadaNia();
                        } else {
                            IZTLibBase.getInstance().loginQuadaNia(zoneID, zoneName, true);
                        }
                        // Set after the request is made; it is cleared again when ztListener
                        // receives the login result.
                        m_isLogining = true;
                    }
                });
            }
        }
    }

    public static void setSDKZoneID(String zoneID) {
            // Called directly on the caller's thread, unlike the login and payment calls.
            if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK)
                IZTLibBase.getInstance().setZoneId(zoneID);
    }

    public void doOpenPlatformPayView(int amount, String productName, String payExtraStr) {
        if (m_isInitSDKOK) {
            if (PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK) {
                // Returns silently when no user is logged in, so no payment UI appears.
                if (IZTLibBase.getInstance().isLogined() == false) {
                    return;
                }
                ZTPayInfo payInfo = new ZTPayInfo();
                payInfo.setAmount(amount);
                payInfo.setProductName(productName);
                payInfo.setMoneyName("钻石");
                // The exchange ratio of 10 and the currency name are fixed; only the amount,
                // product name and extra string come from the caller.
                payInfo.setExchangeRatio(10);
                payInfo.setExtra(payExtraStr);
                IZTLibBase.getInstance().payQuadaNia(payInfo);
                Log.i("info", "doOpenPlatformPayView: amount="+amount + ",productName=" + productName + ",payExtraStr=" + payExtraStr);
            }
        }
    }

    // 打开SDK平台支付界面
    public static void openPlatformPayView(int amount, String productName, String payExtraStr) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so the ready and logged-in checks see the flags as they
                // are at that moment.
                thisActivity.doOpenPlatformPayView(amount, productName, payExtraStr);
            }
        });
    }
    public static void createRoleQuadaNia(String roleId, String roleName,
            String roleLevel, String zoneId, String zoneName) {
	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK )
        IZTLibBase.getInstance().createRoleQuadaNia(roleId, roleName, roleLevel,
                zoneId, zoneName);
    }
    public static void roleLevelUpQuadaNia(String roleId, String roleName,
            String zoneId, String zoneName, int roleLevel) {
   	 // Same arguments as createRoleQuadaNia, except that the level comes last and is an int.
   	 if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK )
	        IZTLibBase.getInstance().roleLevelUpQuadaNia(roleId, roleName,
	                zoneId, zoneName, roleLevel);
    }

    public static void loginGameOK(String roleId, String roleName,
            String roleLevel, String zoneId, String zoneName) {
	if( m_canSendLoginOKToSDK ){
		// Cleared before the platform check, so the flag is used up even if nothing is sent.
		m_canSendLoginOKToSDK = false;
	    	if( PlatformConsts.platform == PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK )
				IZTLibBase.getInstance().loginOkQuadaNia(roleId, roleName,
						roleLevel, zoneId, zoneName);
	}
    }

    public static void switchAccountQuadaNia() {
	   Log.i("info", "switchAccountQuadaNia");
	   // Reuses the logout path, so it is ignored while a login is in progress.
	   MainActivity.logoutGame();
    }

    public String getWebURL() {
        return m_webURL;
    }

    public void setWebURL(String m_webURL) {
        this.m_webURL = m_webURL;
    }
}
