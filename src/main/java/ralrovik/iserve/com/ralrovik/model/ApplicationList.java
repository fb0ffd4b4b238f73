package ralrovik.iserve.com.ralrovik.model;

/**
 * One application that bugs can be reported for, as the server lists it.
 */
public class ApplicationList {
    private String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
