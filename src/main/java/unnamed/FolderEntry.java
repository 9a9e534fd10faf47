package unnamed;

/**
 * A music folder of the folder screen: its path, its name and how many songs it holds.
 */
public class FolderEntry {
    public final String path;
    public final String name;
    public final int count;

    public FolderEntry(String path, String name, int count) {
        this.path = path;
        this.name = name;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
