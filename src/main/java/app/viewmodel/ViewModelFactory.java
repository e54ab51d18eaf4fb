/*
 * A ViewModel factory that builds a new StoreViewModel on every call.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.StoreViewModel;

/**
 * ViewModel factory; kind 1 makes StoreViewModel.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> c) {
        // cast throws ClassCastException when the requested class cannot hold a StoreViewModel.
        return c.cast(new StoreViewModel());
    }
}
