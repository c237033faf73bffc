/*
 * Runs the game in the engine's activity and registers it with KnightPay in onCreate; the tests
 * show that this builds the purchase object and listener and toasts the init result.
 */
package com.torvoto.defender;

import android.app.ProgressDialog;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

// the game activity: hands itself to KnightPay, which sets up billing
public class defender extends Cocos2dxActivity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KnightPay.setActivity(this);
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
