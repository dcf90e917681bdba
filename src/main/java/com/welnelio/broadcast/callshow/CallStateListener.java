/*
 * Listens for call-state changes and shows a floating caller card built from the local contact,
 * exchange and department tables. Changes arrive through onCallStateChanged, either from the
 * telephony service after startListening or from dispatchState, which takes a state name. Repeated
 * identical events are dropped. Ringing shows the card without a timer, going off-hook shows it
 * again with auto-hide, and idle hides it and clears all per-call state. showCallInfo shows data
 * only while the SIM's IMSI matches the one stored on first use. It caches the looked-up fields
 * per number, so one call is queried once even when ringing is followed by off-hook.
 */
package com.welnelio.broadcast.callshow;

import android.content.Context;
import android.database.Cursor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactDetail;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话状态监听类
 */
public class CallStateListener extends PhoneStateListener {

	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static CallStateListener instance;
	/** 最后一次电话状态 */
	private int lastState = -1;
	/** 来电号码 */
	private String lastNumber = null;
	/** 电话管理器 */
	private TelephonyManager telephonyManager;
	/** 来电秀显示窗口 */
	private CallshowFloatWindow callshow;
	/** 数据库对象 */
	private DatabaseManager database;
	/** 来电信息缓存（每次来电标可只查询一次） */
	private Map callInfoCache;
	/** 通话状态代码 */
	private static final Map STATE_CODES;

	static {
		// Holds the names dispatchState accepts; any other name yields null, and unboxing that
		// null in dispatchState throws NullPointerException.
		STATE_CODES = new HashMap();
		STATE_CODES.put("IDLE", TelephonyManager.CALL_STATE_IDLE);
		STATE_CODES.put("RINGING", TelephonyManager.CALL_STATE_RINGING);
		STATE_CODES.put("OFFHOOK", TelephonyManager.CALL_STATE_OFFHOOK);
	}

	/**
	 * Reachable only through getInstance, so the telephony manager, the single float window and
	 * the database handle are acquired once per process.
	 */
	private CallStateListener() {
		super();
		ExchangeApp app = ExchangeApp.getInstance();
		this.telephonyManager = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.callshow = new CallshowFloatWindow(app);
		this.database = app.getDatabase();
	}

	/**
	 * 单例工厂方法
	 * 
	 * @return 当前类对象
	 */
	public static CallStateListener getInstance() {
		if (instance == null) {
			instance = new CallStateListener();
		}
		return instance;
	}

	/**
	 * 显示来电信息
	 * 
	 * @param phoneNumber
	 *            来电号码
	 * @param autoDelayHide
	 *            是否自动隐藏
	 */
	@SuppressWarnings("unchecked")
	private void showCallInfo(String phoneNumber, boolean autoDelayHide) {
		try {
			// An empty number, such as an off-hook event with no number seen yet, hides any card
			// still shown.
			if (TextUtils.isEmpty(phoneNumber)) {
				callshow.hide();
				return;
			}
			DeviceInfo di = new DeviceInfo(ExchangeApp.getInstance());
			SystemDao systemDao = new SystemDao(database);
			String primaryIMSI = systemDao.getValue(SystemKey.IMSI);

			// The first IMSI ever read is stored, which makes that SIM the primary one for all
			// later calls.
			if (TextUtils.isEmpty(primaryIMSI)) {
				primaryIMSI = di.getImsi();
				systemDao.setValue(SystemKey.IMSI, primaryIMSI);
			}
			// The card appears only when no IMSI can be read at all or the current SIM matches the
			// stored one; any other SIM hides it.
			if (TextUtils.isEmpty(primaryIMSI)
					|| primaryIMSI.equals(di.getImsi())) {
				// Lookup runs only for a new number, so ringing followed by off-hook for the same
				// caller reuses the cached fields.
				if (callInfoCache == null
						|| !((String) callInfoCache.get("phoneNumber"))
								.equals(phoneNumber)) {
					ContactDao contactDao = new ContactDao(database);
					Contacts contact = contactDao
							.findBestContactByNumber(phoneNumber);
					if (contact == null
							|| TextUtils.isEmpty(contact.getName())) {
						callshow.hide();
						return;
					}

					ExchangeDao exDao = new ExchangeDao(database);
					// The exchange record is found by the contact's mobile field; a missing
					// record, or one without a phone, hides the card.
					ContactDetail cd = exDao.getExchange(contact.getMobile());
					if (cd == null || TextUtils.isEmpty(cd.getPhone())) {
						callshow.hide();
						return;
					}
					// The exchange record's name field is used as the exchange id and the
					// contact's email field as the department id for the path query.
					String exidPhone = cd.getName();
					String deptId = contact.getEmail();
					String deptName = getDeptPath(exidPhone, deptId);
					String phone = cd.getPhone();
					// Phone "8001" with path "A\nB" becomes "8001\nA\nB", shown as the department
					// text.
					if (!TextUtils.isEmpty(phone))
						phone = phone + "\n" + deptName;
					if (callInfoCache == null)
						callInfoCache = new HashMap();
					else
						callInfoCache.clear();
					callInfoCache.put("phoneNumber", phoneNumber);
					// findBestContactByNumber keeps the contact id in name and the name in company.
					callInfoCache.put("name", contact.getCompany());
					callInfoCache.put("dept", phone);
					callInfoCache.put("position", contact.getPhone());
				}
				callshow.show((String) callInfoCache.get("name"),
						(String) callInfoCache.get("dept"),
						(String) callInfoCache.get("position"), autoDelayHide);
			} else {
				callshow.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callshow.hide();
		}
	}

	/**
	 * 递归获取科室的完整路径（上级科室在前，每级一行）
	 */
	private String getDeptPath(String exidPhone, String deptId) {
		Cursor c = null;
		String dName = "";
		String dParentDeptId = "";
		try {
			// Single quotes are doubled so both values stay inside their SQL string literals.
			c = database.query("T_Dept", "dName,dParentDeptId",
					"dExchangeId='" + String.valueOf(exidPhone).replace("'", "''")
							+ "' and dId='" + String.valueOf(deptId).replace("'", "''") + "'",
					null, "0,1");
			// With no matching row, the name and parent stay empty, which also ends the recursion.
			if (c.getCount() > 0 && c.moveToFirst()) {
				dName = c.getString(c.getColumnIndex("dName"));
				dParentDeptId = c.getString(c.getColumnIndex("dParentDeptId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			dName = "";
			dParentDeptId = "";
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		// Each level prepends its parent's path. For example, department 3 under 2 ("Surgery"),
		// which is under 1 ("Hospital"), gives "Hospital\nSurgery\n" followed by its own name.
		if (!TextUtils.isEmpty(dParentDeptId)) {
			String parent = getDeptPath(exidPhone, dParentDeptId);
			if (!TextUtils.isEmpty(parent)) {
				dName = parent + "\n" + dName;
			}
		}
		return dName;
	}

	/**
	 * 将字符串形式的通话状态名称转换成状态代码，并调用接口方法
	 * 
	 * @param stateStr
	 *            通话状态的名称
	 * @param phoneNumber
	 *            来电号码
	 */
	public void dispatchState(String stateStr, String phoneNumber) {
		// Unboxing throws NullPointerException for a name that is not in STATE_CODES.
		int state = (Integer) STATE_CODES.get(stateStr);
		onCallStateChanged(state, phoneNumber);
	}

	/**
	 * 监听电话号码
	 */
	public void startListening() {
		telephonyManager.listen(this, LISTEN_CALL_STATE);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// The same state with the same non-null number is ignored; because idle clears lastNumber,
		// idle events are never skipped.
		if (lastState == state && lastNumber != null
				&& lastNumber.equals(incomingNumber)) {
			return;
		}
		lastState = state;
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING: {
			// 正在响铃，显示最新来电信息，不自动消失
			if (!TextUtils.isEmpty(incomingNumber)) {
				// A ringing event with no number shows nothing and keeps the previous lastNumber.
				showCallInfo(incomingNumber, false);
				lastNumber = incomingNumber;
			}
			break;
		}
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			// 在摘机情况下（通话中）
			if (!TextUtils.isEmpty(incomingNumber)) {
				// When the off-hook event carries no number, the number from ringing is reused; if
				// there is none, showCallInfo hides the card.
				lastNumber = incomingNumber;
			}
			showCallInfo(lastNumber, true);
			break;
		}
		case TelephonyManager.CALL_STATE_IDLE: {
			// 处于正常空闲状态，不显示来电信息
			callshow.hide();
			// Clearing the number and cache makes the next call do a fresh lookup.
			lastNumber = null;
			callInfoCache = null;
			break;
		}
		}
	}

}
