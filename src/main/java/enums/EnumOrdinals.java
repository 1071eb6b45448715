package enums;

/** The list status switch map under this package's name (see state.LoadStateHelper). */
public final class EnumOrdinals extends state.LoadStateHelper {
}
