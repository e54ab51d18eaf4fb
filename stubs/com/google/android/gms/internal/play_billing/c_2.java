// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the billing service interface (never bound here).
package com.google.android.gms.internal.play_billing;

public interface c_2 {
}
