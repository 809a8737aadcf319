/*
 * Plain data: a width, a colour and an array of images, with no methods.
 */
package dormerix.track;

import javax.microedition.lcdui.Image;

final class RoadSegment
{
	int width;
	Image[] lines;
	int color;
}
