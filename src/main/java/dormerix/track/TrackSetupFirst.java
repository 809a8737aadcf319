package dormerix.track;

// scenery of tracks 1, 4, 7
final class TrackSetupFirst implements Lifecycle
{
	public void generateMainTrack()
	{
		place( new int[] { 0 }, 0, 0, 0 );
		place( new int[] { 17 }, 300, 120, 0 );
		place( new int[] { 18 }, -300, 120, 0 );
	}

	public void generateRightDetours()
	{
		place( new int[] { 5, 10, 8, 6 }, 260, 200, 250 );
	}

	public void generateLeftDetours()
	{
		place( new int[] { 4, 11, 9, 7 }, -260, 325, 250 );
	}

	// puts objects of the given types beside the road (side > 0: right), the first at distance first, then one every step units
	static void place( int[] types, int side, int first, int step )
	{
		Track road = defaults.roadData;
		RoadSample n = road.firstNode;
		long mark = (long)first << 12;
		int k = 0;
		do
		{
			if( n.distance >= mark )
			{
				Vec2 t = new Vec2();
				t.x = n.next.x - n.x;
				t.y = n.next.z - n.z;
				t.normalize();
				TrackObject o = TrackObject.create( types[ k++ % types.length ], n.x + side * t.y, 0, n.z - side * t.x );
				o.timer = n.distance;
				n.piece.insertSorted( o );
				mark = step > 0 ? mark + ( (long)step << 12 ) : Long.MAX_VALUE;
			}
			n = n.next;
		}
		while( n != road.firstNode );
	}
}
