package dormerix.system;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class Resources
{
    // The resource at path, or null when it is absent.
    public static InputStream openStream(String path)
    {
        return (Resources.class.getResourceAsStream(path));
    }

    // All bytes of the resource at path, or null when it is absent.
    public static byte[] read(String path)
    {
        InputStream in = openStream(path);
        if (in == null)
            return (null);

        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                out.write(buffer, 0, n);

            in.close();
            return (out.toByteArray());
        }
        catch (Exception e)
        {
            return (null);
        }
    }
}
