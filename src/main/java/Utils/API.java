package Utils;

/**
 * Both URLs are fixed once this class loads; setting the property later changes neither.
 */
public class API {
    /**
     * Where the backend lives. The system property "wifiApp.backend" (e.g. http://127.0.0.1:8080,
     * the backend stand-in in stubs/backend) points both URLs at another server; unset, they are
     * the app's own server. Read once, when this class loads.
     */
    private static final String BACKEND = System.getProperty("wifiApp.backend", "https://backend.example");
    public static final String BASE_URL = BACKEND + "/app/api.php";
    public static final String PUSH_URL = BACKEND + "/push-admin/api.php";
}
