package app.contacts.ui;

/**
 * Holds the time at which this class was first loaded.
 */
public abstract class StartupClock {
    /**
     * Set once, when the class is first loaded.
     */
    public static long startTime = System.currentTimeMillis();
}
