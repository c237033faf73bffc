/*
 * A Handler, bound to the looper of the thread that builds it, that turns one kind of billing
 * message into a long toast on the given Activity.
 */
package com.torvoto.defender;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// shows the billing SDK's results that IAPListener sends to the player
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only INIT_FINISH is shown and other codes are dropped; obj must be a String, or the cast
		// throws ClassCastException.
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
