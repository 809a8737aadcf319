package dormerix.track;

final class Vec2
{
	long x;
	long y;

	// scales to length 4096 and returns the old length
	long normalize()
	{
		long len = (long)Math.sqrt( (double)x * x + (double)y * y );
		if( len != 0 )
		{
			x = x * 4096 / len;
			y = y * 4096 / len;
		}
		return len;
	}

	static long angle( Vec2 v )
	{
		return MathUtil.angle( v.x, v.y );
	}
}
