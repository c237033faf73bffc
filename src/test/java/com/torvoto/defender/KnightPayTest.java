package com.torvoto.defender;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnightPayTest {

	private defender activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(defender.class).setup().get();
	}

	@Test
	public void startShowsInitResult() {
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化结果："));
		assertNotNull(KnightPay.purchase);
		assertTrue(KnightPay.mListener != null && KnightPay.mActivityInstance == activity);
	}
}
