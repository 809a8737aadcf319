package dormerix.track;

// 2x2 rotation: out.x is the lateral, out.y the depth along the direction
final class Transform2
{
	private long c = 4096;
	private long s = 0;

	static void fromDirection( Vec2 forward, Transform2 out )
	{
		out.c = forward.y;
		out.s = forward.x;
	}

	void setAngle( long a )
	{
		double r = a * Math.PI / ( 180 * 4096.0 );
		c = (long)Math.floor( Math.cos( r ) * 4096 + 0.5 );
		s = (long)Math.floor( Math.sin( r ) * 4096 + 0.5 );
	}

	void apply( Vec2 in, Vec2 out )
	{
		out.x = ( in.x * c - in.y * s ) / 4096;
		out.y = ( in.x * s + in.y * c ) / 4096;
	}
}
