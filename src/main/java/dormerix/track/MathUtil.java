package dormerix.track;

// Fixed point, 4096 = 1.0; angles in degrees<<12.
final class MathUtil
{
	// sinTable holds sin(d) and cosTable holds cos(d), d in whole degrees
	static int[] sinTable;
	static int[] cosTable;

	static void init()
	{
		// Safe to call repeatedly; the tables are built once.
		if( sinTable != null ) return;
		sinTable = new int[ 360 ];
		cosTable = new int[ 360 ];
		for( int d = 0; d < 360; d++ )
		{
			double r = d * Math.PI / 180;
			// Rounds to nearest: sin 30° = 0.5 gives 2048.
			sinTable[ d ] = (int)Math.floor( Math.sin( r ) * 4096 + 0.5 );
			cosTable[ d ] = (int)Math.floor( Math.cos( r ) * 4096 + 0.5 );
		}
	}

	static long sqrt( long v )
	{
		// Fixed-point root: 16384 (4.0) gives 8192 (2.0); zero or negative gives 0.
		return v <= 0 ? 0 : (long)Math.sqrt( v * 4096.0 );
	}

	static long abs( long v )
	{
		return v < 0 ? -v : v;
	}

	static long acos( long c )
	{
		// Input is clamped to ±4096, so values outside [-1, 1] do not give NaN.
		double x = c > 4096 ? 1 : c < -4096 ? -1 : c / 4096.0;
		return angle( Math.sqrt( 1 - x * x ), x );
	}

	// angle of (x, y) measured from +y toward +x, in [0, 360<<12)
	static long angle( double x, double y )
	{
		if( y == 0 ) return x == 0 ? 0 : x > 0 ? 90 << 12 : 270 << 12;
		double z = x / y;
		// Three half-angle steps shrink the angle eightfold, so the short series converges; hence
		// the factor 8 below.
		for( int i = 0; i < 3; i++ ) z = z / ( 1 + Math.sqrt( 1 + z * z ) );
		double z2 = z * z;
		double a = 8 * z * ( 1 - z2 * ( 1 / 3.0 - z2 * ( 1 / 5.0 - z2 * ( 1 / 7.0 - z2 / 9 ) ) ) ) * 180 / Math.PI;
		if( y < 0 ) a += 180;
		else if( a < 0 ) a += 360;
		long r = (long)( a * 4096 + 0.5 );
		// Rounding can reach exactly 360<<12; that wraps to 0.
		return r >= 360 << 12 ? r - ( 360 << 12 ) : r;
	}
}
