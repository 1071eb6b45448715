package app.log;

import java.io.IOException;

/** Observer of element for a specific log region. */
public interface ElementReader {
    /**
     * Reads a log element.
     *
     * @param in  the stream to read the log from.
     * @param length the length of the log being read.
     */
    void readElement(ElementInputStream in, int length) throws IOException;
}
