package dormerix.track;

import dormerix.core.GameState;
import dormerix.scene.Scene;

public final class Timers
{
	// the start and finish animation timers of the player's kart run on the frame clock while the race is shown
	public static void tick()
	{
		Player p = Player.human;
		if( p != null && GameState.gameState == GameState.STATE_GAME && Scene.getCurrent() == null && !RaceManager.paused )
		{
			p.timerA += GameState.frameDelta;
			p.timerB += GameState.frameDelta;
		}
	}
}
