/*
 * Subclasses the play-billing h_2 type and keeps the k6 reference passed in.
 */
package billing;

import com.google.android.gms.internal.play_billing.k6;

public final class ServiceHolder extends com.google.android.gms.internal.play_billing.h_2 {
    public final k6 holder;

    public ServiceHolder(k6 holder) {
        this.holder = holder;
    }
}
