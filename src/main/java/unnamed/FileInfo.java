/*
 * Plain holder for a file's path, parent directory, label, count and description, where setting
 * the path also derives the directory.
 */
package unnamed;

import java.io.File;

public class FileInfo {
    public String directory;
    public String path;
    public String label;
    public int count;
    public String description;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public void setPath(String path) {
        if (path != null) {
            this.path = path;
            File fileInfo = new File(path);
            // A null path is ignored, and a bare name such as "song.mp3" has no parent, so
            // directory keeps its earlier value.
            if (fileInfo.getParentFile() != null) this.directory = fileInfo.getParentFile().getAbsolutePath();
        }
    }
}
