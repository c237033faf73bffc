/*
 * Static bridge between the game and the purchase SDK, plus device, manifest and analytics
 * helpers. setActivity must run first: it stores the activity, builds the IAPHandler and
 * IAPListener pair, gets the Purchase instance, sets the app info and starts init. payEx posts a
 * pay type to fiapHandler, which records the matching paycode in s_sPayString and places the order
 * with the shared listener. IAPListener later reads s_sPayString when billing ends with status
 * 810.
 */
package com.torvoto.defender;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KnightPay {

	/**
	 * Pay types 0 to 11 are both the message codes fiapHandler switches on and the ptype reported
	 * back to native code. Each one pairs with the paycode of the same suffix below.
	 */
	public static final int XG_PAY_TYPE_JIN_QIAN_LI_BAO = 0;
	public static final int XG_PAY_TYPE_E_MO_TAO_ZHUANG = 1;
	public static final int XG_PAY_TYPE_TIAN_SHI_TAO_ZHUANG = 2;
	public static final int XG_PAY_TYPE_LI_JI_FU_HUO = 3;
	public static final int XG_PAY_TYPE_YING_XIONG_ZHI_XUE = 4;
	public static final int XG_PAY_TYPE_JIAN_ZHU_NAI_JIU = 5;
	public static final int XG_PAY_TYPE_DA_ZHAO_SHUA_XIN = 6;
	public static final int XG_PAY_TYPE_GONG_JIAN_SHOU = 7;
	public static final int XG_PAY_TYPE_DA_JIAN_SHI = 8;
	public static final int XG_PAY_TYPE_AN_YIN_NU_SHOU = 9;
	public static final int XG_PAY_TYPE_FA_SHI = 10;
	public static final int XG_PAY_TYPE_JU_HU_ZHAN_SHEN = 11;
	
	/**
	 * Used both when ordering and when onBillingFinish matches the returned paycode, so a value
	 * changed here changes both sides.
	 */
	public static final String LEASE_PAYCODE_JIN_QIAN_LI_BAO = "30000826650207";
	public static final String LEASE_PAYCODE_E_MO_TAO_ZHUANG = "30000826650208";
	public static final String LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG = "30000826650209";
	public static final String LEASE_PAYCODE_LI_JI_FU_HUO = "30000826650210";
	public static final String LEASE_PAYCODE_YING_XIONG_ZHI_XUE = "30000826650211";
	public static final String LEASE_PAYCODE_JIAN_ZHU_NAI_JIU = "30000826650212";
	public static final String LEASE_PAYCODE_DA_ZHAO_SHUA_XIN = "30000826650213";
	public static final String LEASE_PAYCODE_GONG_JIAN_SHOU = "30000826650214";
	public static final String LEASE_PAYCODE_DA_JIAN_SHI = "30000826650215";
	public static final String LEASE_PAYCODE_AN_YIN_NU_SHOU = "30000826650216";
	public static final String LEASE_PAYCODE_FA_SHI = "30000826650217";
	public static final String LEASE_PAYCODE_JU_HU_ZHAN_SHEN = "30000826650218";

	/**
	 * Paycode of the most recent order; it is written on the handler thread just before
	 * purchase.order.
	 */
	public static String s_sPayString = "";
	public static int s_nPayType = XG_PAY_TYPE_JIN_QIAN_LI_BAO;
	public static Purchase purchase;
	/**
	 * Passed to purchase.setAppInfo in setActivity, before init.
	 */
	private static final String APPID = "YOUR_APP_ID"; // the app id
	private static final String APPKEY = "YOUR_APP_KEY"; // the app key
	/**
	 * One listener serves init and every order, so all SDK callbacks reach the same IAPListener
	 * and IAPHandler.
	 */
	public static IAPListener mListener;
	static Cocos2dxActivity mActivityInstance;
	// orders the item for the pay type in msg.what on the main thread
	static Handler fiapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Log.d("mm", "*******handleMessage begin pay="+msg.what);
        // A msg.what outside 0 to 11 matches no case, so nothing is ordered and s_sPayString keeps
        // its old value.
        switch(msg.what)
        {
        case XG_PAY_TYPE_JIN_QIAN_LI_BAO:
            // Set before ordering so a status 810 callback for this order finds its paycode.
            s_sPayString = LEASE_PAYCODE_JIN_QIAN_LI_BAO;
            purchase.order(mActivityInstance, LEASE_PAYCODE_JIN_QIAN_LI_BAO, 1, mListener);
            break;
        case XG_PAY_TYPE_E_MO_TAO_ZHUANG:
            s_sPayString = LEASE_PAYCODE_E_MO_TAO_ZHUANG;
            purchase.order(mActivityInstance, LEASE_PAYCODE_E_MO_TAO_ZHUANG, 1, mListener);
            break;
        case XG_PAY_TYPE_TIAN_SHI_TAO_ZHUANG:
            s_sPayString = LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG;
            purchase.order(mActivityInstance, LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG, 1, mListener);
            break;
        case XG_PAY_TYPE_LI_JI_FU_HUO:
            s_sPayString = LEASE_PAYCODE_LI_JI_FU_HUO;
            purchase.order(mActivityInstance, LEASE_PAYCODE_LI_JI_FU_HUO, 1, mListener);
            break;
        case XG_PAY_TYPE_YING_XIONG_ZHI_XUE:
            s_sPayString = LEASE_PAYCODE_YING_XIONG_ZHI_XUE;
            purchase.order(mActivityInstance, LEASE_PAYCODE_YING_XIONG_ZHI_XUE, 1, mListener);
            break;
        case XG_PAY_TYPE_JIAN_ZHU_NAI_JIU:
            s_sPayString = LEASE_PAYCODE_JIAN_ZHU_NAI_JIU;
            purchase.order(mActivityInstance, LEASE_PAYCODE_JIAN_ZHU_NAI_JIU, 1, mListener);
            break;
        case XG_PAY_TYPE_DA_ZHAO_SHUA_XIN:
            s_sPayString = LEASE_PAYCODE_DA_ZHAO_SHUA_XIN;
            purchase.order(mActivityInstance, LEASE_PAYCODE_DA_ZHAO_SHUA_XIN, 1, mListener);
            break;
        case XG_PAY_TYPE_GONG_JIAN_SHOU:
            s_sPayString = LEASE_PAYCODE_GONG_JIAN_SHOU;
            purchase.order(mActivityInstance, LEASE_PAYCODE_GONG_JIAN_SHOU, 1, mListener);
            break;
        case XG_PAY_TYPE_DA_JIAN_SHI:
            s_sPayString = LEASE_PAYCODE_DA_JIAN_SHI;
            purchase.order(mActivityInstance, LEASE_PAYCODE_DA_JIAN_SHI, 1, mListener);
            break;
        case XG_PAY_TYPE_AN_YIN_NU_SHOU:
            s_sPayString = LEASE_PAYCODE_AN_YIN_NU_SHOU;
            purchase.order(mActivityInstance, LEASE_PAYCODE_AN_YIN_NU_SHOU, 1, mListener);
            break;
        case XG_PAY_TYPE_FA_SHI:
            s_sPayString = LEASE_PAYCODE_FA_SHI;
            purchase.order(mActivityInstance, LEASE_PAYCODE_FA_SHI, 1, mListener);
            break;
        case XG_PAY_TYPE_JU_HU_ZHAN_SHEN:
            s_sPayString = LEASE_PAYCODE_JU_HU_ZHAN_SHEN;
            purchase.order(mActivityInstance, LEASE_PAYCODE_JU_HU_ZHAN_SHEN, 1, mListener);
            break;
        }
        Log.d("mm", "*******handleMessage end");
        }
    };
    
    /**
     * Must be called before payEx or any helper that uses mActivityInstance or purchase.
     * Exceptions from setAppInfo and init are printed and swallowed, so purchase is still assigned
     * even if setup failed.
     */
    public static void setActivity(Cocos2dxActivity activity) 
    {  
    	mActivityInstance = activity;
    	IAPHandler iapHandler = new IAPHandler(mActivityInstance);
        mListener = new IAPListener(mActivityInstance, iapHandler);
        purchase = Purchase.getInstance();
        try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	try {
    		purchase.init(mActivityInstance, mListener);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Ignores nNumber and returns 0 at once; the order runs later on the handler's thread, and its
     * outcome comes back through IAPListener. For example, payEx(1, 7) posts what = 7, which
     * orders LEASE_PAYCODE_GONG_JIAN_SHOU.
     */
    public static int payEx(int nNumber, int nType)
    {  
    	Log.d("payEx", "*******pay begin");
    	fiapHandler.sendEmptyMessage(nType);
    	s_nPayType = nType;
        return 0;
    }
  
    public static int pay(String prop)
    {  
    	Log.d("mm", "*******pay begin");
		return 0;
    }
    
    /**
     * Returns 1 only for SIM_STATE_READY; absent, locked or unknown states all give 0.
     */
    public static int isSimCardReady()
    {
	    TelephonyManager telMgr = (TelephonyManager) mActivityInstance.getSystemService(Context.TELEPHONY_SERVICE);
	    int nSimState = telMgr.getSimState();
	    if(nSimState == TelephonyManager.SIM_STATE_READY){
	        return 1;
	    } else {
	        return 0;
	    }
    }
    
    public static String getImei()
    {
    	TelephonyManager telephonyManager = (TelephonyManager) mActivityInstance.getSystemService(Context.TELEPHONY_SERVICE);
    	return telephonyManager.getDeviceId();
    }
    
    /**
     * Sends the level number as a decimal string, so 12 becomes "12"; failLevel and filishLevel do
     * the same.
     */
    public static void startLevel(int nLevel){
    	String sLevel = Integer.toString(nLevel);
		UMGameAgent.startLevel(sLevel);
		Log.d("wx", "UMGameAgent.startLevel");
    }
    
    public static void failLevel(int nLevel){
    	String sLevel = Integer.toString(nLevel);
		UMGameAgent.failLevel(sLevel);
		Log.d("wx", "UMGameAgent.failLevel");
    }
    public static void filishLevel(int nLevel){
    	String sLevel = Integer.toString(nLevel);
		UMGameAgent.finishLevel(sLevel);
		Log.d("wx", "UMGameAgent.filishLevel");
    }
    /**
     * Returns "" when the manifest has no such meta-data entry.
     */
    public static String getChannelString(){
    	return getMetaDataValueString("com.wiwi.sdk.channel.id", mActivityInstance);
    }
    public static String getVersionString(){
    	return getMetaDataValueString("com.wiwi.sdk.appVersionCode", mActivityInstance);
    }
    
    /**
     * Uses toString because a manifest meta-data value need not be a String; numeric values come
     * back as numbers. Any exception, including an unknown package, is printed and yields "".
     */
    public static String getMetaDataValueString(String key, Context context) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return value != null ? value.toString() : "";
	}
}
