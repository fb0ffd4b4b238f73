package ralrovik.iserve.com.ralrovik.model;

/**
 * A picture attached to the bug report, kept as the path of its file.
 */
public class ImageModel {
    private String path;

    public ImageModel(String name, String path, boolean selected) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
