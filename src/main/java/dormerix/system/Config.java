package dormerix.system;

public final class Config
{
    // The font: the device font, in this size.
    public static String fontSize = "medium";
}
