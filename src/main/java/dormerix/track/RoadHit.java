/*
 * A 3D vector; normalize() rescales it to length 4096 and returns the old length.
 */
package dormerix.track;

final class RoadHit
{
	long x;
	long y;
	long z;

	long normalize()
	{
		long len = (long)Math.sqrt( (double)x * x + (double)y * y + (double)z * z );
		if( len != 0 )
		{
			x = x * 4096 / len;
			y = y * 4096 / len;
			z = z * 4096 / len;
		}
		return len;
	}
}
