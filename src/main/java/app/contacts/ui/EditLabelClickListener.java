/*
 * A dialog OK listener that renames the activity's current folder to the text field's content,
 * then shows the folder's resulting title.
 */
package app.contacts.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ss.contactsfolder.MainActivity;

/**
 * Kind 0: OK of the edit-label dialog; renames the current folder and updates the title.
 */
public final class EditLabelClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;
    public final EditText text;

    public EditLabelClickListener(MainActivity activity, int kind, EditText text) {
        this.activity = activity;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // For a DirectoryFolder, setName saves the title to its record at once, and empty text
        // clears the title.
        activity.folder.setName(text.getText().toString());
        // Reads the title back through getFolderTitle rather than using the raw text, so the
        // display follows what the folder stored.
        activity.binding.titleText.setText(IconComposer.getFolderTitle(activity, activity.folder));
    }
}
