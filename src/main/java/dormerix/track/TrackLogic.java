package dormerix.track;

import dormerix.scene.Scene;

public final class TrackLogic
{
	// a touch released while a menu is over the race never reaches the race controls: let them go
	public static void update()
	{
		if( Scene.getCurrent() != null )
			TrackScreen.accelPressed = TrackScreen.brakePressed = TrackScreen.leftPressed = TrackScreen.rightPressed = false;
	}
}
