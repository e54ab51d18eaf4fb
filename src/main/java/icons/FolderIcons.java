package icons;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.StoreViewModel;

/**
 * ViewModel factory; kind 1 makes StoreViewModel.
 */
public final class FolderIcons implements ViewModelProvider.Factory {
    public final int kind;

    public FolderIcons(int kind) {
        this.kind = kind;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> c) {
        return c.cast(new StoreViewModel());
    }
}
