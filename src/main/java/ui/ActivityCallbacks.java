package ui;

// Marks MainActivity; no member is called through it.
public interface ActivityCallbacks {
}
