/*
 * Keeps championship progress in static fields and stores it as one RMS record. load() reads the
 * fields in exactly the order save() writes them, so the two must change together. reset() at a
 * race start and saveProgress() after a win update the win and streak counters, and both save each
 * time. The other methods derive unlocks, standings and whether a championship is under way from
 * these fields.
 */
package dormerix.track;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

import dormerix.race.RaceNames;

// the player's progress, kept in RMS
public final class RaceAssets
{
	private static final String STORE = "dormerixRace";

	public static int selectedTrack;			// championship event 0..8
	public static int selectedCar;
	public static boolean[] unlocked = new boolean[ 9 ];
	public static int[] bestTimes = new int[ 9 ];
	public static int[] points = new int[ 8 ];
	private static int wins;
	private static int streak;
	private static boolean won;

	static
	{
		// Before any load only event 0 is open, and best times hold MAX_VALUE so any real time
		// beats them.
		unlocked[ 0 ] = true;
		for( int i = 0; i < 9; i++ ) bestTimes[ i ] = Integer.MAX_VALUE;
	}

	public static void load()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore( STORE, true );
			// An empty store keeps the defaults; record 1 is the only record used.
			if( rs.getNumRecords() > 0 )
			{
				// Any read error is swallowed, keeping whatever fields were read before it.
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( rs.getRecord( 1 ) ) );
				selectedTrack = in.readInt();
				wins = in.readInt();
				for( int i = 0; i < 9; i++ )
				{
					unlocked[ i ] = in.readBoolean();
					bestTimes[ i ] = in.readInt();
				}
				for( int i = 0; i < 8; i++ ) points[ i ] = in.readInt();
				RaceNames.defaultPlayerName = in.readUTF();
			}
			rs.closeRecordStore();
		}
		catch( Exception e ) {}
	}

	private static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			out.writeInt( selectedTrack );
			out.writeInt( wins );
			for( int i = 0; i < 9; i++ )
			{
				out.writeBoolean( unlocked[ i ] );
				out.writeInt( bestTimes[ i ] );
			}
			for( int i = 0; i < 8; i++ ) out.writeInt( points[ i ] );
			out.writeUTF( RaceNames.defaultPlayerName );
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore( STORE, true );
			// Overwrites record 1 when it exists, else creates it.
			if( rs.getNumRecords() > 0 ) rs.setRecord( 1, data, 0, data.length );
			else rs.addRecord( data, 0, data.length );
			rs.closeRecordStore();
		}
		catch( Exception e ) {}
	}

	public static void unload()
	{
		save();
	}

	// the player won a race
	public static void saveProgress()
	{
		// won stops one race from being counted twice until reset() clears it.
		if( !won )
		{
			won = true;
			wins++;
			streak++;
		}
		save();
	}

	// a race starts: a streak ends with a race not won; the progress so far is stored
	public static void reset()
	{
		if( !won ) streak = 0;
		won = false;
		save();
	}

	public static int getChampionCount()
	{
		return wins;
	}

	public static int getStreakCount()
	{
		return streak;
	}

	// kart k comes with 3k tracks unlocked by the championship
	public static boolean isUnlocked( int kart )
	{
		int n = 0;
		for( int i = 0; i < 9; i++ ) if( unlocked[ i ] ) n++;
		// For example, kart 2 needs 6 unlocked events, and kart 0 needs none.
		return n >= 3 * kart;
	}

	public static void selectIndex( int kart )
	{
		selectedCar = isUnlocked( kart ) ? kart : 0;
	}

	// a championship is under way
	public static boolean hasPlayers()
	{
		return RaceNames.defaultPlayerName.length() > 0 && selectedTrack < 9;
	}

	// a new championship: no player, no points, first event
	public static void resetPlayers()
	{
		RaceNames.defaultPlayerName = "";
		selectedTrack = 0;
		for( int i = 0; i < 8; i++ ) points[ i ] = 0;
	}

	public static String getPlayerName()
	{
		return RaceNames.defaultPlayerName;
	}

	public static int cityName( int i )
	{
		return i + 1;
	}

	public static int eventName( int i )
	{
		return i + 1;
	}

	// the drivers ordered by points, most first (ties keep driver order)
	public static int[] createStandings()
	{
		int[] order = new int[ 8 ];
		for( int i = 0; i < 8; i++ )
		{
			int j = i;
			// Insertion sort by points. The strict < keeps tied drivers in index order.
			while( j > 0 && points[ order[ j - 1 ] ] < points[ i ] )
			{
				order[ j ] = order[ j - 1 ];
				j--;
			}
			order[ j ] = i;
		}
		return order;
	}
}
