// Stand-in for the Play Billing library's fallback task of the billing-override call, which cannot be had here.
package tasks;

public interface FallbackTask extends Runnable {
}
