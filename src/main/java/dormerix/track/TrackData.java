package dormerix.track;

// the screen model: the row counted from the bottom for a depth d is centerX*d/(cameraHeight+d)
final class TrackData
{
	int width;
	int height;
	int centerX;
	int cameraHeight;
	int rowCount;
	long scale;
	long angle;
	int[] zones;
	long[] depthTable;
	private RoadSample sample;

	void computeScale()
	{
		depthTable = new long[ rowCount ];
		for( int r = 0; r < rowCount; r++ ) depthTable[ r ] = 4096L * ( centerX - r ) / centerX;
	}

	// the far range of the road, units<<12
	void computeHorizon()
	{
		angle = 1500L << 12;
	}

	int zoneAt( long d )
	{
		if( d < 0 ) d = 0;
		int r = (int)( centerX * d / ( ( (long)cameraHeight << 12 ) + d ) );
		return r < 0 ? 0 : r >= rowCount ? rowCount - 1 : r;
	}

	long scaleAt( long d )
	{
		if( d < 0 ) d = 0;
		long k = (long)cameraHeight << 12;
		return 4096L * k / ( k + d );
	}

	long heightAt( long x, long d )
	{
		return x * scaleAt( d ) / 4096L;
	}

	void setSample( RoadSample s )
	{
		sample = s;
	}

	RoadSample getSample()
	{
		return sample;
	}
}
