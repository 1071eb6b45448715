package app.state;

/** The list Resource status map under the name the TV popular screen uses (see state.LoadStateHelper). */
public class LoadStateHelper extends state.LoadStateHelper {
}
