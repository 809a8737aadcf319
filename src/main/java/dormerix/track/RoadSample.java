package dormerix.track;

// one node of the road
final class RoadSample
{
	long x, y, z;
	long distance;
	long length;
	long speedFactor;
	long viewX, viewY, viewZ;
	RoadSample next;
	RoadSample prev;
	ItemList piece;
}
