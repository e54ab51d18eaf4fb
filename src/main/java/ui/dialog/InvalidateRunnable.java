/*
 * Runnable that RippleDrawable posts to have itself redrawn on a later frame.
 */
package ui.dialog;

public final class InvalidateRunnable implements Runnable {
    public final int kind;
    public final RippleDrawable drawable;

    public InvalidateRunnable(RippleDrawable rippleDrawable, int kind) {
        this.kind = kind;
        this.drawable = rippleDrawable;
    }

    @Override
    public final void run() {
        // Every kind value ends in invalidateSelf, which asks the drawable's callback to draw it
        // again.
        switch (this.kind) {
            case 0:
                drawable.invalidateSelf();
                break;
            default:
                drawable.invalidateSelf();
                break;
        }
    }
}
