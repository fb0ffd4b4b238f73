package ralrovik.iserve.com.ralrovik.model;

/**
 * One module of an application, the part of it where a bug was seen.
 */
public class ApplicationModule {
    private String id;
    private String application_id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
