/*
 * Receives the purchase SDK's callbacks and turns each billing outcome into a result code, amount
 * and item type passed to native code through notifyNativePayResult. Successful sales are also
 * reported to UMGameAgent. For status 810 the paycode comes from KnightPay.s_sPayString, so the
 * order step must set it before the callback arrives. Init results are posted as text to
 * IAPHandler, while query and unsubscribe results are only printed before the defender activity's
 * progress dialog is dismissed.
 */
package com.torvoto.defender;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
    
	/**
	 * Holds the same object as the constructor's Context, cast to defender so the query and
	 * unsubscribe callbacks can call dismissProgressDialog.
	 */
	private defender context;
	private IAPHandler iapHandler;
	
	/**
	 * The Context must be a defender instance, or the cast throws ClassCastException here, at
	 * construction.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (defender)context;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
		
	}

	public void onAfterDownload() {
		
	}

	public void onBeforeApply() {
		
	}

	public void onBeforeDownload() {
		
	}

	/**
	 * Sends native code -3 for a failed status, -2 for a missing result map, -1 for a blank
	 * paycode, and 0 with amount and type on success. A paycode matching none of the twelve
	 * constants reaches no branch, so native code hears nothing.
	 */
	public void onBillingFinish(int arg0, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + arg0);
		Log.d(TAG, "PurchaseCode.ORDER_OK = 102");
		Log.d(TAG, "PurchaseCode.AUTH_OK = 104");
		Message msg = iapHandler.obtainMessage(10001);
		
		// Only 102, 104 and 810 take the success path; every other status gets -3.
		if (arg0 != 102 && arg0 != 104 && arg0 != 810) {
			
			String billingResult = "订购结果：" + Purchase.getReason(arg0);
			notifyNativePayResult(-3, 0, -1);
		}else{
			// For 810 the map is never read, so a null map is allowed there; for 102 and 104 a
			// null map gives -2.
			if(arg1==null && arg0 != 810) {
				notifyNativePayResult(-2, 0, -1);
			}else{
				String Paycode = null;
				// 810: take the paycode of the order that was last placed
				if (arg0 == 810) {
					Paycode = KnightPay.s_sPayString;
				}else{ 
					Paycode = (String)arg1.get("Paycode");
				}
				// A paycode that is null, empty or only whitespace counts as missing.
				if (Paycode == null || Paycode.trim().length() == 0) {
					notifyNativePayResult(-1, 0, -1);
				} else {
					// Each branch passes the same price to native code as an int and to
					// UMGameAgent.pay as a double. For example, LEASE_PAYCODE_FA_SHI gives
					// notifyNativePayResult(0, 8, 10) and UMGameAgent.pay(8.0, Paycode, 1, 0.0,
					// 2).
					if(Paycode.compareTo(KnightPay.LEASE_PAYCODE_JIN_QIAN_LI_BAO) == 0)
					{
						notifyNativePayResult(0, 4, KnightPay.XG_PAY_TYPE_JIN_QIAN_LI_BAO);
						UMGameAgent.pay(4.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_E_MO_TAO_ZHUANG) == 0) {
						notifyNativePayResult(0, 6, KnightPay.XG_PAY_TYPE_E_MO_TAO_ZHUANG);
						UMGameAgent.pay(6.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG) == 0) {
						notifyNativePayResult(0, 12, KnightPay.XG_PAY_TYPE_TIAN_SHI_TAO_ZHUANG);
						UMGameAgent.pay(12.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_LI_JI_FU_HUO) == 0) {
						notifyNativePayResult(0, 2, KnightPay.XG_PAY_TYPE_LI_JI_FU_HUO);
						UMGameAgent.pay(2.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_YING_XIONG_ZHI_XUE) == 0) {
						notifyNativePayResult(0, 6, KnightPay.XG_PAY_TYPE_YING_XIONG_ZHI_XUE);
						UMGameAgent.pay(6.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_JIAN_ZHU_NAI_JIU) == 0) {
						notifyNativePayResult(0, 6, KnightPay.XG_PAY_TYPE_JIAN_ZHU_NAI_JIU);
						UMGameAgent.pay(6.0, Paycode, 1,0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_DA_ZHAO_SHUA_XIN) == 0) {
						notifyNativePayResult(0, 6, KnightPay.XG_PAY_TYPE_DA_ZHAO_SHUA_XIN);
						UMGameAgent.pay(6.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_GONG_JIAN_SHOU) == 0) {
						notifyNativePayResult(0, 4, KnightPay.XG_PAY_TYPE_GONG_JIAN_SHOU);
						UMGameAgent.pay(4.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_DA_JIAN_SHI) == 0) {
						notifyNativePayResult(0, 4, KnightPay.XG_PAY_TYPE_DA_JIAN_SHI);
						UMGameAgent.pay(4.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_AN_YIN_NU_SHOU) == 0) {
						notifyNativePayResult(0, 12, KnightPay.XG_PAY_TYPE_AN_YIN_NU_SHOU);
						UMGameAgent.pay(12.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_FA_SHI) == 0) {
						notifyNativePayResult(0, 8, KnightPay.XG_PAY_TYPE_FA_SHI);
						UMGameAgent.pay(8.0, Paycode, 1, 0.0, 2);
					}else if (Paycode.compareTo(KnightPay.LEASE_PAYCODE_JU_HU_ZHAN_SHEN) == 0) {
						notifyNativePayResult(0, 6, KnightPay.XG_PAY_TYPE_JU_HU_ZHAN_SHEN);
						UMGameAgent.pay(6.0, Paycode, 1, 0.0, 2);
					}
				}
			}
		}

	}

	/**
	 * Implemented in native code; the argument values follow the codes built in onBillingFinish.
	 */
	public static native void notifyNativePayResult(int result, int amount, int ptype);

	/**
	 * Posts the status reason text to IAPHandler as an INIT_FINISH message so the handler reacts
	 * on its own thread.
	 */
	public void onInitFinish(int status) {
		Log.d(TAG, "Init finish, status code = " + status);
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(status);
		msg.obj = result;
		msg.sendToTarget();
	}

	/**
	 * Only code 101 counts as success; the LeftDay, OrderId and Paycode entries are appended only
	 * when present and not blank. For any other code the map is never read.
	 */
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10002);
		
		String result = "查询成功,该商品已购买";
		
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String leftDay = (String) arg1
					.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0) {
				result += "," + "剩余时间" + " ： " + leftDay;
			}
			
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += "," + "OrderID" + " ： " + orderID;
			}
			
			String Paycode = (String) arg1.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				result += "," + "Paycode" + ":" + Paycode;
			}
			
		}
		
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * Prints the unsubscribe reason and, like onQueryFinish, closes the progress dialog whatever
	 * the code.
	 */
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	    context.dismissProgressDialog();
	}

}
