/*
 * Keeps view, depth and offset; each animate() call adds the delta from setDelta to time.
 */
package dormerix.track;

final class Camera
{
	int view;
	long depth = 4096;
	private int offsetX;
	private int offsetY;
	private long delta;
	private long time;

	void setOffset( int x, int y )
	{
		offsetX = x;
		offsetY = y;
	}

	void setDelta( long d )
	{
		delta = d;
	}

	void animate()
	{
		time += delta;
	}
}
