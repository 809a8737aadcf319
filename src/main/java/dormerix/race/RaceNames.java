package dormerix.race;

public final class RaceNames
{
	// the player's name in the championship (kept by RaceAssets); empty = no championship player yet
	public static String defaultPlayerName = "";
}
