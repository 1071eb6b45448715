/*
 * Keeps one LogWriter that discards output until rotateLog replaces it with a TrimmingLogFile on
 * the "userlog" file resolved in a directory.
 */
package app.log;

import logging.NoOpLogWriter;

import java.io.File;

import storage.FileResolver;

public final class UserLogger
{
    public static final NoOpLogWriter NO_OP_WRITER = new NoOpLogWriter();

    public final FileResolver resolver;

    public LogWriter writer;

    public UserLogger(FileResolver resolver, String directory)
    {
        this(resolver);

        rotateLog(directory);
    }

    public UserLogger(FileResolver resolver)
    {
        this.resolver = resolver;

        writer = NO_OP_WRITER;
    }

    public final void rotateLog(String directory)
    {
        // The old writer is closed first, and the no-op is restored before the null check, so a
        // null directory leaves logging disabled.
        writer.close();

        writer = NO_OP_WRITER;

        if (directory == null)
            return;

        File file = resolver.resolveFile(directory, "userlog");

        writer = new TrimmingLogFile(file);

    }
}
