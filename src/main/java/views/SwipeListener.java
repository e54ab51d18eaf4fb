package views;

// Listener type of an AnimateGridView/AnimateListView setter that stores nothing.
public interface SwipeListener {
}
