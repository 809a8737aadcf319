/*
 * Runs the race view: it holds the track, the per-row projection data in heightMapData, the
 * players and the camera. Each render call updates the players and orders them by distance. It
 * then draws the background, hills, clouds and a sky gradient, walks the screen rows upward to
 * collect road rows, and draws track objects and road segments from the last collected row back to
 * the first. createTrack must run before loadLevel, because loadLevel and loadGraphics read
 * heightMapData. loadLevel can drop the players, so createPlayers must follow it and precede
 * startRace or render.
 */
package dormerix.track;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import dormerix.core.GameState;
import dormerix.graphics.Graphics;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;
import dormerix.race.RaceNames;
import dormerix.system.GameSettings;

public final class Engine2D
{
	/**
	 * Returns RENDER_ROAD, RENDER_ON_ROAD or RENDER_ON_FINISH; render moves from ON_ROAD to
	 * ON_FINISH by itself, while startRace and stopRace set the other two.
	 */
	public int getRaceState()
	{
		return raceState;
	}
	
	
	/**
	 * Index 0 is the player whose position and lateral offset drive the view in render; this fails
	 * until createPlayers has built the array.
	 */
	public Player getLeadPlayer() {
		return players [0];
	}
	
	
	Track getRoad()
	{
		return roadData;
	}
	
	
	/**
	 * Valid indices are 0 to playersNr - 1.
	 */
	public Player getPlayer( int i )
	{
		return players[ i ];
	}
	
	
	private static final int RENDER_ROAD 			= 0;
	private static final int RENDER_ON_ROAD		 	= 1;
	private static final int RENDER_ON_FINISH 		= 2;
	
	
	/**
	 * Static switches shared by every instance; render tests each one to skip hills and clouds,
	 * road-row collection, object drawing or the camera step.
	 */
	private static boolean renderSky 		= true;
	private static boolean renderDust   	= true;
	private static boolean renderPlayers    = true;
	private static boolean updateCamera   	= true;
	
	
	private int levelNr = -1;
	
	public int yOffset = 0;
	/**
	 * Track distance where drawing starts; render sets it to the lead player's position minus
	 * 102400 and wraps it into the track's length.
	 */
	private long viewDistance = 12288L;
	private long viewOffset = 0L;
	/**
	 * Far culling limit in whole units; users shift it left by 12 bits to compare it with the
	 * 4096-scaled depths.
	 */
	private int zFar = 900;
	
	TrackData heightMapData = null;
	Track roadData = null;
	private RoadLoader roadDesc = null;
	
	public RoadRenderer skyPlane = null;
	
	Camera camera = null;
	
	private Sprite background = null;
	private Sprite hillFrontImg = null;
	private Sprite hillBackImg = null;
	private Sprite roadImg = null;
	private Sprite cloudsImg = null;
	
	int playersNr;
	private Player players[];
	
	public long deltaTime;
	public long drivingTime;
	
	private RaceFrame currentFrame;
	private RaceFrame previousFrame;
	
	private long leadPlayerYaw;
	
	int raceState;
	/**
	 * Indexed by level number in loadLevel; it has 15 entries like eventId, so levelNr must lie
	 * between 0 and 14.
	 */
	private static int  cameraView[] = { 1,1,0,0, 1,0,0, 1,0,0, 1,0,0, 1,0 }; // 0 - far view; 1-near view;
	/**
	 * Maps a level number to the id that picks the BackGround and Horiz texture names and the
	 * graphics set given to loadGraphics.
	 */
	private static int eventId[] = { 1,2,3,4,5,6,7,8,9, 4,4,4, 5,5,5 };

	public Sprite dusts[];
	int dustsNr;
	/**
	 * Holds 320 entries, while render's row walk stores at most 301 (rows 0 to 300), so the entry
	 * index cannot run past the end.
	 */
	private static final int MAX_DUSTS = 80*4;
	private DustEntry dustEntries[];

	/**
	 * These scratch buffers are allocated once and reused every frame; the arrays of 8 match the
	 * largest player count that createPlayers builds.
	 */
	private Vec2 nearRoadPoint;
	private RoadHit sampleResult;
	private Vec2 farRoadPoint;
	private TrackObject[] sortedObjects;
	private int[] playerOrder;
	private Player[] unsortedPlayers;
	private Vec2 cosSinY_P0to1;
	private Vec2 t1_dir;
	private int[] t1_dst;
	
	/**
	 * Loads the cloud image and allocates the reusable buffers; dust entries are filled later by
	 * loadGraphics, so render must not collect rows before a level is loaded.
	 */
	Engine2D()
	{
		cloudsImg = ImageLoader.load( "/gameplay/clouds.png" );
		currentFrame = null;
		previousFrame = null;
		dusts = null;
		dustsNr = 0;
		dustEntries = new DustEntry[ MAX_DUSTS ];
		nearRoadPoint = new Vec2();
		sampleResult = new RoadHit();
		farRoadPoint = new Vec2();
		sortedObjects = new TrackObject[ 8 ];
		playerOrder = new int[ 8 ];
		unsortedPlayers = new Player[ 8 ];
		cosSinY_P0to1 = new Vec2();
		t1_dir = new Vec2();
		t1_dst = new int[ 4 ];

		camera = new Camera();
		camera.setOffset( 180, 90 );
	}
	
	private void loadGraphics( int id )
	{
		// Skipping on the same id keeps the existing dust sprites, dust entries and sky plane.
		if( skyPlane != null && skyPlane.segmentIndex == id ) return;

		dusts = new Sprite[3];
		dusts[0] = ImageLoader.loadSprite( "/gameplay/dust1_1.png", 0, 0, null, null );
		dusts[1] = ImageLoader.loadSprite( "/gameplay/dust1_2.png", 0, 0, null, null );
		dusts[2] = ImageLoader.loadSprite( "/gameplay/dust1_3.png", 0, 0, null, null );
		
		for( int i = 0; i < MAX_DUSTS; ++i ) dustEntries[ i ] = new DustEntry( this );
		
		skyPlane = new RoadRenderer();
		
		skyPlane.mode = 0;
		
		roadImg = ImageLoader.loadSprite( "/gameplay/Road1.png", 0, 0, null, null );
		skyPlane.mode = 1;
		
		
		// segmentIndex records the built id; the early return above compares against it.
		skyPlane.segmentIndex = id;
			
		skyPlane.bottomRed 		= (76 );
		skyPlane.bottomGreen 	= (76 );
		skyPlane.bottomBlue 	= (76 );
		
		skyPlane.topRed 		= (140);
		skyPlane.topGreen 		= (140);
		skyPlane.topBlue 		= (140);

		if( roadImg != null ) skyPlane.loadSource( roadImg.image );
		// The build length is 300 units scaled by heightMapData.scale and brought back to an
		// integer by >>12; with a scale of 4096 the length is 300.
		long distance = 300L * heightMapData.scale;
		skyPlane.build( (int) (distance>>12), heightMapData.depthTable, heightMapData.rowCount );
	}
	
	
	public void loadLevel( DataInputStream stream, int nr )
	{		
		levelNr = nr;
		
		// A level number outside 0 to 14 throws here before anything is reset.
		int eventIdx = eventId[ levelNr ];
				
		System.out.println( "Level ID = " + levelNr + " Ev ID =  " + eventIdx );
		
		// first don't render anything until the image is being loaded
		background     = null;
		hillFrontImg   = null;
		hillBackImg    = null;
		roadImg        = null;
		
		// Only the lead player is released, but the whole array is dropped, so createPlayers must
		// be called again before render or startRace.
		if(players!=null&&players[0]!=null){
			players[0].release();
			players[0]=null;
			players=null;
		}
		
		int idx=nr;
		// Race mode 1 uses a separate index range: for example, level 3 becomes index 13. The
		// track is rebuilt only when this index differs from Track.lastTrackIndex; otherwise the
		// previous roadData is reused.
		if( RaceManager.raceMode == 1 ) idx=10+nr;
		
		if( idx != Track.lastTrackIndex )
		{
			if( roadData != null ) {
				roadData.dispose();
				roadData = null;
			}
			
			roadData = new Track();
			
			if( roadDesc == null ) roadDesc = new RoadLoader();
			
			try{
				// The stream holds the track data first and the road description after it, so
				// these two reads must stay in this order.
				roadData.deserialize( stream );
				roadDesc.load( stream );
			}
			catch( Exception e ){}
			
			// Graphics are rebuilt only with a new track, and even then loadGraphics skips the
			// work if the event id is unchanged.
			loadGraphics( eventIdx );
		}
		
		// The background keeps its own width but is stretched to the full screen height.
		Sprite imgTmp = ImageLoader.loadSprite( "/gameplay/BackGround" + eventIdx + ".png", 0, 0, null, null );
		if( imgTmp != null ) 
		{
			background = new Sprite();
			background.width = imgTmp.image.getWidth();
			background.height = GameState.screenHeight;
			
			background.offsetX = background.offsetX;
			
			background.image = Graphics.scaleImage( imgTmp.image, background.width, background.height );
		}
		
		hillFrontImg   = ImageLoader.loadSprite( "/gameplay/Horiz1Texture" + eventIdx + ".png", 0, 0, null, null ); 
		hillBackImg    = ImageLoader.loadSprite( "/gameplay/Horiz2Texture" + eventIdx + ".png", 0, 0, null, null ); 
		
		// The sample is cleared, the position is moved 100 units off on both axes, and only then
		// is it set back to the first node.
		viewDistance = 4096L;
		viewOffset = 0L;
		heightMapData.setSample( null );
		roadData.currentPosition.x = -100*4096;
		roadData.currentPosition.y = -100*4096;
		heightMapData.setSample( roadData.firstNode );
		
		// The level stays in RENDER_ROAD until startRace.
		raceState = RENDER_ROAD;
		roadData.pieceCount = 0;
		roadData.laps = 0;
		roadData.smoothedAngle = 1000 * 4096;
		
		camera.view = cameraView[ levelNr ];
		
		// drivingTime restarts here and again in startRace, so pre-race frames do not count toward
		// it.
		drivingTime = 0;
	}
	
	
	public void startRace( )
	{
		// Every player is started before the state changes, so the next render already treats the
		// race as running.
		for( int i = 0; i < playersNr; i++ ) 	players[ i ].start();
		raceState = RENDER_ON_ROAD;
		drivingTime = 0;
	}
	
	
	// projects the far clipping distance onto a row and returns that row's scaled depth
	public long getRoadHeight()
	{		
		// Projects the far limit to a row: depth/4096 equals centerX * 900 / (cameraHeight + 900),
		// so centerX 120 with cameraHeight 60 gives row 112. A row at or past rowCount yields
		// -4096.
		long far = zFar << 12;
		long depth = heightMapData.centerX * 4096 * far / ( 4096 * heightMapData.cameraHeight + far );
		
		int col = (int)(depth / 4096L);
		if( col >= heightMapData.rowCount ) return -4096L;
		
		return heightMapData.scale * heightMapData.depthTable[ col ] / 4096L;
	}
	
	
	public void createTrack( int width, int height, int rowH, int midX, int camH, long scale, int horizon )
	{
		// Replaces any previous projection data; computeScale and computeHorizon run after all the
		// inputs are stored.
		heightMapData = new TrackData();
		heightMapData.width = width;
		heightMapData.height = height;
		heightMapData.centerX = midX;
		heightMapData.cameraHeight = camH;
		heightMapData.rowCount = rowH;
		heightMapData.scale = scale;
		
		heightMapData.computeScale();
		heightMapData.computeHorizon();

		// zone per row, counted from the last row
		int rows = heightMapData.rowCount;
		heightMapData.zones = new int[ rows ];
		// Each band starts at rows minus a fraction of rows, with the fractions 409, 655, 1024,
		// 1638, 2253, 2867 and 3482 out of 4096. With 100 rows this gives rows 91 to 99 in zone 0,
		// 85 to 90 in zone 1, 75 to 84 in zone 2, 61 to 74 in zone 3, 45 to 60 in zone 4, 31 to 44
		// in zone 5, 15 to 30 in zone 6 and 0 to 14 in zone 7.
		int r = rows - (int)(rows * 409L / 4096L);
		for( int i = rows - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 0;
		}
		
		int prev = r;
		r = rows - (int)(rows * 655L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 1;
		}
		
		prev = r;
		r = rows - (int)(rows * 1024L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 2;
		}
		prev = r;
		r = rows - (int)(rows * 1638L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 3;
		}
		prev = r;
		r = rows - (int)(rows * 2253L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 4;
		}
		prev = r;
		r = rows - (int)(rows * 2867L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 5;
		}
		prev = r;
		r = rows - (int)(rows * 3482L / 4096L);
		for( int i = prev - 1; i >= r  ; --i ) 
		{
			heightMapData.zones[i] = 6;
		}
		
		for( int i = r - 1; i >= 0  ; --i ) 
		{
			heightMapData.zones[i] = 7;
		}
		
		viewDistance = 4096L;
		viewOffset = 0L;
		heightMapData.setSample( null );
		
		// Every screen y that render draws has yOffset subtracted from it, so the whole scene
		// shifts by 21 pixels.
		yOffset = 21;
		
	}
	
	
	public void stopRace( int compLap )
	{
		// Each player gets the same compLap value; going back to RENDER_ROAD stops render from
		// checking for the finish.
		for( int i = 0; i < playersNr; i++ )	players[ i ].halt( compLap );
		raceState = RENDER_ROAD;
	}
	
	
	private static void drawCentered( Image img, int x, int bottom, int transform )
	{
		// x becomes the horizontal centre and bottom becomes the lower edge: a 40x30 image at
		// (100, 200) is drawn from (80, 170).
		x -= img.getWidth() / 2;
		bottom -= img.getHeight();
		
		Graphics.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), transform, x, bottom, 20 );
	}
	
	private static void drawTiled( Sprite text, int width, int x, int y )
	{
		int w = text.getWidth();
		// The start is moved into the range -w to 0: with w = 64, x = 100 gives 36 and then -36,
		// and x = -100 also gives -36. The do-while draws at least one tile even when width is 0.
		x = x % w;
		if( x > 0 ) x = -x;
		
		do
		{
			Graphics.drawImage( text, x, y, 20 );
			x += w;
		} 
		while( x < width );
	}

	/**
	* Main update-render method.
	*/
	final void render( )
	{
		// deltaTime is read, not computed, so the caller must set it before each call.
		drivingTime += deltaTime;
		
		int i;
		
		// Players update first, so every position read below is from this frame.
		for( i = 0; i < playersNr; ++i ) players[ i ].update();
		
		if( raceState == RENDER_ON_ROAD ) 
		{
			// Status 2 of the lead player moves the race to the finish view; that state is then
			// used to force the straight sprite frame for the other cars.
			if( players[0].getRaceStatus() == 2 ) {
				raceState = RENDER_ON_FINISH;
				System.out.println( "Change state to ENGINE2D_STATE_ON_FINISH" );
			}
		}
		
		viewDistance = players[0].getPosition() - 102400L;
		viewOffset = players[0].getLateral();
		// The road height at the lead player's position is written into sampleResult and copied to
		// that player's track object.
		roadData.locateNode( players[0].getPosition() , 0L, null, sampleResult, nearRoadPoint );
		players[ 0 ].getTrackObject().y = sampleResult.y;
		
		// This wraps the start distance: with totalLength 4096000 and a position of 50000, the
		// start is -52400 and becomes 4043600. Past the end, the sample also restarts at the first
		// node.
		if( viewDistance > roadData.totalLength )
		{
			viewDistance -= roadData.totalLength;
			heightMapData.setSample( roadData.firstNode );

		}
		else if( viewDistance < 0 )
		{
			viewDistance = roadData.totalLength + viewDistance;
		}

		for( i = 0; i < playersNr; ++i )  unsortedPlayers[ i ] = players[ i ];

		// Selection sort: each round takes the largest remaining getDistance and fills the arrays
		// from the end, so sortedObjects ends in ascending distance and playerOrder holds the
		// original indices. A player whose distance is not above -4096 is never chosen, and the
		// sort stops at the first round where no player is found.
		for( i = 0; i < playersNr; ++i )
		{
			int player = -1;
			long depth = -4096L;
			
			for( int j = 0; j < playersNr; ++j )
			{
				if( unsortedPlayers[j] == null ) continue;
				if( unsortedPlayers[ j ].getDistance() > depth )
				{
					player = j;
					depth = unsortedPlayers[ j ].getDistance();
				}
			}

			if( player >= 0 )
			{
				sortedObjects[ playersNr - 1 - i ] = unsortedPlayers[player].getTrackObject();
				playerOrder[ playersNr-1 - i ] = player;
				unsortedPlayers[ player ] = null;
			}
			else break;
		}
		
		// prepareDrawing returns the sample to draw from and writes the view direction into
		// t1_dir, from which the yaw for hills, clouds and car frames is taken.
		RoadSample position = roadData.prepareDrawing( viewDistance, viewOffset, null, heightMapData.angle, t1_dir, sortedObjects, playersNr );
		
		heightMapData.setSample( position );
		
		leadPlayerYaw = Vec2.angle( t1_dir );
		if( background != null )
		{
			int w = background.image.getWidth();
			
			// Draws width / w + 1 copies: width 240 and w 100 give copies at x = 0, 100 and 200.
			int maxi = heightMapData.width / w;
			for( int px = 0; px <= maxi; ++px )
			{
				Graphics.drawImage( background, px * w, 0 - yOffset, 20 );
			}
			
		}
		else
		{
			// Without a background image, the bottom rowCount rows are filled with one colour and
			// the area above them with another.
			Graphics.fillRect( 0xffffffff, 0, heightMapData.height - heightMapData.rowCount - yOffset, heightMapData.width, heightMapData.rowCount );
			Graphics.fillRect( 0xff8fafff, 0, 0 - yOffset, heightMapData.width, heightMapData.height - heightMapData.rowCount );
		}
		

		if( renderSky )
		{
			if( hillFrontImg != null && hillFrontImg.image != null ) 
			{			
				int columnsNr = heightMapData.rowCount;
				
				// dustsNr still holds the previous frame's row count here, because it is reset
				// only below.
				if( dustsNr < columnsNr ) columnsNr = dustsNr;
								
				// The yaw is in degrees times 4096, so this moves the texture one full width per
				// 180 degrees: 90 degrees on a 256-wide texture gives 128.
				int x = (int)(leadPlayerYaw / 180L * hillFrontImg.getWidth() / 4096L);
				
				if( hillBackImg != null )
				{
					int y = heightMapData.height - columnsNr - hillBackImg.getHeight() + 3;
					skyPlane.skyColumns = heightMapData.height - y - hillBackImg.getHeight();
					
					// The back layer scrolls at half the front layer's speed.
					drawTiled( hillBackImg, heightMapData.width, x / 2, y- yOffset -17);
				}
				
				int y = heightMapData.height - columnsNr - hillFrontImg.getHeight() + 3;
				if( heightMapData.height - y - hillFrontImg.image.getHeight() > skyPlane.skyColumns ) skyPlane.skyColumns = heightMapData.height - y - hillFrontImg.getHeight();
					
				drawTiled( hillFrontImg, heightMapData.width, x, y- yOffset -17 );
			}
			
			if( cloudsImg != null )
			{
				long yaw = -leadPlayerYaw;
				// The yaw is wrapped into -180 to 180 degrees (737280 is 180 × 4096) before the
				// clouds are placed, so a full turn moves them by width × 2.
				if( yaw > 737280L ) yaw -= 1474560L;
				else if( yaw < -737280L ) yaw += 1474560L;
				int x = (int)(heightMapData.width * (yaw / 180L) / 4096L);
				int y = (heightMapData.height - heightMapData.rowCount)/2;

				Graphics.drawImage( cloudsImg, x, y- yOffset, 3 );
				Graphics.drawImage( cloudsImg, x-200, y- yOffset-30, 3 );
				Graphics.drawImage( cloudsImg, x+50, y- yOffset-40, 3 );
				Graphics.drawImage( cloudsImg, x+150, y- yOffset-10, 3 );
				Graphics.drawImage( cloudsImg, x+400, y- yOffset-10, 3 );

				x=x-2*heightMapData.width;
				Graphics.drawImage( cloudsImg, x, y- yOffset, 3 );
			}
		}
		
		dustsNr = 0;

		RoadSample sample = heightMapData.getSample();
		int c0 = -1;
		int error = 0;
		long d0 = -4096L;
		dustsNr=0;
		if(renderDust)
		for( i = 0; i <= 300; ++i )
		{
			// Each pass examines one screen row upward from the bottom; the walk builds a ray from
			// the camera height and the row's offset from centerX, normalised by its length and
			// scaled by heightMapData.angle.
			int y = heightMapData.height - 1 - i;
			
			long depth = i<<12;
			
			long camY = heightMapData.cameraHeight << 12;
			long camX = i - heightMapData.centerX << 12;
			
			long range = MathUtil.sqrt( camY * camY / 4096L + camX * camX / 4096L );
			
			long medY = ( camY << 12 ) / range;
			long medX = ( camX << 12 ) / range;
			
			long givenY = (long)(medY * (heightMapData.angle / 4096.0F));
			long givenX = (long)(medX * (heightMapData.angle / 4096.0F));

			long d;
			//faster exit 
			if( (d = roadData.raycastDistance( depth, 0L, givenX + depth, givenY, sample )) < 0 && d0 < 0 && ++error > 10 ) break;
			d0 = d;
			
		 	RoadSample loc;
		 	
			// Each found node becomes the starting sample for the next row, so the track search
			// moves forward instead of restarting.
			if( (loc = Track.findNodeAt( d, sample, farRoadPoint )) == null ) break;
			long fx = farRoadPoint.x;
			
			sample = loc;
			
			int zone = heightMapData.zoneAt( d );
			// A zone lower than the previous row's zone ends the walk, so the collected entries
			// never decrease in zone.
			if( zone < c0 ) break;
			c0 = zone;

			// Dividing by 16777216 (4096 × 4096) removes both fixed-point factors of the product.
			int x = (int)(heightMapData.heightAt( fx, d ) * heightMapData.scale / 16777216L);
			
			// The texture frame is the whole-unit track distance modulo 256: (409600 + 40960) /
			// 4096 gives 110.
			long mt = (viewDistance + d) / 4096L % 256L;
			
			dustEntries[ dustsNr ].distance = d;
			dustEntries[ dustsNr ].zone = zone;
			dustEntries[ dustsNr ].x = x+heightMapData.width/2;
			dustEntries[ dustsNr ].y = y - yOffset;
			dustEntries[ dustsNr ].frame = mt;
			++dustsNr;

		}

		// The sky height is the distance from the last collected row to the screen bottom: screen
		// 320, yOffset 21 and last y 148 give 151. With no rows the value becomes -yOffset, and
		// the clamp below raises it to a third of the screen.
		skyPlane.skyColumns = GameState.screenHeight - yOffset - ( dustsNr > 0 ? dustEntries[ dustsNr - 1 ].y : GameState.screenHeight );

		if( skyPlane.skyColumns < GameState.screenHeight / 3 ) skyPlane.skyColumns = GameState.screenHeight / 3;

		// sky gradient from the bottom colour up to the top colour
		int bottom = heightMapData.height - yOffset;
		long topRed = skyPlane.topRed;
		long topGreen = skyPlane.topGreen;
		long topBlue = skyPlane.topBlue;
		long bottomRed = skyPlane.bottomRed;
		long bottomGreen = skyPlane.bottomGreen;
		long bottomBlue = skyPlane.bottomBlue;
		// gradientRows only grows, to the largest row count seen; the count is read through
		// RaceManager.engine.
		if( RaceManager.engine.dustsNr > skyPlane.gradientRows ) skyPlane.gradientRows = RaceManager.engine.dustsNr;
		long row = 0;
		for( int line = bottom; line >= bottom - skyPlane.gradientRows; --line )
		{
			// t is the row's share of skyColumns out of 4096; at half of skyColumns t is 2048, and
			// the grey 76 and 140 channels blend to 108.
			long t = 4096L * row / skyPlane.skyColumns;
			int color = (int)((t * topRed + (4096L - t) * bottomRed) / 4096L) << 16
					| (int)((t * topGreen + (4096L - t) * bottomGreen) / 4096L) << 8
					| (int)((t * topBlue + (4096L - t) * bottomBlue) / 4096L);
			Graphics.drawLine( color, 0, line, RaceManager.engine.heightMapData.width, line );
			++row;
		}

		Sprite.frameSet = Sprite.FRAME_SET_B;
		
		if( renderPlayers )
		{
			// The collected rows are drawn from the last one back to the first. Before each row's
			// segment, every draw-list object at or beyond that row's distance is drawn and
			// removed. Objects outside 0 to zFar<<12 are skipped without removal, so later rows
			// meet them again.
			for( i = dustsNr - 1; i >= 0; --i )
			{
				int debrisCount = roadData.drawList.size();
				
				// Iterating backward keeps the indices still to be visited valid when
				// removeElementAt shifts the vector.
				for( int d = debrisCount - 1; d >= 0; --d )
				{
					TrackObject track = (TrackObject)roadData.drawList.elementAt( d );		
					
					// cull far out objects 
					if( track.depthScale < 0L || track.depthScale > ( zFar << 12 ) ) continue;
					if( track.depthScale < dustEntries[ i ].distance ) continue;
					
					int[] t1_dst = this.t1_dst; // crossposition X, Y, X2, Y2
					
					// These lines use the same row projection as getRoadHeight, then size the
					// object by scaleAt of its straight-line distance. The base and top rows are
					// raised by lift, flipped against the screen height and moved to the screen
					// centre.
					t1_dst[3] = (int)(heightMapData.centerX * 4096 * track.depthScale / (4096 * heightMapData.cameraHeight + track.depthScale) / 4096L);
					long scale = heightMapData.scaleAt( MathUtil.sqrt( track.heightScale * track.heightScale / 4096L + track.depthScale * track.depthScale / 4096L ) );
					long halfWidth = track.width * (scale / 2L) / 4096L;
					long height = track.height * scale / 4096L;
					long lift = track.heightScale * scale / 4096L;
					long screenHalfWidth = halfWidth * heightMapData.scale / 4096L;
					long screenHeight = height * heightMapData.scale / 4096L;
					t1_dst[1] = t1_dst[3] + (int)(screenHeight / 4096L);
					t1_dst[1] = (int)(t1_dst[1] + lift / 4096L);
					t1_dst[3] = (int)(t1_dst[3] + lift / 4096L);
					int centerX = (int)(heightMapData.heightAt( track.distanceScale, track.depthScale ) * heightMapData.scale / 4096L / 4096L);
					t1_dst[0] = centerX - (int)screenHalfWidth / 4096;
					t1_dst[2] = centerX + (int)screenHalfWidth / 4096;
					
					t1_dst[1] = heightMapData.height - t1_dst[1];
					t1_dst[3] = heightMapData.height - t1_dst[3];
					t1_dst[0] += heightMapData.width / 2;
					t1_dst[2] += heightMapData.width / 2;
					
					// don't bother if don't see
					if( t1_dst[0] <= heightMapData.width && t1_dst[2] >= 0 )
					{
						int x = (t1_dst[0] + t1_dst[2]) / 2;
						if( x <= heightMapData.width && x >= 0 )
						{
							int y = t1_dst[3];
							
							// Objects with hideTime above 0 are not drawn, but they are still
							// removed from the list.
							if( track.hideTime <= 0 )
							{
								// frame 0 marks an object with its own image; any other value n
								// belongs to player n - 1 and is drawn from that player's sprites.
								if( track.frame == 0 )
								{
									Sprite.frameSet = Sprite.FRAME_SET_A;

									if( track.image != null )
									{
										int index = heightMapData.zoneAt( track.depthScale );
										long z = heightMapData.depthTable[ index ];

										// The depth from the zone's depthTable entry picks a frame
										// index, clamped to 0 to frameSet - 1; a depth of 2048
										// gives frameSet / 2 + 1 before the clamp.
										index = (int)( z * Sprite.frameSet / 4096L ) + 1;
										if( index >= Sprite.frameSet ) index = Sprite.frameSet-1;
										if( index < 0 ) index = 0;
										
										drawCentered( track.image.frames[ index ], x, y - yOffset, track.animationType );
									}
								}
								else
								{
									Sprite.frameSet = Sprite.FRAME_SET_B;

									int index = heightMapData.zoneAt( track.depthScale );
									long z = heightMapData.depthTable[ index ];
									
									index = (int)( z * Sprite.frameSet / 4096L ) + 1;
									if( index >= Sprite.frameSet ) index = Sprite.frameSet-1;
									if( index < 0 ) index = 0;
									
									int owner = track.frame - 1;
									int f = 3;
									int transform = 0;
									
									// The yaw relative to the lead player is in degrees times
									// 4096, so 143360 is 35 degrees and 81920 is 20. Frames 0 to 2
									// show growing turn angles, transform 2 mirrors positive yaw,
									// and within 10 the straight frame 3 stays.
									long yaw = Vec2.angle( players[ owner ].position ) - leadPlayerYaw;
									if( yaw > 737280L ) yaw -= 1474560L;
									else if( yaw < -737280L ) yaw += 1474560L;
									
									if( track.frame > 1 )
									{
										if( yaw > 143360L ) { f = 0; transform = 2; }
										else if( yaw > 81920L ) {  f = 1; transform = 2;   }
										else if( yaw > 10L ) { f = 2; transform = 2;   }
										else if( yaw < -143360L ) { f = 0; }
										else if( yaw < -81920L ) {  f = 1; }
										else if( yaw < -10L ) { f = 2; }
										
										if( raceState == RENDER_ON_FINISH )
										{
											f=3;
										}
									}
									else
									if( players[ owner ].getStartState() > 0 )
									{
										if( players[ owner ].timerA < 600L ) f = 2;
										else f = 1;
										players[ owner ].animState = f;
									}
									else
									if( players[ owner ].getEndState() > 0 )
									{
										if( players[ owner ].timerB < 600L ) f = 2;
										else f = 1;
										transform = 2;
										players[ owner ].animState = -f;
									}
									else 
									{
										players[ owner ].updateAnimation();
										
										if(  players[ owner ].animState == 1 ) { f=2; players[ owner ].animState = 2; }
										else
										if( players[ owner ].animState == -1 ) { f=2; players[ owner ].animState = -2; transform = 2; }
										else 
										if( players[ owner ].animState == 2 ) { f=3; players[ owner ].animState = 3; }
										else 
										if( players[ owner ].animState == -2 ) { f=3; players[ owner ].animState = 3; transform = 2; }
									}
									
									// shake raises the sprite by that many pixels without moving
									// its stored position.
									int dy = players[ owner ].shake;
									
									if( track.frame == 1 )
									{
										// Steering overrides the chosen frame with frame 0,
										// mirrored when the steer value is positive.
										if( players[ 0 ].getSteer()!=0 ) { f=0; transform = (players[ 0 ].getSteer()>0)?2:0; }
										
										if( !Player.useAltSprite )
											drawCentered( players[ owner ].sprites[f].frames[index], x, y - yOffset - dy, transform );
										else 
											drawCentered( Player.altSprite.frames[index], x, y - yOffset - dy, transform );
										
										players[ owner ].setPosition( x, y - yOffset );
									}
									else
									{
										drawCentered( players[ owner ].sprites[f].frames[index], x, y - yOffset - dy, transform );
									}
								}
							}
						}
					}
					
					// Removal happens only for objects that passed the depth tests, whether or not
					// they were drawn.
					roadData.drawList.removeElementAt( d );
				}
				
				// The segment is drawn after that row's objects, with the zone, distance, screen
				// point and texture frame stored during the walk.
				skyPlane.drawSegment( dustEntries[ i ].zone, dustEntries[ i ].distance, dustEntries[ i ].x, dustEntries[ i ].y, dustEntries[ i ].frame );
			}
		}
	
		
		Sprite.frameSet = Sprite.FRAME_SET_B;
		
		// The camera advances last, using the same deltaTime as the players.
		if( updateCamera && camera != null ){
			camera.setDelta( deltaTime );
			camera.animate();
		}
	}

	public void createPlayers( int nr )
	{
		this.playersNr = nr;
		// Only counts of 1, 2 and 8 build a player array below. positions and speeds appear scaled
		// by 4096: 1638400 is 400 × 4096, and the lane offsets of ±2457 are about 0.6 × 4096.
		long positions[] = new long[nr], laneOffsets[] = new long[nr], speeds[] = new long[nr], accelerations[] = new long[nr];
		long speedsPlayer[] = { 450,510, 470, 520 };
		long accelerationsPlayer[]  = { 80, 80, 130, 110 };
		String[] names = new String[ nr ];
		// When RaceManager.raceState is 2 the lead player takes RaceNames.defaultPlayerName;
		// otherwise it takes a localised default name.
		if( RaceManager.raceState == 2 ) names[0] = RaceNames.defaultPlayerName;
		else names[ 0 ] = GameState.texts.getText( GameSettings.language, "EDIT_PLAYERS_DEFAULT_PLAYER" );
		if(nr>1) names[1] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_1" );
		if(nr==8)
		{
			names[2] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_2" );
			names[3] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_3" );
			names[4] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_7" );
			names[5] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_4" );
			names[6] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_5" );
			names[7] = GameState.texts.getText( GameSettings.language, "ID_SHORT_NAME_1_6" );
		}
		
		if( nr == 1 )
		{
			currentFrame=null;
			playersNr = nr;
			
			positions[0] = 1638400L;
			laneOffsets[0] = 0L;
			speeds[0] = 1843200L;
			accelerations[0] = 327680L;
			
			players = new Player[ playersNr ];
			for( int i = 0; i < playersNr; i++ )
				players[i] = new Player( i );

			players[0].setMode( 1 );
			
		}
		else if( nr == 2 )
		{
			currentFrame=null;
			
			positions[0] = 1638400L;
			positions[1] = 1638400L;
			laneOffsets[0] = 2457L;
			laneOffsets[1] = -2457L;
			speeds[0] = 1843200L;
			speeds[1] = 1720320L;
			accelerations[0] = 327680L;
			accelerations[1] = 368640L;
			
			playersNr = nr;
			players = new Player[ playersNr ];
			for( int i = 0; i < playersNr; i++ )
				players[i] = new Player( i );
			// Only the multi-player branches link the players to one another; a single player is
			// never linked.
			for( int i = 0; i < playersNr; i++ )
				players[i].linkPlayers( playersNr, players );
			
			players[ 0 ].setMode( 1 );
		}
		
		else if( nr == 8 )
		{
			currentFrame=null;
			
			// Apart from players 0 and 1, which are 40960 apart, the grid places pairs at the same
			// distance on opposite lane offsets.
			positions[0] = 1024000L;
			positions[1] = 1064960L;
			positions[2] = 1228800L;
			positions[3] = 1228800L;
			positions[4] = 1433600L;
			positions[5] = 1433600L;
			positions[6] = 1638400L;
			positions[7] = 1638400L;
			
			laneOffsets[0] = 2457L;
			laneOffsets[1] = -2457L;
			laneOffsets[2] = 2457L;
			laneOffsets[3] = -2457L;
			laneOffsets[4] = 2457L;
			laneOffsets[5] = -2457L;
			laneOffsets[6] = 2457L;
			laneOffsets[7] = -2457L;
			
			speeds[0] = 1843200L;
			speeds[1] = 2252800L;
			speeds[2] = 2048000L;
			speeds[3] = 2129920L;
			speeds[4] = 1843200L;
			speeds[5] = 1433600L;
			speeds[6] = 1843200L;
			speeds[7] = 1638400L;
			
			accelerations[0] = 327680L;
			accelerations[1] = 368640L;
			accelerations[2] = 471040L;
			accelerations[3] = 491520L;
			accelerations[4] = 450560L;
			accelerations[5] = 430080L;
			accelerations[6] = 430080L;
			accelerations[7] = 389120L;
			
			playersNr = nr;
			players = new Player[ playersNr ];
			for( int i = 0; i < playersNr; i++ )
				players[i] = new Player( i );
			for( int i = 0; i < playersNr; i++ )
				players[i].linkPlayers( playersNr, players );
			
			players[0].setMode( 1 );
		}
		
		// The lead player's speed and acceleration come from the selected car, so selectedCar must
		// be 0 to 3; car 1 gives 510 << 12 = 2088960 and 80 << 12 = 327680.
		speeds[0] = speedsPlayer[ RaceAssets.selectedCar ] << 12;
		accelerations[0] = accelerationsPlayer[ RaceAssets.selectedCar ] << 12;

		for( int i = 0; i < playersNr; i++ )
		{
			// init, setIndex and setName run for every player; names missing for a count are
			// passed as null.
			players[i].init( positions[i], laneOffsets[i], speeds[i], accelerations[i] );
			players[i].setIndex( i );
			players[i].setName( names[i] );
		}
		
		raceState = RENDER_ROAD;
	}
}
