// Stand-in for the Play Billing library's subscription-update parameters, which cannot be had here.
package update;

public final class UpdateParams {
	public String token;
	public String reference;
	public int mode;

	public UpdateParams(int mode) {
		this.mode = mode;
	}
}
