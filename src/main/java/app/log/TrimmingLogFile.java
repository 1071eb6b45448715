/*
 * Keeps a size-capped log in a QueueFile. append writes one timestamped line per entry, then
 * removes entries until usedBytes is within maxBytes (64 KiB). readAll returns the stored bytes as
 * one UTF-8 string, or null when the file does not exist or cannot be opened. Whichever of append
 * or readAll runs first opens the QueueFile. It is reused until close sets it back to null, and
 * the next call then reopens it. I/O errors are swallowed, so a failed append drops its line
 * without notice.
 */
package app.log;

import app.task.AlertDialogBuilder;
import util.ConsentUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Objects;

public final class TrimmingLogFile implements LogWriter {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public final int maxBytes;
    public final File file;
    public QueueFile ringFile;

    public TrimmingLogFile(File file) {
        this.file = file;
        this.maxBytes = 64 * 1024;
    }

    @Override
    public final void close() {
        ConsentUtils.closeQuietly(this.ringFile);
        this.ringFile = null;
    }

    @Override
    public final String readAll() {
        AlertDialogBuilder dataRead = null;
        File file = this.file;
        if (file.exists()) {
            if (this.ringFile == null) {
                try {
                    this.ringFile = new QueueFile(file);
                } catch (IOException ignored) {
                    Objects.toString(file);
                }
            }
            QueueFile queueFile = this.ringFile;
            if (queueFile != null) {
                // Goes into the forEach callback together with result. Its first slot is the byte
                // count used to cut result down to the bytes actually read.
                int[] dataRead2 = {0};
                byte[] result = new byte[queueFile.usedBytes()];
                try {
                    this.ringFile.forEach(new androidx.activity.result.c_2(this, result, dataRead2, 22));
                } catch (IOException ignored) {
                }

                dataRead = new AlertDialogBuilder(dataRead2[0], result);
            }
        }

        // Shrink down result from dataRead to the exact bytes read.
        byte[] dataReadShrank = null;
        if (dataRead != null) {
            dataReadShrank = new byte[dataRead.length];
            System.arraycopy((byte[]) dataRead.data, 0, dataReadShrank, 0, dataRead.length);
        }
        return dataReadShrank != null ? new String(dataReadShrank, UTF8_CHARSET) : null;
    }

    @Override
    public final void append(String line, long timestamp) {
        File file = this.file;
        if (this.ringFile == null) {
            try {
                this.ringFile = new QueueFile(file);
            } catch (IOException ignored) {
                Objects.toString(file);
            }
        }
        int maxBytes = this.maxBytes;
        if (this.ringFile != null) {
            try {
                if (line == null) {
                    line = "null";
                }

                // Limit the length of line.
                int max = maxBytes / 4;

                // With 64 KiB the cap is 16384 characters. A 20000-character line keeps its last
                // 16384 characters behind a "..." prefix, 16387 in all. The cap counts characters,
                // not UTF-8 bytes.
                if (line.length() > max) {
                    line = "..." + line.substring(line.length() - max);
                }

                // Strip out \r and \n to keep each entry to one line.
                line =
                        line.replaceAll("\r", " ")
                                .replaceAll("\n", " ");

                // An entry is the timestamp, a space, the line and the platform line separator;
                // for example, timestamp 42 and line "hi" give "42 hi" plus a newline. Locale.US
                // keeps the digits ASCII.
                byte[] entry = String.format(Locale.US, "%d %s%n", timestamp, line).getBytes(UTF8_CHARSET);
                this.ringFile.add(entry);

                // Trim as necessary.
                while (!this.ringFile.isEmpty() && this.ringFile.usedBytes() > maxBytes) {
                    // The isEmpty check ends the loop once nothing is left to remove.
                    this.ringFile.remove();
                }
            } catch (IOException ignored) {
            }
        }
    }

}
