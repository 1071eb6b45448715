package app.database;

import report.ExceptionInfo;
import report.ExceptionInfoImpl;
import report.FrameList;

/**
 * The library half of the R8-merged OnBoardingMerger, left out of the build: the crash reporter's
 * exception builder (Crashlytics, not served). The app does not use it.
 */
public final class LibraryOnBoardingParts {

    public Object sourceA;

    public Object sourceB;

    public Object sourceC;

    public Object result;

    public Object combiner;

    /**
     * sourceB and result may be null. sourceA, sourceC and combiner are required, and every
     * missing one is reported at once. For example, without sourceA and sourceC the message ends "
     * type frames".
     */
    public final ExceptionInfoImpl buildResult() {
        String missing = "";
        if (sourceA == null) {
            missing += " type";
        }
        if (sourceC == null) {
            missing += " frames";
        }
        if (combiner == null) {
            missing += " overflowCount";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        } else {
            // The casts require the builder form, with a String, a String, a FrameList, an
            // ExceptionInfo and an Integer.
            return new ExceptionInfoImpl((String) sourceA, (String) sourceB, (FrameList) sourceC, (ExceptionInfo) result, (Integer) combiner);
        }
    }
}
