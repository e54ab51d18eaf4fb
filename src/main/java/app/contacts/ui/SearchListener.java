package app.contacts.ui;

// The owner of a SearchBox (an ActivityHolder).
public interface SearchListener {
}
