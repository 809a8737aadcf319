/*
 * Prepares a list of horizontal road strips, each of its own width, and draws one strip per screen
 * row. loadSource copies a source image's pixels. build then turns each strip into per-row images
 * or a flat colour, fading it toward the sky plane's colours as the strip index rises. build
 * releases the pixels afterwards. drawSegment picks a strip, sizes it for the current distance and
 * draws it centred on the given x.
 */
package dormerix.track;

import javax.microedition.lcdui.Image;
import dormerix.graphics.Graphics;

public final class RoadRenderer {
  private int[] sourcePixels;
  private int sourceWidth = 256;
  private int sourceHeight = 2;
  private RoadSegment[] segments;
  public int topRed;
  public int topGreen;
  public int topBlue;
  public int bottomRed;
  public int bottomGreen;
  public int bottomBlue;
  public int segmentIndex = -1;
  private int totalWidth;
  public int skyColumns;
  public int gradientRows = 0;
  /**
   * Selects the strip style: 0 draws textured rows picked by position, 1 flips between rows 0 and
   * 1, and any higher value draws flat-coloured lines with no images.
   */
  public int mode = 0;

  /**
   * Each entry of widths is a fraction of totalWidth in 4096ths. For example, totalWidth 240 with
   * a width of 2048 gives a 120-pixel strip. In modes 0 and 1 loadSource must run first, or the
   * pixel array read below is null.
   */
  public final void build(int totalWidth, long[] widths, int count) {
    this.totalWidth = totalWidth;
    this.segments = new RoadSegment[count];

    for (int index = 0; index < count; ++index) {
      int segWidth = (int) ((long) totalWidth * widths[index]) / 4096;
      segments[index] = new RoadSegment();

      if (mode < 2) {
        RoadSegment segment = this.segments[index];
        segment.width = segWidth;
        int[] columnPixels = new int[segment.width];
        int srcWidth = this.sourceWidth;
        int rows = this.sourceHeight;
        int[] pixels = this.sourcePixels;
        segment.lines = new Image[rows];
        long t;
        // Quadratic fade in 4096ths: with count 4 and index 2, t is 2048 and blend is 1024, so the
        // strip is a quarter sky colour. Index 0 keeps the source colours unchanged.
        long blend = (t = 4096L * index / count) * t / 4096L;
        // The ratio of source pixels per strip pixel, in 4096ths. A strip width of zero makes this
        // division throw ArithmeticException.
        long step = (srcWidth << 12) / segment.width;

        for (int row = 0; row < rows; ++row) {
          int r;
          int g;
          int b;
          int x;
          for (x = 0; x < segment.width; ++x) {
            columnPixels[x] = (int) (step * (long) x) / 4096;

            // Rounding can land on srcWidth at the right edge, so the column is clamped to the
            // last source pixel.
            if (columnPixels[x] >= srcWidth) {
              columnPixels[x] = srcWidth - 1;
            }

            columnPixels[x] = pixels[row * srcWidth + columnPixels[x]];
            r = columnPixels[x] >> 16 & 255;
            g = columnPixels[x] >> 8 & 255;
            b = columnPixels[x] & 255;
            r = (int) ((blend * (long) RaceManager.engine.skyPlane.topRed + (4096L - blend) * (long) r) / 4096L);
            g = (int) ((blend * (long) RaceManager.engine.skyPlane.topGreen + (4096L - blend) * (long) g) / 4096L);
            b = (int) ((blend * (long) RaceManager.engine.skyPlane.topBlue + (4096L - blend) * (long) b) / 4096L);
            columnPixels[x] = r << 16 | g << 8 | b;
          }

          // One image, one pixel high, is made for each source row. The alpha channel is dropped
          // because the third argument is false.
          segment.lines[row] = Image.createRGBImage(columnPixels, segment.width, 1, false);
        }
      }
      else {
        RoadSegment segment;
        segment = this.segments[index];
        segment.width = segWidth;

        long t;
        long blend = (t = 4096L * index / count) * t / 4096L;
        // Both sky colours are dimmed to 90% before blending. Index 0 gets the dimmed bottom
        // colour, and later indices move toward the dimmed top colour.
        int topR = RaceManager.engine.skyPlane.topRed * 90 / 100;
        int topG = RaceManager.engine.skyPlane.topGreen * 90 / 100;
        int topB = RaceManager.engine.skyPlane.topBlue * 90 / 100;
        int bottomR = RaceManager.engine.skyPlane.bottomRed * 90 / 100;
        int bottomG = RaceManager.engine.skyPlane.bottomGreen * 90 / 100;
        int bottomB = RaceManager.engine.skyPlane.bottomBlue * 90 / 100;
        topR = (int) ((blend * (long) topR + (4096L - blend) * (long) bottomR) / 4096L);
        topG = (int) ((blend * (long) topG + (4096L - blend) * (long) bottomG) / 4096L);
        topB = (int) ((blend * (long) topB + (4096L - blend) * (long) bottomB) / 4096L);
        segment.color = topR << 16 | topG << 8 | topB;
      }
    }

    // The pixels are released, so a later build in modes 0 or 1 needs another loadSource call
    // first.
    this.sourcePixels = null;
  }

  /**
   * Does nothing in mode 2 or above, since flat strips never read source pixels.
   */
  public final void loadSource(Image image) {
    if (this.mode < 2) {
      int width = image.getWidth();
      int pixelWidth = image.getWidth();
      int height = image.getHeight();
      this.sourcePixels = new int[pixelWidth * height];
      image.getRGB(this.sourcePixels, 0, width, 0, 0, pixelWidth, height);
      this.sourceWidth = pixelWidth;
      this.sourceHeight = height;
    }
  }

  private static void drawCentered(Image image, int x, int y) {
    Graphics.drawImage(image, x, y, 20);
  }

  final void drawSegment(int index, long distance, int x, int y, long scale) {
    // The fractional part of scale, in 4096ths, is mapped across the source width. For example,
    // scale 10240 with width 256 leaves 2048 and gives column 128. Mode 0 then uses 128 % 2, which
    // is row 0.
    int column = (int) ((long) this.sourceWidth * (scale - 4096L * (scale / 4096L)) / 4096L);
    int width = (int) (RaceManager.engine.heightMapData.scaleAt(distance) * (long) this.totalWidth / 4096L);

    if (this.mode == 0) {
      Image lineImage = this.segments[index].lines[column % this.sourceHeight];
      drawCentered(lineImage, x - width / 2, y);
    } else if (this.mode == 1) {
      // The row flips every 64 units of scale, so mode 1 needs at least two source rows.
      if (scale % 128L > 64L) {
        Image firstImage = this.segments[index].lines[0];
        drawCentered(firstImage, x - width / 2, y);
      } else {
        Image secondImage = this.segments[index].lines[1];
        drawCentered(secondImage, x - width / 2, y);
      }
    } else {
      Graphics.drawLine(this.segments[index].color, x - width / 2, y, x + width / 2, y);
    }
  }
}
