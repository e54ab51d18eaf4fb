package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseStore;

import java.util.Objects;

/**
 * Owns one SparseStore, created with the model.
 */
public final class StoreViewModel extends ViewModel {
   public static final ViewModelFactory FACTORY = new ViewModelFactory(1);
   public final SparseStore store = new SparseStore();

   @Override
   public final void onCleared() {
      SparseStore storeV = this.store;
      int nSize = storeV.size;
      // A non-empty store is not expected here.
      if (nSize > 0) {
        Objects.requireNonNull(storeV.values[0]);
        throw null;
      }
      Object [] objects = storeV.values;
      for(int i = 0; i < nSize; ++i) {
         objects[i] = null;
      }

      // This point is reached only when size was already 0, so the store stays empty.
      storeV.size = 0;
   }
}
