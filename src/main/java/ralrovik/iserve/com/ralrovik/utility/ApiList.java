package ralrovik.iserve.com.ralrovik.utility;

/**
 * The server's addresses. The base address is the system property "api.base", by default the API
 * stand-in (stubs/api_server.py) on this machine.
 */
public class ApiList {
    public static final String BASE_URL = System.getProperty("api.base", "http://localhost:8089/");
    public static final String GET_APPLICATION_LIST_DATA = BASE_URL + "applications";
    public static final String GET_APPLICATION_MODULE_DATA = BASE_URL + "application-modules?application_id=";
    public static final String CREATE_BUG_SUBMISSION = BASE_URL + "bug-submissions";
}
