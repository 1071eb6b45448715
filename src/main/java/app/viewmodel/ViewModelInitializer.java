package app.viewmodel;

import androidx.lifecycle.n0_2;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {

    public final Function1 initializer;
    public final Class viewModelClass;

    /**
     * Every instance gets the same initializer, n0_2.n; only the class differs.
     */
    public ViewModelInitializer(Class viewModelClass) {
        Function1 initializer = n0_2.n;

        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }
}
