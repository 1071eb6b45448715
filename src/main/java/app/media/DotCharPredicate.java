/*
 * Tests whether a character code is the period character.
 */
package app.media;

import j$.util.function.IntPredicate;

public final class DotCharPredicate implements IntPredicate {
    @Override
    public final boolean test(int ch) { return ch == '.'; }
}
