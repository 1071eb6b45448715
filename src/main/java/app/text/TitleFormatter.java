package app.text;

/**
 * Cleans a page title before it is stored in the history: surrounding blanks removed and every
 * run of white space (line breaks, tabs) made one space. A null title gives "".
 */
public final class TitleFormatter {

    private TitleFormatter() {
    }

    public static String format(String title) {
        if (title == null) {
            return "";
        }
        return title.trim().replaceAll("\\s+", " ");
    }
}
