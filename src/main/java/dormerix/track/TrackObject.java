/*
 * Describes a piece of scenery beside the track, with its position and size stored in 4096ths and
 * a Sprite prescaled to Sprite.scaleCount sizes. An object is built either by load, from a stream
 * record, or by create, from the built-in per-type tables. Both paths derive the sprite sizes from
 * the engine's road height and heightMapData.scale. Both write Sprite.scaleCount as shared static
 * state, which each later load reads.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;

public final class TrackObject {
  /**
   * Five parallel tables indexed by type, each with 36 entries, so create accepts only types 0 to
   * 35. A nonzero flag turns into animationType 2.
   */
  private static String[] imagePaths = new String[]{"/gameplay/start.png", "/gameplay/start.png", "/gameplay/finish.png", "/gameplay/finish.png", "/gameplay/lamp1.png", "/gameplay/lamp1.png", "/gameplay/sign1.png", "/gameplay/sign2.png", "/gameplay/s1_hut.png", "/gameplay/s1_hut.png", "/gameplay/s1_tree.png", "/gameplay/s1_tree.png", "/gameplay/building_3.png", "/gameplay/building_3.png", "/gameplay/tree.png", "/gameplay/house.png", "/gameplay/house.png", "/gameplay/trybuny.png", "/gameplay/trybuny.png", "/gameplay/baltoro_const.png", "/gameplay/baltoro_const.png", "/gameplay/baltoro_sign.png", "/gameplay/palm.png", "/gameplay/lights.png", "/gameplay/lights.png", "/gameplay/s1_hut.png", "/gameplay/s1_tree.png", "/gameplay/s2_hut.png", "/gameplay/s2_scare.png", "/gameplay/s2_tower.png", "/gameplay/s2_tree.png", "/gameplay/s3_some1.png", "/gameplay/s3_some2.png", "/gameplay/s3_tent.png", "/gameplay/s3_trailer.png", "/gameplay/tree.png"};
  private static int[] widths = new int[]{309, 206, 167, 167, 85, 85, 173, 173, 120, 120, 120, 120, 147, 147, 53, 176, 176, 198, 198, 22, 21, 187, 74, 34, 34, 120, 120, 93, 54, 50, 45, 32, 23, 50, 80, 53};
  private static int[] heights = new int[]{134, 89, 67, 67, 150, 150, 150, 150, 102, 102, 85, 85, 250, 250, 122, 133, 133, 132, 132, 14, 13, 107, 122, 28, 28, 102, 85, 120, 50, 120, 120, 60, 60, 60, 41, 122};
  private static int[] offsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static int[] flags = new int[]{0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * The position and size fields are in 4096ths: each source value is shifted left by 12.
   */
  public long x;
  public long y;
  public long z;
  public long height;
  public long width;
  public long distanceScale;
  public long heightScale;
  public long depthScale;
  public int animationType;
  public int variant;
  public long timer;
  public int frame = 0;
  public int hideTime;
  public Sprite image;

  public TrackObject() {
    this.animationType = 0;
  }

  /**
   * The record holds a name length and one byte per character, each taken as a char with no
   * decoding. It then holds x, z, width, height, y, variant and animationType as ints in that
   * order.
   */
  public final void load(DataInputStream dataInputStream) throws IOException {
    char[] nameChars = new char[dataInputStream.readInt()];

    for (int index = 0; index < nameChars.length; ++index) {
      nameChars[index] = (char) dataInputStream.readByte();
    }

    String path = new StringBuffer().append("/").append(new String(nameChars)).toString();
    // The shift is done in int before widening, so a stored value must stay within about ±524287
    // to keep its sign and size.
    this.x = dataInputStream.readInt() << 12;
    this.z = dataInputStream.readInt() << 12;
    this.width = dataInputStream.readInt() << 12;
    this.height = dataInputStream.readInt() << 12;
    this.y = dataInputStream.readInt() << 12;
    this.variant = dataInputStream.readInt();
    this.animationType = dataInputStream.readInt();
    if (this.animationType > 0) {
      this.animationType = 2;
    }

    long roadHeight = RaceManager.engine.getRoadHeight();
    // The scales run from roadHeight up to 4096 at the last index. A Sprite.scaleCount of 1 makes
    // this divide by zero.
    long step = (4096L - roadHeight) / (Sprite.scaleCount - 1);
    int[] scaledWidths = new int[Sprite.scaleCount];
    int[] scaledHeights = new int[Sprite.scaleCount];

    for (int index = 0; index < Sprite.scaleCount; ++index) {
      // Both factors are in 4096ths, so the product is divided by 2^24. For example,
      // heightMapData.scale 4096, width 100 and scale 4096 give 100 pixels.
      scaledWidths[index] = (int) ((long) RaceManager.engine.heightMapData.scale * (this.width / 4096L) * (roadHeight + (long) index * step) / 16777216L);
      scaledHeights[index] = (int) ((long) RaceManager.engine.heightMapData.scale * (this.height / 4096L) * (roadHeight + (long) index * step) / 16777216L);
    }

    this.image = ImageLoader.loadSprite(path, 0, 1, scaledWidths, scaledHeights);
  }

  /**
   * Builds an object of a table type at a position given already in 4096ths.
   */
  public static TrackObject create(int type, long x, long y, long z) {
    TrackObject object;
    (object = new TrackObject()).x = x;
    object.y = y;
    object.z = z;
    object.width = widths[type] << 12;
    object.height = heights[type] << 12;
    object.variant = offsets[type];
    object.animationType = flags[type];
    String path;
    if ((path = imagePaths[type]) != null) {
      if (object.animationType > 0) {
        object.animationType = 2;
      }

      // This resets the shared scale count, which changes how many sizes a later load produces.
      Sprite.scaleCount = Sprite.defaultScaleCount;
      long minScale = 13L * RaceManager.engine.getRoadHeight() / 10L;
      // Here the step divides by scaleCount, not scaleCount minus 1, so the largest scale stays
      // one step below 4096. For example, road height 1000 gives minScale 1300, and 4 scales give
      // 1300, 1999, 2698 and 3397.
      long step = (4096L - minScale) / (long) Sprite.scaleCount;
      int[] scaledWidths = new int[Sprite.scaleCount];
      int[] scaledHeights = new int[Sprite.scaleCount];

      for (int index = 0; index < Sprite.scaleCount; ++index) {
        scaledWidths[index] = (int) ((long) RaceManager.engine.heightMapData.scale * (object.width / 4096L) * (minScale + (long) index * step) / 16777216L);
        scaledHeights[index] = (int) ((long) RaceManager.engine.heightMapData.scale * (object.height / 4096L) * (minScale + (long) index * step) / 16777216L);
      }

      object.image = ImageLoader.loadSprite(path, 0, 1, scaledWidths, scaledHeights);
    }

    return object;
  }
}
