/*
 * Holds one shared static flag, falling, and has no logic.
 */
package dormerix.track;

public final class Gameplay
{
	public static boolean falling;
}
