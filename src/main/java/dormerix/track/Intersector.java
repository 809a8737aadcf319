package dormerix.track;

final class Intersector
{
	// (px, py) inside the bounding box of the segment, with a small rounding margin
	static boolean isInside( long x1, long y1, long x2, long y2, long px, long py )
	{
		return px >= Math.min( x1, x2 ) - 64 && px <= Math.max( x1, x2 ) + 64
			&& py >= Math.min( y1, y2 ) - 64 && py <= Math.max( y1, y2 ) + 64;
	}
}
