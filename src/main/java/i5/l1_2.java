package i5;

/** R8 name of the crash reporter's session event application part (library code, see i5.h0_2). */
public final class l1_2 {
}
