package report;

/** The crash reporter's exception description (library code merged into app.database.OnBoardingMerger). */
public interface ExceptionInfo {
}
