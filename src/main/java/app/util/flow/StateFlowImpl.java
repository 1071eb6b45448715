/*
 * Holds one volatile state. setValue replaces it under the object lock, and getValue reads it
 * without locking.
 */
package app.util.flow;

import g5.e_2;

import i5.c0_2;

public final class StateFlowImpl extends e_2 implements DownloadItem {

    public int generation;
    private volatile Object _state;

    public StateFlowImpl(Object initialState) {
        _state = initialState;
    }

    public final void setValue(Cloneable item) {
        int curSequence;
        synchronized (this) {
            // null is stored as the c0_2.a marker
            Object newState = (item == null) ? c0_2.a : item;
            // An update that c0_2.c reports as matching the current state changes nothing, not
            // even generation.
            if (c0_2.c(_state, newState)) {
                return;
            }
            _state = newState;
            curSequence = generation;
            // An even generation means no update is running, so this caller makes it odd, for
            // example 0 becomes 1.
            if ((curSequence & 1) == 0) {
                curSequence++;
                generation = curSequence;
            } else {
                // odd sequence: another update is running, just bump it
                generation = curSequence + 2;
                return;
            }
        }

        // Spins until no other call has bumped generation meanwhile, then makes it even again. For
        // example, 1 bumped to 3 is picked up, and 3 then becomes 4.
        while (true) {
            synchronized (this) {
                if (generation == curSequence) {
                    generation = curSequence + 1;
                    break;
                }
                curSequence = generation;
            }
        }
    }

    @Override
    public final Object getValue() {
        Object state = _state;
        // Maps the marker back so callers see null.
        return state == c0_2.a ? null : state;
    }
}
