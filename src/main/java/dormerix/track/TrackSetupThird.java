/*
 * Places the scenery through TrackSetupFirst.place: three single objects along the road, then
 * four-type sets on each side every 350 units, the left set starting at 375.
 */
package dormerix.track;

// scenery of tracks 3, 6, 9
final class TrackSetupThird implements Lifecycle
{
	public void generateMainTrack()
	{
		TrackSetupFirst.place( new int[] { 2 }, 0, 0, 0 );
		TrackSetupFirst.place( new int[] { 21 }, 280, 150, 0 );
		TrackSetupFirst.place( new int[] { 19 }, -200, 90, 0 );
	}

	public void generateRightDetours()
	{
		TrackSetupFirst.place( new int[] { 33, 34, 12, 15 }, 270, 200, 350 );
	}

	public void generateLeftDetours()
	{
		TrackSetupFirst.place( new int[] { 31, 32, 13, 16 }, -270, 375, 350 );
	}
}
