// Stand-in for the native game: takes the pay results that IAPListener hands it and keeps the last one.
package com.torvoto.defender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAPListener.class)
public class ShadowNativeGame {

	public static int[] lastPayResult;

	@Implementation
	protected static void notifyNativePayResult(int result, int amount, int ptype) {
		lastPayResult = new int[] {result, amount, ptype};
	}
}
