// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the parameters of a purchase flow.
package billing;

import com.google.android.gms.internal.play_billing.d0_2;

import java.util.ArrayList;

import update.UpdateParams;

public final class FlowParams {
	public boolean hasProductTag;
	public boolean extraFlag;
	public String accountTag;
	public String profileTag;
	public UpdateParams updateParams;
	public ArrayList extras;
	public d0_2 productParamsList;
}
