/*
 * Holds application-wide state for the screens. At creation it loads clips into a SoundPool keyed
 * 1 to 10, and playSound and playSoundScaled play them at a volume scaled to the music stream
 * unless muted. Plain fields hold session, lobby, room and turn data set and read through
 * accessors, and static fields hold activity references. reset clears the session fields and
 * starts an empty player list.
 */
package renvelia.tienlen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class Tienlen extends Application {
	private String sessionId;
	private String sessionToken;
	private String lobbyName;
	private String lobbyCode;
	private boolean isReady;
	private boolean isRunning;
	private int turnIndex;
	private long startTime;
	private int maxPlayers;
	private int seatCount;
	private String roomName;
	private String gameState;
	private int tableIndex;
	private long delayMs = 1000;

    /**
     * Static, so the pool created in onCreate is reachable without the application instance; it
     * plays at most 4 streams at once on the music stream.
     */
    public static SoundPool soundPool;
    /**
     * Maps the keys callers pass (1 to 10) to the sound ids returned by SoundPool.load.
     */
    private HashMap soundIds;
    AudioManager audioManager = null;
	
	public static Activity currentActivity = null;
	public static gameTable currentTable = null;
	public static Activity	lastActivity = null;
	public static Activity firstActivity = null;
	
	public static Activity pendingActivity = null;
	public static Activity otherActivity = null;
	public int roundCount = 0;
	public int passCount = 0;
	public int turnCount = 0;
	public String pendingMessage = null;
	private boolean muted = false;
    public ArrayList playerList;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initSoundPool();
	}

	public static void clearStatics() {
	}
	
	public void setGameState(String state) {
		gameState = state;
	}
	
	public void setRoomName(String name) {
		roomName = name;
	}
	
	public void setSeatCount(int count) {
		seatCount = count;
	}
	
	public void setTableIndex(int i) {
		tableIndex = i;
	}
	
	public long getDelayMs() {
		return this.delayMs;
	}
	
	public ArrayList getPlayerList() {
		return this.playerList;
	}

	/** The saved friend ids, each preceded by "|". */
	public String getIgnoreList() {
		// Each element is appended after a "|", so a list of 7 and 9 yields "|7|9"; a null or
		// empty list yields an empty string.
		String list = "";
		if (playerList != null)
			for (Object id : playerList)
				list = list + "|" + id;
		return list;
	}
	
	public String getPendingMessage() {
		return this.pendingMessage;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	public String getSessionToken() {
		return this.sessionToken;
	}
	
	public String getLobbyName() {
		return this.lobbyName;
	}
	
	public String getRoomName() {
		return this.roomName;
	}
	
	public int getTableIndex() {
		return this.tableIndex;
	}
	
  public void initSoundPool() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();              // HashMap of Ids for SoundPool
        // The last load argument is the priority, set equal to the key here.
        soundIds.put(1, soundPool.load(getApplicationContext(), R.raw.fireworks, 1));        
        soundIds.put(2, soundPool.load(getApplicationContext(), R.raw.fireworks, 2));                
        soundIds.put(3, soundPool.load(getApplicationContext(), R.raw.ding, 3));                
        soundIds.put(4, soundPool.load(getApplicationContext(), R.raw.ding2, 4));
        soundIds.put(5, soundPool.load(getApplicationContext(), R.raw.tigerroar, 5));
        soundIds.put(6, soundPool.load(getApplicationContext(), R.raw.bomb, 6));
        soundIds.put(7, soundPool.load(getApplicationContext(), R.raw.phoenix, 7));
        soundIds.put(8, soundPool.load(getApplicationContext(), R.raw.shuffle, 8));
        soundIds.put(9, soundPool.load(getApplicationContext(), R.raw.shuffle, 9));
        soundIds.put(10, soundPool.load(getApplicationContext(), R.raw.crowdcheer2, 10));
    }

  // Scales volume 0 to 1.
  public void playSound(int sound) {
  	if (muted==false) {
  		// The AudioManager is fetched on the first unmuted play and reused after that.
  		if (audioManager==null) {
  			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  		}
  		// Getting the user sound settings
  		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  		float volume = 0;
  		// Volume is the current stream level over its maximum, so 6 of 15 gives 0.4; at level 0 it
  		// stays 0.
  		if (actualVolume>0) {
  			volume = actualVolume / maxVolume;
  		}
  		
  		try {
  			// A key with no entry unboxes null and throws; the catch swallows that and any play
  			// failure, so nothing plays.
  			soundPool.play((Integer)soundIds.get(sound),volume, volume, 1, 0, 1f);
  		} catch (Exception e) {
  			// No more slots??...
  		}
  	}
  }
  
  // Scales volume 0 to 1, capped at the given level.
  public void playSoundScaled(int sound, float adjust) {
  	if (muted==false) {
  		if (audioManager==null) {
  			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  		}
  		// Getting the user sound settings
  		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  		float volume = 0;
  		// adjust is in stream steps, not 0 to 1. With max 15, level 10 and adjust 5, the volume is
  		// 5/15 = 0.33; with level 3 it is 3/15 = 0.2.
  		if (actualVolume>adjust) {
  			volume = adjust / maxVolume;
  		} else {
  			volume = actualVolume / maxVolume;
  		}
  		
  		try {
  			soundPool.play((Integer)soundIds.get(sound),volume, volume, 1, 0, 1f);
  		} catch (Exception e) {
  			// No more slots??...
  		}
  	}
  }
	
	public String getGameState() {
		return this.gameState;
	}
	
	
	public void reset() {
		pendingMessage = null;
		turnIndex = 0;
		startTime = 0;
		roomName = "";
		gameState = "";
		sessionToken = "";
		sessionId = "";
		// A new empty list replaces the old one rather than clearing it, so a list passed earlier
		// to setPlayerList is left as it was.
		playerList = new ArrayList();
	}
	
	public void setDelayMs(long delay) {
		this.delayMs = delay;
	}
	public void setPlayerList(ArrayList p) {
		this.playerList = p;
	}
	public void setMuted(boolean muted) {
		// This is the flag that both play methods check before playing anything.
		this.muted = muted;
		this.isRunning = muted;
	}
	public void setStartTime(long time) {
		this.startTime = time;
	}
	public void setMaxPlayers(int max) {
		this.maxPlayers = max;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSessionToken(String token) {
		this.sessionToken = token;
	}
	public void setTurnIndex(int index) {
		this.turnIndex = index;
	}
	public void setLobbyName(String name) {
		this.lobbyName = name;
	}
	public void setLobbyCode(String code) {
		this.lobbyCode = code;
	}
	public void setReady(boolean ready) {
		this.isReady = ready;
	}
	public void setRunning(boolean running) {
		this.isRunning = running;
	}
	
	
}
