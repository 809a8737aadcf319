package dormerix.track;

public final class RaceSetup
{
	// race defaults at start-up: a 3-lap race
	public static void init()
	{
		RaceManager.raceMode = 0;
		RaceManager.lapCount = 3;
		RaceManager.paused = false;
		Player.useAltSprite = false;
	}
}
