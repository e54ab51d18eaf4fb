/*
 * Builds the contact picker dialog: a searchable single-column list of cached contacts with
 * checkable rows, whose selected lookup keys survive recreation under the "s" entry.
 * onCreateDialog replaces any pending merged list in the cache, starts work on the cache handler,
 * wires the grid, search field and buttons, and registers refreshRunnable in the cache callbacks.
 * onDismiss removes every copy of that runnable and clears row icons. setOnLoaded keeps at most
 * one load task queued by cancelling the previous one.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.widget.f0_2;
import androidx.fragment.app.DialogFragment;

import com.ss.contactsfolder.R;
import com.ss.view.CheckableImageView;

import app.TaskDispatcher;
import app.ui.DeferredRunnable;
import ui.dialog.MaterialAlertBuilder;
import ui.dialog.QueuedTask;
import ui.dialog.TaskQueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PickContactsDialogFragment extends DialogFragment
{
  public static final int SAVE_FLAGS;
  public final ArrayList items = new ArrayList();
  public final DeferredRunnable refreshRunnable = new DeferredRunnable(19, this);
  public String searchText;
  /**
   * Lookup keys of checked contacts; the adapter checks each row against this list.
   */
  public ArrayList selectedKeys;
  public GridView gridView;
  public CheckableImageView notInFolderCheck;
  public ContactPickerAdapter adapter;
  public f0_2 searchHelper;
  public QueuedTask loadListener;

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("s", selectedKeys);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    ShortcutCache cache = ShortcutCache.getInstance(getContext());
    TaskQueue pendingState = cache.pendingState;

    if (pendingState != null)
    {
      // A pending queue not yet marked active has its dispatcher callback removed and is marked
      // active before the cache drops it.
      if (!pendingState.active)
      {
        TaskDispatcher dispatcher = pendingState.dispatcher;
        pendingState.handler.removeCallbacks(dispatcher);
        pendingState.active = true;
      }

      cache.pendingState = null;
    }

    // A new merged list over the cache items replaces it; removing the dispatcher before posting
    // leaves a single pending post.
    cache.pendingState = new MergedItemList(cache, cache.handler, cache.items);

    TaskDispatcher dispatcher = cache.pendingState.dispatcher;
    Handler handler = cache.handler;
    handler.removeCallbacks(dispatcher);
    handler.post(dispatcher);

    searchHelper = new f0_2(getActivity(), new UpdateRunnable(this, 0));
    f0_2 helper = searchHelper;
    handler = ShortcutCache.getInstance((Context)helper.b).handler;
    handler.post(new FolderMapTask(14, helper));

    View view = View.inflate(getContext(), R.layout.dlg_pick_contacts, null);
    notInFolderCheck = (CheckableImageView)view.findViewById(R.id.checkNotInFolder);
    gridView = (GridView)view.findViewById(R.id.gridView);
    gridView.setNumColumns(1);
    gridView.setVerticalFadingEdgeEnabled(true);
    // Saved state takes precedence over the arguments, so selections made before the fragment was
    // recreated are kept.
    selectedKeys = (savedInstanceState == null ? getArguments() : savedInstanceState).getStringArrayList("s");

    adapter = new ContactPickerAdapter(this, requireContext(), items);
    gridView.setAdapter(adapter);
    // The first load is requested right after the adapter is attached to the grid.
    setOnLoaded(new UpdateRunnable(this, 1));

    gridView.setOnItemClickListener(new ItemClickListener(0, this));
    EditText editSearch = (EditText)view.findViewById(R.id.editSearch);
    editSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editSearch.setOnEditorActionListener(new SearchSubmitListener(this, editSearch));
    editSearch.addTextChangedListener(new TextChangeWatcher(0, this));

    notInFolderCheck.setOnClickListener(new NotInFolderClickListener(4, this));
    MaterialAlertBuilder builder = new MaterialAlertBuilder(getActivity());
    builder.setTitleRes(R.string.contacts);
    builder.addContent(view);
    builder.setPositiveButton(android.R.string.ok, new SettingsIntentClickListener(1, this));
    builder.setNegativeButton(android.R.string.cancel);
    cache = ShortcutCache.getInstance(getActivity());
    // The callbacks list must only be touched on the main thread.
    ShortcutCache.assertMainThread();
    LinkedList<Runnable> callbacks = cache.callbacks;
    DeferredRunnable runnable = this.refreshRunnable;

    // The contains check keeps the runnable registered once even if the dialog is created again.
    if (!callbacks.contains(runnable))
    {
      callbacks.add(runnable);
    }

    return builder.create();
  }

  public final void setOnLoaded(Runnable runnable)
  {
    // Without an attached activity there is no cache to queue on, so nothing is posted.
    if (getActivity() == null) return;

    if (loadListener != null)
    {
      // The previous load task is cancelled so its result cannot overwrite the newer one.
      ShortcutCache.getInstance(getActivity()).queue.cancel(loadListener);
    }

    loadListener = new LoadTask(this, runnable);
    ShortcutCache.getInstance(getActivity()).queue.post(loadListener);
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    ShortcutCache cache = ShortcutCache.getInstance(getActivity());
    ShortcutCache.assertMainThread();
    LinkedList<Runnable> callbacks = cache.callbacks;

    if (callbacks.size() > 0)
    {
      // remove is repeated until it returns false, so every registered copy is dropped.
      DeferredRunnable runnable = this.refreshRunnable;
      while (callbacks.remove(runnable)) ;
    }

    super.onDismiss(dialog);
    List recycledViews = new LinkedList();
    // Reclaimed row views have their icons cleared so they stop holding drawables.
    gridView.reclaimViews(recycledViews);

    for (Object recycledView : recycledViews)
    {
      ((ContactInfoView)recycledView).icon.setImageDrawable(null);
    }
  }

  static
  {
    SAVE_FLAGS = 0;
  }
}
