package search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.Queue;
import java.util.function.Consumer;

import app.contacts.ui.ActivityHolder;
import app.contacts.ui.SearchEditorListener;
import app.contacts.ui.SearchListener;
import app.contacts.ui.TextChangeWatcher;
import tasks.SimpleTask;

/**
 * One class in three roles: the panel's search box (EditText ctor), the copy/cut clipboard
 * (kind 2) and a task's completion-listener queue (kind 3).
 */
public final class SearchBox {
    public final Object lock = new Object();

    // Role 1: the search box.
    public final EditText editText;
    public final SearchListener listener;
    public boolean shown;

    // Role 2: the clipboard.
    public final LinkedList items;
    public Object sourceFolder;
    public boolean copyMode;

    // Role 3: queued listeners (an ArrayDeque the callers create) and the flush guard.
    public Object queue;
    public boolean flushing;

    public SearchBox(EditText editText, SearchListener listener) {
        this.editText = editText;
        this.listener = listener;
        this.items = null;
        editText.setOnEditorActionListener(new SearchEditorListener(this));
        editText.addTextChangedListener(new TextChangeWatcher(1, this));
    }

    public SearchBox(int kind) {
        this.editText = null;
        this.listener = null;
        this.items = kind == 2 ? new LinkedList() : null;
    }

    public final void show() {
        shown = true;
        ((ActivityHolder) listener).activity.updateToolbar();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public final void hide() {
        if (!shown)
            return;
        shown = false;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        ((ActivityHolder) listener).activity.updateToolbar();
        // The text watcher reloads the grid with no query.
        editText.setText("");
    }

    public final void flush(SimpleTask task) {
        synchronized (lock) {
            if (queue == null || flushing)
                return;
            flushing = true;
        }
        while (true) {
            Object entry;
            synchronized (lock) {
                entry = ((Queue) queue).poll();
                if (entry == null) {
                    flushing = false;
                    return;
                }
            }
            ((Consumer) entry).accept(task);
        }
    }
}
