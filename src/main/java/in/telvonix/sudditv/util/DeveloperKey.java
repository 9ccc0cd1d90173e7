package in.telvonix.sudditv.util;

/**
 * Static container class for holding a reference to the developer key.
 */
public class DeveloperKey {

    /**
     * Placeholder value shipped in source, which every caller reads as is.
     */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
