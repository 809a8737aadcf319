/*
 * Stores the latest error code and message statically, replacing the previous pair, and prints
 * them.
 */
package dormerix.core;

public final class ErrorHandler
{
    public static int lastCode = 0;
    public static String lastMessage = null;

    public static void showError(int code, String message)
    {
        lastCode = code;
        lastMessage = message;
        System.out.println("Error " + code + ": " + message);
    }
}
