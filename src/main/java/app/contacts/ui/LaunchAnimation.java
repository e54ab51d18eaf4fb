package app.contacts.ui;

/**
 * Launch animation flags read by ContactItem; nothing sets them, so launches are plain.
 */
public final class LaunchAnimation {
    public static boolean enabled;
    public static boolean scaleUp;
}
