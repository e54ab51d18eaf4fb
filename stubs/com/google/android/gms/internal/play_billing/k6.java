// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a held service value.
package com.google.android.gms.internal.play_billing;

public final class k6 {
}
