/*
 * Stand-in for China Mobile's MM SMS billing SDK, which no registry serves. It sends no SMS and
 * charges nothing: every order is answered unpaid, unless a test's own call to payNextOrder makes
 * the next order answer paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	/** The code of a paid order. */
	public static final int PAID = 1001;
	/** The code of an order that was not paid. */
	public static final int UNPAID = 1401;
	private static final SMSPurchase instance = new SMSPurchase();
	private boolean payNext;
	private int orders;

	public static SMSPurchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		return code == PAID ? "paid" : "not paid: there is no SMS billing here";
	}

	public void setAppInfo(String appId, String appKey, int channel) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		if (!payNext) {
			listener.onBillingFinish(UNPAID, null);
			return;
		}
		payNext = false;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		info.put("TradeID", "trade" + ++orders);
		listener.onBillingFinish(PAID, info);
	}

	/** For tests only: the next order is answered paid. */
	public void payNextOrder() {
		payNext = true;
	}
}
