/*
 * Creates view models by looking up the requested class among the registered initializers and
 * invoking the match with the creation extras. Creation without extras is rejected outright.
 */
package app.viewmodel;

import androidx.lifecycle.t0_2;
import androidx.lifecycle.v0_2;

import util.AndroidVersion;

public final class ViewModelInitializerFactory implements v0_2 {

    public final ViewModelInitializer[] initializers;

    public ViewModelInitializerFactory(ViewModelInitializer... initializers2) {
        AndroidVersion.checkNotNull(initializers2, "initializers");
        this.initializers = initializers2;
    }

    /**
     * This entry point always throws, so callers must go through i with extras.
     */
    @Override
    public t0_2 c(Class modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public t0_2 i(Class modelClass, MutableCreationExtras extras) {
        ViewModelInitializer[] viewModelInitializerArr = this.initializers;
        int length = viewModelInitializerArr.length;
        int index = 0;
        t0_2 viewModel = null;
        // The last initializer registered for the class wins
        while (index < length) {
            ViewModelInitializer viewModelInitializer = viewModelInitializerArr[index];
            if (AndroidVersion.areEqual(viewModelInitializer.viewModelClass, modelClass)) {
                // Every matching initializer is invoked, not only the last one. A result that is
                // not a t0_2 resets the choice to null.
                Object created = viewModelInitializer.initializer.invoke(extras);
                if (created instanceof t0_2) {
                    viewModel = (t0_2) created;
                } else {
                    viewModel = null;
                }
            }
            index++;
        }
        // Example: with initializers for classes X and Y, asking for Z finds no match, so
        // viewModel stays null and the exception names Z.
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
    }
}
