/*
 * Stand-in for the listener of China Mobile's MM SMS billing SDK, which no registry serves.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	/** An order's answer: a code, and for a paid order its "Paycode" and "TradeID". */
	void onBillingFinish(int code, HashMap info);

	void onInitFinish(int code);
}
