// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a service-holder base.
package com.google.android.gms.internal.play_billing;

public class h_2 {
}
