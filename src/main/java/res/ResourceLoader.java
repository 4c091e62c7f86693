package res;

/**
 * Resource loading state read before colour state lists are loaded.
 */
public final class ResourceLoader
{
    /**
     * Read before each colour state list is loaded; nothing sets it, so it stays null.
     */
    public static Object ready;
}
