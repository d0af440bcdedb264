/**
 * Constant title and body text for the ad-loading error message.
 */
final class Strings
{
    public static final String errorTitle = "Error";
    public static final String errorBody = "The ads could not be loaded. Check the network connection and retry.";
}
