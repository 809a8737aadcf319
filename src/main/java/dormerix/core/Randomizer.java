/*
 * Wraps one shared Random that reset replaces and setSeed reseeds.
 */
package dormerix.core;

import java.util.Random;

// The race's own random numbers, apart from GameState.random.
public final class Randomizer
{
    private static Random random = new Random();

    public static void reset()
    {
        random = new Random();
    }

    public static void setSeed(int seed)
    {
        random.setSeed(seed);
    }

    public static int nextInt(int n)
    {
        // A bound of zero or less returns 0 instead of letting Random throw.
        return (n > 0 ? random.nextInt(n) : 0);
    }
}
