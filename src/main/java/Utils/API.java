package Utils;

public class API {
    public static final String BASE_URL = "https://backend.example/app/api.php";
    public static final String PUSH_URL = "https://backend.example/push-admin/api.php";
}
