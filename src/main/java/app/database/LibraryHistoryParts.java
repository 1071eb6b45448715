package app.database;

import i5.h0_2;
import i5.l1_2;
import i5.m1_2;
import i5.n1_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashSet;

/**
 * The library half of the R8-merged WebHistoryDao, left out of the build: the crash reporter's
 * session event builder (Crashlytics) and the APK parser's resource-table chunk reader
 * (apk-parser). Neither library is served; the app does not use them.
 */
public final class LibraryHistoryParts {

    public Object insertAdapter;
    public Object clearAdapter;
    public Object database;
    public Object updateAdapter;
    public Object deleteAdapter;

    public LibraryHistoryParts(h0_2 source) {
        super();
        this.database = source.a;
        this.insertAdapter = source.b;
        this.deleteAdapter = source.c;
        this.clearAdapter = source.d;
        this.updateAdapter = source.e;
    }

    public LibraryHistoryParts(ByteBuffer buffer) {
        super();
        this.database = ByteOrder.LITTLE_ENDIAN;
        final ByteBuffer duplicate = buffer.duplicate();
        this.deleteAdapter = duplicate;
        duplicate.order((ByteOrder) this.database);
        this.updateAdapter = new HashSet<>();
    }

    public h0_2 build() {
        String missingProperty = "";
        if (this.database == null) {
            missingProperty = missingProperty + " timestamp";
        }
        if (this.insertAdapter == null) {
            missingProperty = missingProperty + " type";
        }
        if (this.deleteAdapter == null) {
            missingProperty = missingProperty + " app";
        }
        if (this.clearAdapter == null) {
            missingProperty = missingProperty + " device";
        }
        if (!missingProperty.isEmpty()) {
            throw new IllegalStateException("Missing required properties:"+missingProperty);
        }
        return new h0_2((Long) this.database, (String) this.insertAdapter, (l1_2) this.deleteAdapter, (m1_2) this.clearAdapter, (n1_2) this.updateAdapter);
    }

    public h8.a_2 readChunk() {
        final long chunkStart = ((ByteBuffer) this.deleteAdapter).position();
        final int chunkType = k8.c_2.H((ByteBuffer) this.deleteAdapter);
        final int headerSize = k8.c_2.H((ByteBuffer) this.deleteAdapter);
        final int chunkSize = (int) k8.c_2.G((ByteBuffer) this.deleteAdapter);
        if (chunkType != 0) {
            if (chunkType == 1) {
                final h8.h_2 header = new h8.h_2(chunkSize, headerSize);
                header.d = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                header.e = k8.c_2.G((ByteBuffer) this.deleteAdapter);
                header.f = k8.c_2.G((ByteBuffer) this.deleteAdapter);
                k8.c_2.G((ByteBuffer) this.deleteAdapter);
                k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                return header;
            }
            if (chunkType == 2) {
                final i8.i_2 header = new i8.i_2(headerSize, chunkSize);
                header.d = (int) k8.c_2.G((ByteBuffer) this.deleteAdapter);
                k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                return header;
            }
            switch (chunkType) {
                default: {
                    throw new androidx.fragment.app.t_2("Unexpected chunk Type: 0x" + Integer.toHexString(chunkType));
                }
                case 515: {
                    final i8.a_2 header = new i8.a_2(chunkSize, headerSize);
                    header.d = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                    return header;
                }
                case 514: {
                    final i8.n_2 header = new i8.n_2(chunkSize, headerSize);
                    header.d = (byte) k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    k8.c_2.H((ByteBuffer) this.deleteAdapter);
                    header.e = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                    return header;
                }
                case 513: {
                    final i8.l_2 header = new i8.l_2(chunkSize, headerSize);
                    header.d = (byte) k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    k8.c_2.H((ByteBuffer) this.deleteAdapter);
                    header.e = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    header.f = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    final long configStart = ((ByteBuffer) this.deleteAdapter).position();
                    final i8.d_2 config = new i8.d_2();
                    final long configSize = k8.c_2.G((ByteBuffer) this.deleteAdapter);
                    ((ByteBuffer) this.deleteAdapter).getShort();
                    ((ByteBuffer) this.deleteAdapter).getShort();
                    final byte[] array = new byte[2];
                    ((ByteBuffer) this.deleteAdapter).get(array);
                    config.a = new String(array).replace("\u0000", "");
                    final byte[] array2 = new byte[2];
                    ((ByteBuffer) this.deleteAdapter).get(array2);
                    config.b = new String(array2).replace("\u0000", "");
                    k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    k8.c_2.F((ByteBuffer) this.deleteAdapter);
                    config.c = (short) k8.c_2.H((ByteBuffer) this.deleteAdapter);
                    final long configEnd = ((ByteBuffer) this.deleteAdapter).position();
                    // skip the rest of the configuration block
                    final Buffer buffer = (ByteBuffer) this.deleteAdapter;
                    buffer.position(buffer.position() + (int) (configSize - (configEnd - configStart)));
                    header.g = config;
                    k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                    return header;
                }
                case 512: {
                    final i8.c_2 header = new i8.c_2(chunkSize, headerSize);
                    header.d = (int) k8.c_2.G((ByteBuffer) this.deleteAdapter);
                    // the 128-character name is read only to move past it
                    final ByteBuffer nameBuffer = (ByteBuffer) this.deleteAdapter;
                    final Charset charset = k8.b_2.a;
                    final StringBuilder builder = new StringBuilder(128);
                    for (int index = 0; index < 128; index++) {
                        builder.append(nameBuffer.getChar());
                    }
                    final String name = builder.toString();
                    for (int index = 0; index < name.length(); index++) {
                        if (name.charAt(index) == '\0') {
                            name.substring(0, index);
                            break;
                        }
                    }
                    header.e = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    header.f = h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    h5.b_2.i(k8.c_2.G((ByteBuffer) this.deleteAdapter));
                    k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
                    return header;
                }
                case 516: {
                    break;
                }
            }
        }
        k8.c_2.D((ByteBuffer) this.deleteAdapter, chunkStart + headerSize);
        return new i8.b_2(headerSize, chunkSize);
    }
}
