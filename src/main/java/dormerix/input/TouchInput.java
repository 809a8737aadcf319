package dormerix.input;

// Which part of a scrollable text area the pointer holds.
public final class TouchInput
{
    public static boolean touchTop = false;
    public static boolean touchBottom = false;
    public static boolean touchRelease = false;
    public static boolean touchMiddle = false;
}
