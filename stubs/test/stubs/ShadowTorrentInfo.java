/*
 * STAND-IN for jlibtorrent's native .torrent decoder, which is not served here. A plain stand-in
 * with no BitTorrent engine: it reads a .torrent file for real (its bencoded name, files and
 * sizes) into a swig torrent_info whose name, files and sizes ShadowSwigTorrentInfo and
 * ShadowSwigFileStorage answer. Not part of the app: a Robolectric shadow of the decoder behind
 * new TorrentInfo(File), registered for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.torrent_info;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(TorrentInfo.class)
public class ShadowTorrentInfo {

    /** As the original, a file that can't be read or decoded is an IllegalArgumentException. */
    @Implementation
    protected static torrent_info bdecode0(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) read(data, new int[1])).get("info");
            String name = text(info.get("name"));
            List<String> paths = new ArrayList<>();
            List<Long> sizes = new ArrayList<>();
            List<?> files = (List<?>) info.get("files");
            if (files == null) {
                // a single file, named as the torrent
                paths.add(name);
                sizes.add((Long) info.get("length"));
            } else {
                // in a folder named as the torrent
                for (Object entry : files) {
                    StringBuilder path = new StringBuilder(name);
                    for (Object part : (List<?>) ((Map<?, ?>) entry).get("path")) {
                        path.append(File.separator).append(text(part));
                    }
                    paths.add(path.toString());
                    sizes.add((Long) ((Map<?, ?>) entry).get("length"));
                }
            }
            file_storage storage = handle(file_storage.class);
            ShadowSwigFileStorage storageShadow = Shadow.extract(storage);
            storageShadow.paths = paths;
            storageShadow.sizes = sizes;
            torrent_info torrent = handle(torrent_info.class);
            ShadowSwigTorrentInfo torrentShadow = Shadow.extract(torrent);
            torrentShadow.name = name;
            torrentShadow.files = storage;
            return torrent;
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Can't decode data from file " + file, e);
        }
    }

    /** A swig object with no native part. */
    private static <T> T handle(Class<T> type) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 0L),
                ClassParameter.from(boolean.class, false));
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }

    /**
     * Reads the bencoded value at pos[0] and moves past it: a dictionary (a Map by text key), a
     * list, an integer (a Long) or a byte string (a byte[]).
     */
    private static Object read(byte[] data, int[] pos) {
        byte kind = data[pos[0]];
        if (kind == 'i') {
            int end = indexOf(data, 'e', pos[0]);
            long value = Long.parseLong(new String(data, pos[0] + 1, end - pos[0] - 1, StandardCharsets.US_ASCII));
            pos[0] = end + 1;
            return value;
        }
        if (kind == 'l' || kind == 'd') {
            pos[0]++;
            List<Object> list = new ArrayList<>();
            Map<String, Object> dictionary = new HashMap<>();
            while (data[pos[0]] != 'e') {
                if (kind == 'l') {
                    list.add(read(data, pos));
                } else {
                    dictionary.put(text(read(data, pos)), read(data, pos));
                }
            }
            pos[0]++;
            return kind == 'l' ? list : dictionary;
        }
        int colon = indexOf(data, ':', pos[0]);
        int start = colon + 1;
        pos[0] = start + Integer.parseInt(new String(data, pos[0], colon - pos[0], StandardCharsets.US_ASCII));
        if (pos[0] > data.length) {
            throw new IllegalArgumentException("string past the end");
        }
        return Arrays.copyOfRange(data, start, pos[0]);
    }

    private static int indexOf(byte[] data, char mark, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == mark) {
                return i;
            }
        }
        throw new IllegalArgumentException("no '" + mark + "' after " + from);
    }
}
