/*
 * A plain holder of final references to the main screen's views. All of them are passed to the
 * constructor and never changed, and the class looks nothing up itself.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.view.AnimateGridView;

/**
 * The views of layout/activity_main, looked up once by MainActivity.onCreate.
 */
public final class ActivityMainBinding {
    public final ConstraintLayout root;
    public final ImageView btnBack;
    public final ImageView btnCancel;
    public final ImageView btnCopyCut;
    public final ImageView btnMore;
    public final ImageView btnPaste;
    public final ImageView btnRemove;
    public final TextView btnSelect;
    public final ImageView btnSelectAll;
    public final EditText editText;
    public final AnimateGridView gridView;
    public final LinearLayout layoutToolbar;
    public final ConstraintLayout rootLayout;
    public final ProgressBar progressBar;
    public final TextView emptyText;
    public final TextView titleText;

    /**
     * Many parameters share a type (ImageView, TextView, ConstraintLayout), so the compiler does
     * not catch swapped arguments; callers must keep this exact order.
     */
    public ActivityMainBinding(ConstraintLayout root, ImageView btnBack, ImageView btnCancel, ImageView btnCopyCut,
            ImageView btnMore, ImageView btnPaste, ImageView btnRemove, TextView btnSelect, ImageView btnSelectAll,
            EditText editText, AnimateGridView gridView, LinearLayout layoutToolbar, ConstraintLayout rootLayout,
            ProgressBar progressBar, TextView emptyText, TextView titleText) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnCopyCut = btnCopyCut;
        this.btnMore = btnMore;
        this.btnPaste = btnPaste;
        this.btnRemove = btnRemove;
        this.btnSelect = btnSelect;
        this.btnSelectAll = btnSelectAll;
        this.editText = editText;
        this.gridView = gridView;
        this.layoutToolbar = layoutToolbar;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.emptyText = emptyText;
        this.titleText = titleText;
    }
}
