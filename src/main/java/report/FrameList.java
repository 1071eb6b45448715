package report;

import java.util.ArrayList;

/** The crash reporter's list of stack frames (library code). */
public final class FrameList extends ArrayList<Object> {
}
