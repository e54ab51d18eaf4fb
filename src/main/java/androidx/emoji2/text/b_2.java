package androidx.emoji2.text;

import android.view.WindowManager;

/**
 * API 28 window-layout helper.
 */
public final class b_2 {
    private b_2() {
    }

    // Lets an overlay window extend into the display cutout on the short edges.
    public static void q(WindowManager.LayoutParams p) {
        p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
