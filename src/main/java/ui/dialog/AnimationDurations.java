/*
 * Scales an animation length by the system's window animation scale, leaving it unscaled when that
 * setting is absent.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;

public abstract class AnimationDurations {
    public static final Point sharedPoint = new Point();

    public AnimationDurations() {
    }

    public static long scaleDuration(Context context, long originalDuration) {
        float scale = 1.0F;

        try {
            scale = Settings.Global.getFloat(context.getContentResolver(), "window_animation_scale");
        } catch (Settings.SettingNotFoundException e) {
        }

        // With no setting the scale stays 1.0. A scale of 0.5 turns 300 ms into 150 ms, and 0
        // turns any duration into 0.
        return (long) (scale * originalDuration);
    }
}
