/*
 * Pairs a view-model class with the initializer function that the factory invokes for it. The
 * initializer is always the shared n0_2.n field.
 */
package app.viewmodel;

import androidx.lifecycle.n0_2;

import function.UnaryFunction;

public final class ViewModelInitializer {

    public final UnaryFunction initializer;
    public final Class viewModelClass;

    public ViewModelInitializer(Class viewModelClass) {
        UnaryFunction initializer = n0_2.n;

        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }
}
