/*
 * Places the scenery through TrackSetupFirst.place: three single objects along the road, then
 * four-type sets on each side every 300 units, the left set starting at 350.
 */
package dormerix.track;

// scenery of tracks 2, 5, 8
final class TrackSetupSecond implements Lifecycle
{
	public void generateMainTrack()
	{
		TrackSetupFirst.place( new int[] { 1 }, 0, 0, 0 );
		TrackSetupFirst.place( new int[] { 23 }, 230, 60, 0 );
		TrackSetupFirst.place( new int[] { 24 }, -230, 60, 0 );
	}

	public void generateRightDetours()
	{
		TrackSetupFirst.place( new int[] { 30, 27, 29, 23 }, 260, 200, 300 );
	}

	public void generateLeftDetours()
	{
		TrackSetupFirst.place( new int[] { 28, 14, 22, 24 }, -260, 350, 300 );
	}
}
