/*
 * Adapter that implements IZTLibBase on top of MiCommplatform, with initQuadaNia registering
 * mActivity that the other calls then use. A successful login goes to mGameListener.convertAccount
 * on the UI thread, and failed logins come back as what 1. Pay results come back as what 3 through
 * sendMessage. The three role-reporting methods write the same five keys into getUserInfo and push
 * them with submitData, and postPayQuadaNia reads those keys back into the payment's extra Bundle.
 */
package com.galbevel.channel.xiaomi;

import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.sdk.ZTSDK;

import java.util.HashMap;
import java.util.Map;

public class ZTLibXiaomi extends IZTLibBase {
	/**
	 * Set in initQuadaNia and null before it; only postPayQuadaNia reads it, to decide whether to
	 * send a product code and count.
	 */
	private String game_id;

	@Override
	public void initQuadaNia(String game_id, String game_name, boolean orientation, IZTListener listener) {
		super.initQuadaNia(game_id, game_name, orientation, listener);
		// Relies on mActivity being set by super.initQuadaNia. game_id is kept for the pay branch.
		MiCommplatform.getInstance().onMainActivityCreate(mActivity);
		this.game_id = game_id;
		ZTMessage zm = new ZTMessage();
		zm.errcode = 0;
		// Sends what 8 with errcode 0 each time this is reached; an exception from
		// onMainActivityCreate would propagate before this point, so no failure message is sent
		// for it.
		sendMessage(8, zm);
	}

	@Override
	public void loginQuadaNia(String zoneId, String zoneName, boolean freeze_ok) {
		super.loginQuadaNia(zoneId, zoneName, freeze_ok);
		login();
	}

	private void login() {
		// A Throwable from miLogin is only logged, so in that case the caller gets no what 1
		// message.
		try {
			MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
				public void finishLoginProcess(int code, MiAccountInfo info) {
					switch (code) {
					case 0:// 登陆成功
						// Success sends no what 1 from here: uid and session are captured as
						// finals and handed to convertAccount on the UI thread.
						final String uid = String.valueOf(info.getUid());
						final String session = info.getSessionId();

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								convertAccount(uid, session);
							}
						});

						break;
					// Every nonzero code sends what 1 with errcode -1 and the raw code as msgcode,
					// and only the msg text differs: -12 gives "login cancel", and an unlisted
					// code such as -1 falls to default and gives "unknow".
					case -102:
						ZTMessage ztMessage = new ZTMessage();
						ztMessage.errcode = -1;
						ztMessage.put("msgcode", code);
						ztMessage.put("msg", "");
					
						sendMessage(1, ztMessage);
						return;
					case -12:
						// 取消登录
						ZTMessage zm = new ZTMessage();
						zm.errcode = -1;
						zm.put("msgcode", code);
						zm.put("msg", "login cancel");
					
						sendMessage(1, zm);
						return;
					case -18006:
						// 正在登录
						ZTMessage zm1 = new ZTMessage();
						zm1.errcode = -1;
						zm1.put("msgcode", code);
						zm1.put("msg", "logining");
					
						sendMessage(1, zm1);
						return;
					default:
						// 登录失败
						ZTMessage zm3 = new ZTMessage();
						zm3.errcode = -1;
						zm3.put("msgcode", code);
						zm3.put("msg", "unknow");
						sendMessage(1, zm3);
						return;
					}
				}
			});
		} catch (Throwable e) {
			Log.d("giant", "login: " + e.getMessage());
		}
	}

	@Override
	protected void postPayQuadaNia() {
		ZTPayInfo quadaNiaPayInfo = getPayInfo();
		// 定义支付参数
		MiBuyInfo miBuyInfo = new MiBuyInfo();

		// 设置游戏订单号
		miBuyInfo.setCpOrderId(quadaNiaPayInfo.getOrderId());

		// 透传参数
		miBuyInfo.setCpUserInfo(quadaNiaPayInfo.getExtra());
		// Example: the demo's amount of 100 becomes 1 here.
		miBuyInfo.setAmount(quadaNiaPayInfo.getAmount()/100); // 金额由分换算为元

		//如果是我们游戏id那么就走计费代码
		if("5199".equals(game_id)){
			miBuyInfo.setProductCode(quadaNiaPayInfo.getProductId());
			miBuyInfo.setCount(1);
		}

		// 扩展信息：角色数据
		String roleId = getUserInfo().get("charid");
		// These role fields are the ones stored by loginOkQuadaNia, createRoleQuadaNia or
		// roleLevelUpQuadaNia.
		Bundle bundle = new Bundle();
		String roleName = getUserInfo().get("charname");
		String zoneName = getUserInfo().get("zoneName");
		String charLevel = getUserInfo().get("charlevel");

		// Fields with no stored source are sent as empty strings; lv, roleName, roleId and
		// serverName come from the last role call.
		bundle.putString("balance", "");// 用户余额
		bundle.putString("vip", ""); //vip等级
		bundle.putString("lv", charLevel); //角色等级
		bundle.putString("partyName", ""); //工会， 帮派
		bundle.putString("roleName", roleName); //角色名
		bundle.putString("roleId", roleId); //角色id
		bundle.putString("serverName", zoneName); //所在服务器
		
		miBuyInfo.setExtraInfo(bundle);

		try {
			// Maps the MiCommplatform code to what 3. Code 0 gives errcode 0, -18006 gives errcode
			// 1, and every other code, -18003 and -18004 included, gives -1; MainActivity treats
			// any errcode other than 0 as failure.
			MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
				public void finishPayProcess(int code) {
					switch (code) {
					case 0:
						ZTGiantCommonUtils.ZTLog.d("支付finishPayProcess ： " + code);
						ZTMessage zm = new ZTMessage();
						zm.errcode = 0;
						sendMessage(3, zm);
						break;
					case -18003:
						ZTGiantCommonUtils.ZTLog.d("支付finishPayProcess ： " + code);
						ZTMessage zm1 = new ZTMessage();
						zm1.errcode = -1;
						sendMessage(3, zm1);
						break;
					case -18004:
						ZTGiantCommonUtils.ZTLog.d("支付finishPayProcess ： " + code);
						ZTMessage zm2 = new ZTMessage();
						zm2.errcode = -1;
						sendMessage(3, zm2);
						break;
					case -18006:
						ZTGiantCommonUtils.ZTLog.d("支付finishPayProcess ： " + code);
						ZTMessage zm3 = new ZTMessage();
						zm3.errcode = 1;
						sendMessage(3, zm3);
						break;
					default:
						ZTGiantCommonUtils.ZTLog.d("支付finishPayProcess ： " + code);
						ZTMessage zm4 = new ZTMessage();
						zm4.errcode = -1;
						sendMessage(3, zm4);
						break;
					}
				}
			});
		} catch (Exception e) {
			// If miUniPay itself throws, what 3 with errcode -1 is still sent, so the caller gets
			// a pay result either way.
			e.printStackTrace();
			ZTMessage zm = new ZTMessage();
			zm.errcode = -1;
			sendMessage(3, zm);
		}
	}

	
	
	/**
	 * 将渠道账号转换为平台账号
	 * @param openid 渠道用户id
	 * @param token 渠道会话id
	 */
	private void convertAccount(String openid,String token)
	{
		// control turns on the "account" conversion; extra carries the MiAccountInfo uid as openid
		// and the session id as token.
		HashMap<String, Boolean> control = new HashMap<String, Boolean>();
		control.put("account", true);

		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("openid", openid);
		extra.put("token", token);

		mGameListener.convertAccount(mActivity, this, extra, control, new ZTConvertSimple() {

			@Override
			public void onSuccess(ZTSDK sdk, IZTLibBase libBase) {

			}

		});
	}

	

	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		// Delegates with params set to null; the six-argument form uses only the five role fields.
		loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, null);
	}

	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,Map<String ,Object> params) {
		// Stores the role fields under the keys that submitData and postPayQuadaNia read. A
		// Throwable while storing is swallowed, and submitData still runs.
		try {
			getUserInfo().set("charid", roleId);
			getUserInfo().set("charname", roleName);
			getUserInfo().set("charlevel", roleLevel);
			getUserInfo().set("zoneId", zoneId);
			getUserInfo().set("zoneName", zoneName);
		} catch (Throwable e) {

		}
		submitData();
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, null);
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,Map<String ,Object> params) {
		// Same store-then-submit steps as loginOkQuadaNia, so whichever role method ran last
		// decides what submitData and a later pay send.
		try {
			getUserInfo().set("charid", roleId);
			getUserInfo().set("charname", roleName);
			getUserInfo().set("charlevel", roleLevel);
			getUserInfo().set("zoneId", zoneId);
			getUserInfo().set("zoneName", zoneName);
		} catch (Throwable e) {

		}
		submitData();
	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int roleLevel) {
		
		// In this overload the level comes last, after zoneName, and is stored as its decimal
		// string, so 15 becomes "15".
		roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, String.valueOf(roleLevel),null);
	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String roleLevel,Map<String ,Object> params) {
		try {
			getUserInfo().set("charid", roleId);
			getUserInfo().set("charname", roleName);
			getUserInfo().set("charlevel", roleLevel);
			getUserInfo().set("zoneId", zoneId);
			getUserInfo().set("zoneName", zoneName);
		} catch (Throwable e) {

		}
		submitData();
	}

	/**
	 * zoneId and zoneName fill both the server and the zone fields of RoleData.
	 */
	public void submitData() {
		RoleData data = new RoleData();
		data.setLevel(getUserInfo().get("charlevel"));
		data.setRoleId(getUserInfo().get("charid"));
		data.setRoleName(getUserInfo().get("charname"));
		data.setServerId(getUserInfo().get("zoneId"));
		data.setServerName(getUserInfo().get("zoneName"));

		data.setZoneId(getUserInfo().get("zoneId"));
		data.setZoneName(getUserInfo().get("zoneName"));

		MiCommplatform.getInstance().submitRoleData(mActivity, data);
	}

	@Override
	public int getPlatform() {
		// MainActivity enables its ad buttons only when this value is 28.
		return 28;
	}

	@Override
	public String getAdapter() {
		return "xiaomi";
	}

	@Override
	public void destroyQuadaNia() {
		super.destroyQuadaNia();
		// Pairs with onMainActivityCreate in initQuadaNia; the base class teardown runs before
		// MiCommplatform is notified.
		MiCommplatform.getInstance().onMainActivityDestory(mActivity);
	}

	@Override
	public boolean isHasQuitDialog() {
		// Always true, so MainActivity's quit button always reaches quitQuadaNia.
		return true;
	}

	@Override
	public void quitQuadaNia() {
		try {
			MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {

				public void onExit(int code) {
					Log.e("errorCode===", "" + code);
					// Only 10001 ends the process; any other code is just logged and the app keeps
					// running. An exception from miAppExit is swallowed and produces no callback.
					if (code == 10001) {
						// 确认退出，结束进程
						Process.killProcess(Process.myPid());
					}
				}
			});
		} catch (Exception e) {

		}
	}


}
