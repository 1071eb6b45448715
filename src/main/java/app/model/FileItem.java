package app.model;

/**
 * One entry of a local folder listing made by app.viewmodel2.FileListLoader: a file, a folder,
 * the ".." entry or the "download here" entry. `mimetype` holds the MIME type of a file, or one
 * of the local-files kinds ("aaaaa.local-files.folder", ".folder.empty" for "..",
 * ".folder.select" for "download here").
 */
public class FileItem {

    /** Hash of the absolute path (fixed ids for the ".." and "download here" entries). */
    public int id;
    public String name;
    public String path;
    public String mimetype;
    public long size;
    public long lastModified;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return mimetype;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }
}
