package Utils;

/**
 * Declared as a field by SelectShoppingMall and the location services; nothing calls a member.
 */
public class GPSTracker {
}
