package app.transition;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

/**
 * An androidx Transition whose subclasses capture into and animate from TransitionData: captured
 * values are copied into the framework's TransitionValues, and handed back the same way.
 */
public abstract class BaseTransition extends Transition {

    public abstract void captureStartValues(@NonNull TransitionData transitionValues);

    public abstract void captureEndValues(@NonNull TransitionData transitionValues);

    @Nullable
    public abstract Animator createAnimator(@NonNull ViewGroup parent, TransitionData from, TransitionData to);

    @Override
    public final void captureStartValues(@NonNull TransitionValues transitionValues) {
        TransitionData data = new TransitionData(transitionValues.view);
        captureStartValues(data);
        transitionValues.values.putAll(data.values);
    }

    @Override
    public final void captureEndValues(@NonNull TransitionValues transitionValues) {
        TransitionData data = new TransitionData(transitionValues.view);
        captureEndValues(data);
        transitionValues.values.putAll(data.values);
    }

    @Nullable
    @Override
    public final Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        return createAnimator(sceneRoot, wrap(startValues), wrap(endValues));
    }

    private static TransitionData wrap(TransitionValues values) {
        if (values == null) {
            return null;
        }
        TransitionData data = new TransitionData(values.view);
        for (Map.Entry<String, Object> entry : values.values.entrySet()) {
            data.values.put(entry.getKey(), entry.getValue());
        }
        return data;
    }
}
