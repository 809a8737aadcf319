/*
 * Simulates one kart per frame. update() turns the inputs set by the control methods into speed,
 * lateral offset and race distance in 4096-based fixed point, then places the kart on the road and
 * derives gear and rpm. Karts whose mode is not 1 throttle on their own, slow for curves and
 * swerve around karts ahead. Status goes from 0 to 1 through start() and to 2 in finish(). When
 * the mode-1 kart finishes, every other kart is closed out with an estimated time.
 */
package dormerix.track;

import dormerix.core.Randomizer;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;

// one kart; mode 1 is driven by the player, every other kart by the AI
public final class Player
{
	public static boolean finished;			// the player's kart crossed the finish
	static boolean useAltSprite;			// the player's kart is drawn boosting
	static Sprite altSprite;
	static Player human;

	private static final int KART_W = 60, KART_H = 36;	// units

	private int index;
	private String name;
	private int mode;
	private int status;			// 0 waiting, 1 racing, 2 finished
	private int lapsToComplete;
	private int othersNr;
	private Player[] others;
	private TrackObject object;
	Sprite[] sprites;

	Vec2 position = new Vec2();	// heading
	private Vec2 place = new Vec2();
	private long pos;			// distance along the lap, units<<12
	long distance;				// distance over the whole race
	long speed;					// units<<12 per second
	int lap;
	private long startDistance;
	private long lateral;		// -4096..4096 = road edges
	private long targetLateral;
	private long topSpeed;
	private long accel;
	private long accelMul = 4096, gripMul = 4096, topMul = 4096;
	private long curve;
	private long heading;
	private long turn;
	private long nitro;
	private long boostTime;
	private long rpm;
	private int gear = 1;
	private boolean manual;
	private int input;
	private int brakeMode;
	private int steer;
	private int finishTime;
	long timerA, timerB;
	int animState = 3;
	int shake;
	private int screenX, screenY;

	Player( int index )
	{
		this.index = index;
		object = new TrackObject();
		object.frame = index + 1;
		object.width = KART_W << 12;
		object.height = KART_H << 12;
		// Frame i is drawn at i/n of full size, and frame 0 at 1/n. With road scale s=4096, n=4
		// and i=2: f=2048, w=4096*60*2048>>24=30.
		int n = Sprite.FRAME_SET_B;
		int[] w = new int[ n ], h = new int[ n ];
		long s = RaceManager.engine.heightMapData.scale;
		for( int i = 0; i < n; i++ )
		{
			long f = 4096L * ( i > 0 ? i : 1 ) / n;
			w[ i ] = (int)( s * KART_W * f >> 24 );
			h[ i ] = (int)( s * KART_H * f >> 24 );
		}
		// Kart 0 shows the chosen car; the others cycle by index%4, so index 5 loads kart2_*.
		int kart = index == 0 ? RaceAssets.selectedCar : index % 4;
		sprites = new Sprite[ 4 ];
		for( int i = 0; i < 4; i++ ) sprites[ i ] = ImageLoader.loadSprite( "/gameplay/kart" + ( kart + 1 ) + "_" + i + ".png", 0, 1, w, h );
		if( index == 0 ) altSprite = ImageLoader.loadSprite( "/gameplay/kart_nitro.png", 0, 1, w, h );
	}

	void init( long distance, long lateral, long topSpeed, long accel )
	{
		// Lap position, start mark and race distance begin equal. update() places the kart on the
		// road at once, even though status is still 0.
		pos = startDistance = this.distance = distance;
		this.lateral = targetLateral = lateral;
		this.topSpeed = topSpeed;
		this.accel = accel;
		update();
	}

	void setIndex( int i ) { index = i; }

	void setName( String s ) { name = s; }

	public String getName() { return name; }

	void setMode( int m )
	{
		mode = m;
		// The last kart given mode 1 becomes the shared human that Timers advances.
		if( m == 1 ) human = this;
	}

	void linkPlayers( int count, Player[] all )
	{
		othersNr = count;
		others = all;
	}

	void halt( int lapsToComplete )
	{
		this.lapsToComplete = lapsToComplete;
		status = 0;
		speed = 0;
	}

	void start()
	{
		// Only a waiting kart starts, so a repeated call doesn't restart timerA mid-race.
		if( status == 0 )
		{
			status = 1;
			timerA = 0;
		}
	}

	boolean isWaiting() { return status == 0; }

	void release()
	{
		for( int i = 0; i < 4; i++ ) if( sprites[ i ] != null ) ImageLoader.release( sprites[ i ] );
	}

	void setManualGearbox( boolean b ) { manual = b; }

	boolean isManualGearbox() { return manual; }

	boolean isShiftReady() { return manual && gear < 5 && rpm >= 3600; }

	// the boost multipliers
	void setAcceleration( long m ) { accelMul = m; }

	void setGrip( long m ) { gripMul = m; }

	void setTopSpeed( long m ) { topMul = m; }

	// a fresh press of UP/2: shift up when the gearbox asks for it, else fire the nitro when full
	void boost()
	{
		// A ready shift wins over a full nitro. Firing empties the nitro and sets boostTime to
		// 12288, which update() counts down by dt.
		if( isShiftReady() ) gear++;
		else if( nitro >= 4096 && status == 1 )
		{
			nitro = 0;
			boostTime = 3 << 12;
		}
	}

	void accelerate() { input = 1; brakeMode = 0; }

	void brake() { input = -1; }

	void setBrakeMode( int m ) { brakeMode = m; }

	void coast() { input = 0; brakeMode = 0; }

	void steerRight() { steer = 1; }

	void steerLeft() { steer = -1; }

	void setSteering( int s ) { steer = s; }

	int getSteer() { return steer; }

	int getRpm() { return (int)rpm; }

	long getNitro() { return nitro; }

	int getFinishTime() { return finishTime; }

	public int getTime() { return finishTime; }

	int getRaceStatus() { return status; }

	long getPosition() { return pos; }

	long getLateral() { return lateral; }

	long getDistance() { return distance; }

	TrackObject getTrackObject() { return object; }

	/**
	 * 1 during the first 1200 of timerA after the start.
	 */
	int getStartState() { return status == 1 && timerA < 1200 ? 1 : 0; }

	int getEndState() { return status == 2 && timerB < 1200 ? 1 : 0; }

	void updateAnimation()
	{
		shake = speed > 0 && ( lateral > 4096 || lateral < -4096 ) ? Randomizer.nextInt( 3 ) : 0;
	}

	void setPosition( int x, int y )
	{
		screenX = x;
		screenY = y;
	}

	// distance at which this kart finishes
	private long goal()
	{
		// In mode 1 the goal is one track length past the start mark. Otherwise it is laps times
		// the lap length, e.g. 3 laps of 1000<<12 end at 3000<<12.
		return RaceManager.raceMode == 1 ? startDistance + RaceManager.trackLengths[ 1 ] : lapsToComplete * RaceManager.engine.roadData.totalLength;
	}

	void update()
	{
		Engine2D e = RaceManager.engine;
		Track road = e.roadData;
		long dt = e.deltaTime;
		// Nothing moves until the kart and the race have started and time has passed. Gear, rpm
		// and placement below still refresh on every call.
		if( status > 0 && e.raceState > 0 && dt > 0 )
		{
			if( status == 1 && mode == 1 && nitro < 4096 ) nitro = Math.min( 4096, nitro + dt / 10 );
			if( boostTime > 0 ) boostTime -= dt;
			if( mode == 1 ) useAltSprite = boostTime > 0;
			long top = topSpeed, acc = accel, grip = 4096;
			if( boostTime > 0 )
			{
				top = top * topMul >> 12;
				acc = acc * accelMul >> 12;
				grip = gripMul;
			}
			// The AI slows in curves: curve 2048 leaves 4096-1024, i.e. 75% of top.
			if( mode != 1 ) top = top * ( 4096 - curve / 2 ) >> 12;
			if( lateral > 4096 || lateral < -4096 ) top /= 2;
			if( manual ) top = top * gear / 5;
			// The AI always throttles; the human's input counts only while racing.
			int in = mode != 1 ? 1 : status == 1 ? input : 0;
			// Above the limit, e.g. when a boost ends or off-road, speed falls toward top at twice
			// acc but never below it.
			if( speed > top ) speed = Math.max( top, speed - ( 2 * acc * dt >> 12 ) );
			else if( in > 0 ) speed = Math.min( top, speed + ( acc * dt >> 12 ) );
			if( in < 0 ) speed -= ( 2 + brakeMode ) * acc * dt >> 12;
			else if( in == 0 ) speed -= acc * dt >> 13;
			for( int i = 0; i < othersNr; i++ )
			{
				Player o = others[ i ];
				long ahead = o.distance - distance;
				// A faster kart within 40 units behind another, and under 1800 apart sideways, is
				// held to that kart's speed.
				if( o != this && ahead > 0 && ahead < ( 40 << 12 ) && Math.abs( o.lateral - lateral ) < 1800 && speed > o.speed )
				{
					speed = o.speed;
					if( mode == 1 ) shake = 2;
				}
				// The AI heads for the side opposite a kart up to 100 units ahead: -2457 if that
				// kart is right of centre, else +2457.
				if( mode != 1 && RaceManager.raceMode != 1 && o != this && ahead > 0 && ahead < ( 100 << 12 ) && Math.abs( o.lateral - lateral ) < 2500 )
					targetLateral = o.lateral > 0 ? -2457 : 2457;
			}
			if( speed < 0 ) speed = 0;
			// f is the speed as a share of top speed, 0..4096, so steering and drift grow with
			// speed.
			long f = topSpeed > 0 ? Math.min( 4096, speed * 4096 / topSpeed ) : 0;
			if( mode == 1 && RaceManager.raceMode != 1 )
			{
				// The change in heading pushes the kart outward, divided by grip, so a boost with
				// a higher gripMul drifts less. The ±5400 clamp lets the kart run past the road
				// edges at ±4096.
				lateral += ( steer * 6000 * f >> 12 ) * dt >> 12;
				lateral -= turn * 30 / grip * f >> 12;
				lateral = Math.max( -5400, Math.min( 5400, lateral ) );
			}
			else if( lateral != targetLateral )
			{
				// Other karts slide toward targetLateral at 3000 per 4096 of dt, without
				// overshooting.
				long step = 3000 * dt >> 12;
				lateral = lateral < targetLateral ? Math.min( targetLateral, lateral + step ) : Math.max( targetLateral, lateral - step );
			}
			pos += speed * dt >> 12;
			// Only one lap length is removed per call.
			if( pos >= road.totalLength )
			{
				pos -= road.totalLength;
				lap++;
			}
			distance = lap * road.totalLength + pos;
			if( status == 1 && distance >= goal() ) finish();
		}
		// The automatic box gives a gear per fifth of top speed. With top 500 and speed 230: band
		// 100, gear 3, rpm 600+3496*30/100 = 1648.
		long band = topSpeed / 5;
		if( !manual ) gear = (int)Math.min( 5, speed / Math.max( 1, band ) + 1 );
		rpm = band <= 0 ? 0 : manual ? speed * 4096 / ( gear * band ) : 600 + 3496 * ( speed - ( gear - 1 ) * band ) / band;
		if( rpm > 4096 ) rpm = 4096;
		// Returns the curve that slows the AI, and fills place (world x, z) and position (the
		// heading).
		curve = road.computeHeightAt( pos, lateral, null, place, position );
		object.x = place.x;
		object.z = place.y;
		long a = Vec2.angle( position );
		// Wraps the turn into ±180 degrees, with angles in degrees<<12: 0xB4000 is 180 and
		// 0x168000 is 360.
		turn = a - heading;
		if( turn > 0xB4000 ) turn -= 0x168000;
		else if( turn < -0xB4000 ) turn += 0x168000;
		heading = a;
	}

	private void finish()
	{
		status = 2;
		timerB = 0;
		finishTime = RaceManager.raceTime;
		// A kart that isn't the human records only its own time.
		if( mode != 1 ) return;
		finished = true;
		// every kart still racing gets the time it would take at its pace
		for( int i = 0; i < othersNr; i++ )
		{
			Player o = others[ i ];
			if( o.status != 2 )
			{
				o.status = 2;
				// Remaining distance times 1000, divided by at least half the top speed, plus 1.
				// For example, 200<<12 left at 100<<12 adds 2001.
				o.finishTime = finishTime + 1 + (int)( ( o.goal() - o.distance ) * 1000 / Math.max( o.speed, o.topSpeed / 2 ) );
			}
		}
	}
}
