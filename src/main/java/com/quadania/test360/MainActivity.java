/*
 * Demo activity that drives IZTLibBase. onCreate creates the shared instance, enables debug mode
 * and calls initQuadaNia with mListener, and every later getInstance() call depends on that order.
 * Buttons map to login, pay, switch, toolbar, center and quit, and the back key also routes to
 * quit. mListener toasts the results of events 1, 3, 4 and 6, and on event 7 starts login again.
 * Lifecycle callbacks are forwarded to the library.
 */
package com.quadania.test360;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Event codes match those ZTLib360 sends: 1 login, 3 pay, 7 logout. Event 8 from init has no
	 * case and is only logged. Both errcode branches show the same toast of the whole payload.
	 */
	private IZTListener mListener = new IZTListener(){


		@Override
		public void onFinished(int event, int errcode, JSONObject json_obj) {
			Log.d("giant", "what:"+event+"errcode:"+errcode + "json:"+json_obj.toString());
			switch (event) {
			case 1: // 登录
				if(errcode == 0) {
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: // 支付
				if (errcode == 0) {
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				// Event 4 is the only place the activity finishes itself.
				finish();
				break;
			case 6:
				Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 7: // 注销
				Log.d("giant", "logout");
				// After a logout event, login starts again at once. Following switchAccountQuadaNia
				// on ZTLib360, isSwitch is true, so this call opens the account-switch screen.
				IZTLibBase.getInstance().loginQuadaNia("1","逐鹿中原", true);
				break;
			}
		

			
		}
	};
	
	private int getResourceId(String type, String res_name) {
		// Resources are looked up by name at runtime. getIdentifier returns 0 when no resource of
		// that type has that name.
		return getResources().getIdentifier(res_name, type, getPackageName());
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		              WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(getResourceId("layout", "quadania_test_activity_main"));
        
        findViewById(getResourceId("id", "quadania_test_btn_login")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_pay")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_switchaccount")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_antiaddictionquery")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_toolbar")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_center")).setOnClickListener(this);
        findViewById(getResourceId("id", "quadania_test_btn_quit")).setOnClickListener(this);
        
        
        // Creates the shared instance used by every getInstance() call in this class, so it has to
        // come before enableDebugMode and initQuadaNia.
        IZTLibBase.newInstance(this);
        /*
         * 开启调试模式
         */
        IZTLibBase.getInstance().enableDebugMode();
        /*
         *  执行初始化
         * */
        
        IZTLibBase.getInstance().initQuadaNia("5004", "乱炖英雄",false, mListener);
    }

	@Override
	public void onClick(View v) {
		// Each click repeats the same name lookups done in onCreate and compares the clicked
		// view's id against them.
		int resId = v.getId();
		
		if (resId == getResourceId("id", "quadania_test_btn_login")) {
			IZTLibBase.getInstance().loginQuadaNia("1","逐鹿中原", true);
			
		} else if (resId == getResourceId("id", "quadania_test_btn_pay")) {
			
			// Payment is offered only when the library reports a logged-in user; otherwise a toast
			// asks the user to log in first.
			if (IZTLibBase.getInstance().isLogined()) {
				ZTPayInfo payInfo = new ZTPayInfo();
				payInfo.setProductName("testProduct");
				// ZTLib360 sends this amount as the string "100", with the empty extra as
				// app_ext_1.
				payInfo.setAmount(100);
				payInfo.setExtra("");
				IZTLibBase.getInstance().payQuadaNia(payInfo);
				
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
		} else if (resId == getResourceId("id", "quadania_test_btn_switchaccount")) {
			// On ZTLib360 with a logged-in user, this leads to event 7, which mListener answers
			// with a new login call.
			IZTLibBase.getInstance().switchAccountQuadaNia();
		}else if (resId == getResourceId("id", "quadania_test_btn_toolbar")) {
			IZTLibBase.getInstance().toolBarQuadaNia();
		} else if (resId == getResourceId("id", "quadania_test_btn_center")) {
			IZTLibBase.getInstance().enterCenterQuadaNia();
		} else if (resId == getResourceId("id", "quadania_test_btn_quit")) {
			IZTLibBase.getInstance().quitQuadaNia();
		}
		
		

		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
   
        case KeyEvent.KEYCODE_BACK:
            // The back key is consumed and sent to quitQuadaNia. The activity closes only when event
            // 4 arrives.
            IZTLibBase.getInstance().quitQuadaNia();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause, stop and resume are each forwarded to the library after the Activity's own
		// handling.
		IZTLibBase.getInstance().onPauseQuadaNia();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		IZTLibBase.getInstance().onStopQuadaNia();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		IZTLibBase.getInstance().onResumeQuadaNia();

	}

	
	@Override
	protected void onDestroy() {
		// destroyQuadaNia runs while the instance still exists. The instance is released only after
		// that, and both happen before super.onDestroy.
		IZTLibBase.getInstance().destroyQuadaNia();
		IZTLibBase.delInstance();
		super.onDestroy();
	}
	
	

}
