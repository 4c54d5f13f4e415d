/*
 * Demo screen that drives the IZTLibBase singleton. init creates and initializes it with
 * mListener, wires the buttons, and enables the center, switch-account and ad buttons from what
 * the instance reports. onClick turns each button into an SDK call: login, pay after a login
 * check, quit, switch, center, and the two ad functions. Every lifecycle callback and
 * onActivityResult is forwarded to the same instance after the Activity's own handling. Results
 * come back asynchronously through mListener.onFinished, keyed by an int what code and an errcode.
 */
package com.galbevel.channel.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * One callback for every asynchronous SDK result; what picks the branch, and in the branches
	 * that check it, errcode 0 counts as success.
	 */
	private IZTListener mListener = new IZTListener() {
		@Override
		public void onFinished(int what, int errcode, JSONObject json_obj) {
			Log.d("giant","回调返回：what:"+what +" errorcode:"+errcode+" json:"+json_obj);
			switch (what) {
			// On success the demo reports a fixed role, so roleId "123", roleName "roleName",
			// level "12", zoneId "1" and zoneName "zone1" end up in ZTLibXiaomi's user info and
			// are submitted; any other errcode only shows the JSON.
			case 1:
				if(errcode == 0)
				{
					//登录成功后,调用此方法提交数据
					IZTLibBase.getInstance().loginOkQuadaNia("123", "roleName", "12", "1", "zone1");
					//登录成功后上报事件
					IZTLibBase.getInstance().onGAEvent("5174", "1010", "{\"openid\":\"1-23456789\",\"code\":0,\"bid\":99}", 0, true);
				}
				else{
					Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 7:
				if(!IZTLibBase.getInstance().isLogined()){
				}
				break;
			// Only errcode 0 counts as paid; every other value, including the 1 that ZTLibXiaomi
			// sends for pay code -18006, gets the logs and the failure toast.
			case 3:
				if (errcode == 0) {
					Toast.makeText(MainActivity.this, json_obj.toString() + "支付完成", Toast.LENGTH_SHORT).show();
				}
				else{
					Log.d("giant", "onFinished: "+what);
					Log.d("giant", "onFinished: "+errcode);
					Log.d("giant", "onFinished: "+json_obj.toString());
					Toast.makeText(MainActivity.this, json_obj.toString() + "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Shows the JSON and then finishes this Activity, which leads to onDestroy and so to
			// destroyQuadaNia.
			case 4:
				Toast.makeText(MainActivity.this, json_obj.toString(), Toast.LENGTH_SHORT).show();
				finish();
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks a resource up by name at runtime through getIdentifier, which returns 0 when this
	 * package has no resource of that type and name.
	 */
	private int getResourceId(String type, String res_name) {
		return getResources().getIdentifier(res_name, type, getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.giant_activity_main);
		init();
	}

	private void init() {
		findViewById(getResourceId("id", "quadania_test_btn_login")).setOnClickListener(this);
		findViewById(getResourceId("id", "quadania_test_btn_pay")).setOnClickListener(this);
		findViewById(getResourceId("id", "quadania_test_btn_quit")).setOnClickListener(this);

		//初始化SDK
		IZTLibBase.newInstance(this);
		// newInstance must run before any getInstance call. The capability checks below run only
		// after initQuadaNia.
		IZTLibBase.getInstance().initQuadaNia("5151", "GameName", true,  mListener);
		
		//开启常用的中心按钮
		View center_btn = findViewById(getResourceId("id", "quadania_test_btn_center"));
		center_btn.setOnClickListener(this);
		// Disabled first and re-enabled only if the initialized instance reports the capability,
		// so the result does not depend on the layout's initial state.
		center_btn.setEnabled(false);
		if(IZTLibBase.getInstance().isHasCenterQuadaNia())
			center_btn.setEnabled(true);
		
		//开启切换账号按钮
		View switch_btn = findViewById(getResourceId("id", "quadania_test_btn_switch"));
		switch_btn.setOnClickListener(this);
		switch_btn.setEnabled(false);
		if(IZTLibBase.getInstance().isHasSwitchAccountQuadaNia())
			switch_btn.setEnabled(true);
		
		View btnLoadAd = findViewById(getResourceId("id", "quadania_test_btn_loadad"));
		View btnShowAd = findViewById(getResourceId("id", "quadania_test_btn_showad"));
		btnLoadAd.setOnClickListener(this);
		btnShowAd.setOnClickListener(this);
		
		// Explicitly enabled only for platform 28, the value ZTLibXiaomi.getPlatform returns;
		// otherwise the ad buttons keep their layout state.
		if(IZTLibBase.getInstance().getPlatform() ==28) {
			btnLoadAd.setEnabled(true);
			btnShowAd.setEnabled(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each id is resolved again by name on every click and compared in order; an id that
		// matches none of them does nothing.
		int id = v.getId();
		if (id == getResourceId("id", "quadania_test_btn_login")) {
			IZTLibBase.getInstance().loginQuadaNia("1", "ZoneName", true);
		} else if (id == getResourceId("id", "quadania_test_btn_pay")) {
			// ZTLibXiaomi.postPayQuadaNia divides the amount by 100, so this 100 is sent to
			// MiBuyInfo as 1.
			if (IZTLibBase.getInstance().isLogined()) {
				ZTPayInfo zpi = new ZTPayInfo();
				zpi.setProductId("mssdlc");
				zpi.setZoneId("1");
				zpi.setProductName("mssdlc");
				zpi.setMoneyName("钻石");
				zpi.setAmount(100);
				zpi.setCharName("giant");
				zpi.setExchangeRatio(10);
				zpi.setExtra("debug infomation");
				IZTLibBase.getInstance().payQuadaNia(zpi);
			} else {
				Toast.makeText(this, "please login first", Toast.LENGTH_SHORT).show();
			}
		} else if (id == getResourceId("id", "quadania_test_btn_quit")) {
			// The button quits only when isHasQuitDialog is true, which ZTLibXiaomi always
			// returns; the Back key calls quitQuadaNia without this check.
			if (IZTLibBase.getInstance().isHasQuitDialog())
				IZTLibBase.getInstance().quitQuadaNia();
		} else if (id == getResourceId("id", "quadania_test_btn_switch")) {
			IZTLibBase.getInstance().switchAccountQuadaNia();
		} else if(id == getResourceId("id", "quadania_test_btn_center")){
			IZTLibBase.getInstance().enterCenterQuadaNia();
		}else if (id == getResourceId("id", "quadania_test_btn_loadad")) {
			IZTLibBase.getInstance().callFunction("loadChannelAd", null);
			ZTGiantCommonUtils.ZTLog.d("要去加载广告-----");
		}else if (id == getResourceId("id", "quadania_test_btn_showad")) {
			IZTLibBase.getInstance().callFunction("showChannelAd", null);
			ZTGiantCommonUtils.ZTLog.d("要去展示广告-----");
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back is always consumed, so the Activity's default Back handling never runs;
		// ZTLibXiaomi's quitQuadaNia ends the process only on exit code 10001.
		case KeyEvent.KEYCODE_BACK:
			IZTLibBase.getInstance().quitQuadaNia();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle hook calls super first and then the matching IZTLibBase method, so the
		// SDK sees events in the Activity's order.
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
		super.onDestroy();
		IZTLibBase.getInstance().destroyQuadaNia();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IZTLibBase.getInstance().onStartQuadaNia();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IZTLibBase.getInstance().onRestartQuadaNia();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
	}

}
