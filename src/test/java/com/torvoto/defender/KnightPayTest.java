/*
 * Robolectric tests that launch defender and check KnightPay's billing, device and analytics
 * helpers end to end. Billing goes through the Purchase class, which here always answers 401 with
 * no result map. Analytics come back as UMGameAgent log lines, read by lastAnalytics.
 * ShadowNativeGame keeps the last triple handed to the native pay callback: result, amount and
 * item type. Pay outcomes are checked only after the main looper is idled.
 */
package com.torvoto.defender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnightPayTest {

	private defender activity;

	@Before
	public void launch() {
		// setup() runs the full create, start and resume sequence, so defender.onCreate has
		// already registered the activity with KnightPay when each test begins.
		activity = Robolectric.buildActivity(defender.class).setup().get();
		// The field is static and outlives a test, so clearing it keeps one test from reading
		// another's pay result.
		ShadowNativeGame.lastPayResult = null;
	}

	@Test
	public void startShowsInitResult() {
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化结果："));
		assertNotNull(KnightPay.purchase);
		assertTrue(KnightPay.mListener != null && KnightPay.mActivityInstance == activity);
	}

	@Test
	public void buyOrdersPaycodeAndTellsGameUnpaid() {
		KnightPay.payEx(1, KnightPay.XG_PAY_TYPE_FA_SHI);
		// Idling the main looper lets any work queued by payEx, including the order and its
		// callback, finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KnightPay.LEASE_PAYCODE_FA_SHI, KnightPay.s_sPayString);
		// Purchase answers 401 with a null map, which reaches the game as result -3, amount 0 and
		// item type -1.
		assertArrayEquals(new int[] {-3, 0, -1}, ShadowNativeGame.lastPayResult);
	}

	@Test
	public void paidResultsMapPaycodeToItem() {
		IAPListener listener = KnightPay.mListener;
		// Code 102 with a known paycode gives result 0 plus that item's amount and type, here 12
		// for TIAN_SHI_TAO_ZHUANG. It also logs a pay event of one unit from source 2.
		listener.onBillingFinish(102, paycode(KnightPay.LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG));
		assertArrayEquals(new int[] {0, 12, KnightPay.XG_PAY_TYPE_TIAN_SHI_TAO_ZHUANG}, ShadowNativeGame.lastPayResult);
		assertEquals("pay 12.0 " + KnightPay.LEASE_PAYCODE_TIAN_SHI_TAO_ZHUANG + " 1 0.0 2", lastAnalytics());
		listener.onBillingFinish(102, paycode(KnightPay.LEASE_PAYCODE_LI_JI_FU_HUO));
		assertArrayEquals(new int[] {0, 2, KnightPay.XG_PAY_TYPE_LI_JI_FU_HUO}, ShadowNativeGame.lastPayResult);
		assertEquals("pay 2.0 " + KnightPay.LEASE_PAYCODE_LI_JI_FU_HUO + " 1 0.0 2", lastAnalytics());

		KnightPay.payEx(1, KnightPay.XG_PAY_TYPE_FA_SHI);
		shadowOf(Looper.getMainLooper()).idle();
		// Code 810 comes with no result map yet still resolves to FA_SHI at amount 8, matching the
		// paycode that the payEx call above left in s_sPayString.
		listener.onBillingFinish(810, null);
		assertArrayEquals(new int[] {0, 8, KnightPay.XG_PAY_TYPE_FA_SHI}, ShadowNativeGame.lastPayResult);

		listener.onBillingFinish(102, null);
		// The same code 102 without a map gives -2, so a success code with no paycode yields no
		// item.
		assertArrayEquals(new int[] {-2, 0, -1}, ShadowNativeGame.lastPayResult);
		listener.onBillingFinish(104, paycode(" "));
		// Code 104 with a blank paycode gives -1, with no amount or item type.
		assertArrayEquals(new int[] {-1, 0, -1}, ShadowNativeGame.lastPayResult);
	}

	@Test
	public void simCardReadyFollowsSimState() {
		ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		// isSimCardReady returns an int flag rather than a boolean: 1 for a ready SIM, 0 for an
		// absent one.
		assertEquals(1, KnightPay.isSimCardReady());
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(0, KnightPay.isSimCardReady());
	}

	@Test
	public void imeiIsTheDeviceId() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		// The device id set on the shadow comes back unchanged.
		assertEquals("861234567890123", KnightPay.getImei());
	}

	@Test
	public void levelsReachAnalyticsAsText() {
		KnightPay.startLevel(3);
		assertEquals("startLevel 3", lastAnalytics());
		KnightPay.failLevel(4);
		assertEquals("failLevel 4", lastAnalytics());
		// filishLevel is the call that logs a finishLevel event; every level number reaches
		// analytics as text.
		KnightPay.filishLevel(5);
		assertEquals("finishLevel 5", lastAnalytics());
	}

	@Test
	public void channelAndVersionComeFromManifest() {
		assertEquals("mm001", KnightPay.getChannelString());
		assertEquals("v1.0", KnightPay.getVersionString());
	}

	@Test
	public void queryAndUnsubscribePrintResult() {
		HashMap<String, String> query = paycode(KnightPay.LEASE_PAYCODE_FA_SHI);
		query.put("LeftDay", "30");
		query.put("OrderId", "A1");
		// A 101 query that carries LeftDay, OrderId and Paycode prints one line joining the three
		// values in that order.
		assertEquals("查询成功,该商品已购买,剩余时间 ： 30,OrderID ： A1,Paycode:" + KnightPay.LEASE_PAYCODE_FA_SHI,
				printed(() -> KnightPay.mListener.onQueryFinish(101, query)));
		// Other codes, and the unsubscribe callback, print a line built on a fixed prefix, so only
		// the prefix is checked.
		assertTrue(printed(() -> KnightPay.mListener.onQueryFinish(401, null)).startsWith("查询结果："));
		assertTrue(printed(() -> KnightPay.mListener.onUnsubscribeFinish(401)).startsWith("退订结果："));
	}

	private static HashMap<String, String> paycode(String paycode) {
		HashMap<String, String> result = new HashMap<>();
		result.put("Paycode", paycode);
		return result;
	}

	private static String lastAnalytics() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMGameAgent");
		// Returns the newest message under the tag; if no event was logged, get(-1) throws
		// IndexOutOfBoundsException.
		return logs.get(logs.size() - 1).msg;
	}

	private static String printed(Runnable call) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			call.run();
		} finally {
			// Restoring in finally puts System.out back even when the call throws, so later tests
			// print normally.
			System.setOut(out);
		}
		// trim drops the newline that println adds before the text is compared.
		return buffer.toString().trim();
	}
}
