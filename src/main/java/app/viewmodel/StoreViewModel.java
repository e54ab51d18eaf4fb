/*
 * Keeps one SparseStore per ViewModel instance, and FACTORY is a shared ViewModelFactory built
 * with 1. onCleared throws a NullPointerException whenever the store holds entries; otherwise it
 * sets size to 0.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseStore;

import java.util.Objects;

public final class StoreViewModel extends ViewModel {
   public static final ViewModelFactory FACTORY = new ViewModelFactory(1);
   public final SparseStore store = new SparseStore();

   @Override
   public final void onCleared() {
      int size = store.size;
      // A non-empty store is not expected here.
      if (size > 0) {
        Objects.requireNonNull(store.values[0]);
        throw null;
      }
      Object [] objects = store.values;
      for(int i = 0; i < size; ++i) {
         objects[i] = null;
      }

      store.size = 0;
   }
}
