package unnamed;

/**
 * A device image offered as a cover: its file path.
 */
public class ImageItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
