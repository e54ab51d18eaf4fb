// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the client's event logger (a marker type).
package billing;

public interface EventLogger {
}
