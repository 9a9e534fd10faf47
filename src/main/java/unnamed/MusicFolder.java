package unnamed;

/**
 * A folder holding songs, as the rescan filter lists it; checked folders are kept in the scan.
 */
public class MusicFolder {
    public final String path;
    public final String name;
    public final int musicCount;
    public boolean checked;

    public MusicFolder(String path, String name, int musicCount) {
        this.path = path;
        this.name = name;
        this.musicCount = musicCount;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
