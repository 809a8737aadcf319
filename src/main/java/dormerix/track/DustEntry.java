package dormerix.track;

// one drawn road row
final class DustEntry
{
	long distance;
	int zone;
	int x;
	int y;
	long frame;

	DustEntry( Engine2D owner )
	{
	}
}
