package dormerix.race;

// Counters of this session: races run and the player's championship points.
public final class RaceStats {
    public static int launchCount = 0;
    public static int totalPoints = 0;
}
