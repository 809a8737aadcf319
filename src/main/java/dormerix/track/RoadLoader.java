package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;

// the road description that follows the pieces; nothing in the game reads it, so it is skipped
final class RoadLoader
{
	void load( DataInputStream stream ) throws IOException
	{
		stream.skip( stream.available() );
	}
}
