/*
 * Single-player lobby screen: shows the saved chip and win totals, lets the player pick
 * difficulty, player count and a buy-in table, and starts SingleGameTable with those choices as
 * intent extras. Chips, wins, orientation, difficulty and mute state live in the
 * "TienLenAppDataStorage" preferences and are reread in onCreate, onResume and on every window
 * focus gain. The options, volume and wait popups are sized from popupWidth and popupHeight, which
 * are set on the first focus gain. The activity registers itself in Tienlen.currentActivity from
 * onStart until onDestroy.
 */
package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class SingleMainActivity extends Activity {
    Activity activity = this;
	Context context = this;
	long chips;
	long wins;
	long screenOrientation=1;	// 1 = landscape, 3 = reverse landscape
	/**
	 * 1 until the first window focus gain, which computes the popup size once and sets this to 0.
	 */
	int firstFocus=1;
	/**
	 * Popup dimensions in pixels, 0 until computeScreenSize runs on the first focus gain; every
	 * PopupWindow here is created with these.
	 */
	int popupWidth=0;
	int popupHeight=0;
	/**
	 * Sent as numPlayers; radio_1, radio_2 and radio_3 map to 2, 3 and 4.
	 */
	int playerCount = 4;
	long difficulty = 2;		//1 = easy,  2 = med, 3 = hard
    @Override  
    public void onBackPressed() {  
        // Go to home menu
    	finish();
    }
    
     @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // Forces landscape before the layout is set; applyOrientation below may then switch to the
        // saved or sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.singlemain); 
        bindMainButtons();
        // Preferences must load before applyOrientation, which reads screenOrientation from them.
        loadPreferences();
        applyOrientation();
    }
    
    
    public void bindMainButtons() {	
  	  	Button startBtn = (Button)this.findViewById(R.id.startBtn);
	    startBtn.setOnClickListener(new Button.OnClickListener() {  
				public void onClick(View v) {
					startGame();
				}  
	    });
	    
	    // The close and options buttons get null checks, but startBtn does not, so the layout must
	    // contain it.
	    Button btn = (Button)this.findViewById(R.id.closeBtn);
	    if (btn!=null) {
			btn.setOnClickListener(new Button.OnClickListener() {  
				public void onClick(View v) {
					finish();
				}  
			});
	    }
	    
			
		Button optionsBtn=(Button)this.findViewById(R.id.optionsButton);
		if (optionsBtn!=null) {
			optionsBtn.setOnClickListener(new Button.OnClickListener() {  
				public void onClick(View v) {
					showOptionsMenu();
				}  
			});
		}
    }
    
    
    public void applyOrientation() {
    	// Build.VERSION.SDK is a numeric string. On API 9 and up, this sensor request stays in
    	// effect only when the saved value is neither 1 nor 3, because either branch below
    	// replaces it. For example, a saved 3 ends as reverse landscape.
    	if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	    if(screenOrientation==3) {
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	    }
	    if(screenOrientation==1) {
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
    }
    
    public void clearSharedState() {
    	Tienlen.clearStatics();
	}
    
    /**
     * Each checked radio overwrites difficulty; with none checked, the earlier value from
     * preferences or a click is kept.
     */
    void readDifficultySelection() {
		RadioButton r = (RadioButton) findViewById(R.id.radio_easy);
    	if (r.isChecked()) {
    		difficulty = 1;
    	}
		
		r = (RadioButton) findViewById(R.id.radio_medium);
    	if (r.isChecked()) {
    		difficulty = 2;
    	}
		
		r = (RadioButton) findViewById(R.id.radio_hard);
    	if (r.isChecked()) {
    		difficulty = 3;
    	}
    }
    
    /**
     * The radio ids are offset from the count: radio_1 gives 2, radio_2 gives 3 and radio_3 gives
     * 4. With none checked, playerCount stays as it was.
     */
    void readPlayerCountSelection() {
		RadioButton r = (RadioButton) findViewById(R.id.radio_1);
    	if (r.isChecked()) {
    		playerCount=2;
    	}
				
		r = (RadioButton) findViewById(R.id.radio_2);
    	if (r.isChecked()) {
    		playerCount=3;
    	}
				
		r = (RadioButton) findViewById(R.id.radio_3);
    	if (r.isChecked()) {
    		playerCount=4;
    	}
    }
    
    int isOldAndroid() {
		String androidVersion = android.os.Build.VERSION.RELEASE;

		// Any release string beginning "1." or "2." counts as old, so "2.3.6" returns 1 and "4.0"
		// returns 0.
		if (androidVersion.startsWith("1.") || 
		    androidVersion.startsWith("2.")) {
			return(1);
		}
		return(0);
	}
    
    void computeScreenSize() {
		int oldAndroid = isOldAndroid();
    	WindowManager	wm = getWindowManager();

    	Display d = wm.getDefaultDisplay();
    	
    	// reverse getwidth and getHeight if OS is 1.x or 2.x
    	if (oldAndroid==1) {
	    	popupWidth = d.getHeight();
	    	popupHeight = d.getWidth();
    	} else {
	    	popupWidth = d.getWidth();
	    	popupHeight = d.getHeight();
    	}
    }
    
    
    public void loadPreferences() {
		// Now check shared preferences to see if we have any info!
		SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);
		// Defaults apply on first run: 4999 chips, 0 wins, landscape (1) and medium difficulty
		// (2).
		chips = prefs.getLong("uChips", 4999);
		wins = prefs.getLong("uWins", 0);
		screenOrientation = prefs.getLong("screenO", 1);
		difficulty = prefs.getLong("difficulty",2);
		// Chips are floored at 4999 and the floor is written back, so a stored 1200 is raised to
		// 4999 and saved before the screen uses it.
		if (chips < 4999) {
			chips = 4999;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("uChips", chips);
			editor.commit();
		}
	}

    void restoreDifficultyRadio() {
    	// Mirrors the difficulty field onto the radios; values other than 1, 2 or 3 leave all
    	// three untouched.
    	RadioButton r = (RadioButton) findViewById(R.id.radio_easy);
    	RadioButton m = (RadioButton) findViewById(R.id.radio_medium);
    	RadioButton h = (RadioButton) findViewById(R.id.radio_hard);       
    	
    	switch ((int)difficulty) {
    	case 1:
    		r.setChecked(true);
    		m.setChecked(false);
    		h.setChecked(false);
    	break;
    	case 2:
    		r.setChecked(false);
    		m.setChecked(true);
    		h.setChecked(false);
    	break;
    	case 3:
    		r.setChecked(false);
    		m.setChecked(false);
    		h.setChecked(true);
    	break;
    	}
    }
    
    public void toggleRotation() {
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);  
		SharedPreferences.Editor editor = prefs.edit();
	
    	// Only the 90 and 270 rotations act. At 90 it requests reverse landscape and saves 3; at
    	// 270 it requests plain landscape and saves 1, which applyOrientation reads on resume. At
    	// 0 or 180 nothing changes and nothing is saved.
    	switch (d.getRotation()) {
		case Surface.ROTATION_0:
		break;
		case Surface.ROTATION_90:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			editor.putLong("screenO", 3);
			editor.commit();
		break;
		case Surface.ROTATION_180:
		break;
		case Surface.ROTATION_270:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			editor.putLong("screenO", 1);
			editor.commit();
		break;
		default:
		    break;
    	}
    }
    
    public void saveDifficulty(long diff) {
    	SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);  
    	SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("difficulty", diff);
		editor.commit();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.singlelobbymenu, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		// Item ids not matched here fall through to the superclass result.
		switch (item.getItemId()) {
	
		case R.id.main:
			finish();
			return true;
		
		case R.id.rotatescreen:
			toggleRotation();
			return true;
		
		case R.id.volume:
			showVolumeDialog();
			return true;
		
		// Make this as 'quit, clearing static var from class
		case R.id.exit:
			clearSharedState();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	
	//read from start menu, for sending prefs to startTouch
	public void onDifficultyButtonClicked(View view) {
    
	    // Called for both check and uncheck events: difficulty only changes for a checked radio,
	    // but the current value is saved either way.
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    switch(view.getId()) {
	        case R.id.radio_easy:
	            if (checked)
	            	difficulty = 1;
	            break;
	        case R.id.radio_medium:
	            if (checked)
	            	difficulty = 2;
	            break;
	        case R.id.radio_hard:
	            if (checked)
	            	difficulty = 3;
	            break;
	    }
	    saveDifficulty(difficulty);
	}
    
    //read from start menu, for sending prefs to startTouch
	public void onPlayersButtonClicked(View view) {
    
	    // Unlike difficulty, the player count is kept only in this field and is never saved to
	    // preferences, so a new instance starts at 4.
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    switch(view.getId()) {
	        case R.id.radio_1:
	            if (checked)
	            	playerCount = 2;
	            break;
	        case R.id.radio_2:
	            if (checked)
	            	playerCount = 3;
	            break;
	        case R.id.radio_3:
	            if (checked)
	            	playerCount = 4;
	            break;
	    }
	}

	 @Override
	 public void onStart() {
		 super.onStart();
		 // Static slot for the current activity, set on each start and cleared on destroy.
		 Tienlen.currentActivity = this;
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Tienlen.currentActivity = null;
	}
    

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up chip, win and orientation values written while this
		// activity was in the background.
		loadPreferences();
		applyOrientation();
	}
	
	@Override
    protected void onStop() {
		super.onStop();
    }

	PopupWindow optionsPopup;
	
	/**
	 * Main-menu button of the options popup: closes the popup first, then leaves this screen.
	 */
	private View.OnClickListener optionsListener = new View.OnClickListener() {  
        public void onClick(View v) {
			if (optionsPopup!=null) {
        		optionsPopup.dismiss();
        	}
        	activity.finish();
		}  
	};
	
	private View.OnClickListener closeListener = new View.OnClickListener() {  
        public void onClick(View v) {  
        	if (optionsPopup!=null) {
        		optionsPopup.dismiss();
        	}
		} 
	};

	private View.OnClickListener	rotateListener = new View.OnClickListener() {  
        public void onClick(View v) {  
        	toggleRotation();
		} 
	};
	
	private View.OnClickListener volumeListener = new View.OnClickListener() {  
		public void onClick(View v) {  
			showVolumeDialog();
		}
	};
	
	/**
	 * Close button of the volume popup; the mute flag and volume already saved by its controls are
	 * kept.
	 */
	private View.OnClickListener closeSoundListener = new View.OnClickListener() {			
		public void onClick(View v) {  
			if (volumePopup!=null) {
				volumePopup.dismiss();
			}
		} 
	};
	
	private PopupWindow volumePopup;			
	private PopupWindow lobbyWaitPopup;
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once: it requests sensor landscape and computes the popup size, then clears
		// firstFocus so later focus gains skip this block.
		if (hasFocus && firstFocus==1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		    firstFocus = 0;
			computeScreenSize();
		}
		// Load any changed preferences like teh new chip value!!!
		loadPreferences();
		// Every focus gain reloads preferences and refreshes the chip and win labels and the
		// difficulty radios, so values saved while another screen had focus appear here.
		updateCoinsAndWins();
		restoreDifficultyRadio();
		
		// clear any wait dialog
		if (lobbyWaitPopup!=null) {
			// Regaining focus also closes the wait popup that startGame opened before launching
			// the game.
			lobbyWaitPopup.dismiss();
	    }
	}
	
	
	void showOptionsMenu() {
		// A popup that is already showing is dismissed first, so only one options popup is on
		// screen; the field then holds the new one.
		if (optionsPopup!=null && optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		}
    	// Any failure while inflating or showing is printed and swallowed, and no options popup
    	// remains.
    	try {
	    	LayoutInflater uiInflater = getLayoutInflater();
	    	View layout = uiInflater.inflate(R.layout.optionsinglemain, null);

	    	optionsPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	//  makes them modal
	    	
	    	optionsPopup.showAtLocation(layout, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			
			Button btn;
			
			btn = (Button)  layout.findViewById(R.id.volumeBtn);
			if (btn!=null) {
				btn.setOnClickListener(volumeListener);
			}
			
			btn = (Button)  layout.findViewById(R.id.rotateBtn);
			if (btn!=null) {
				btn.setOnClickListener(rotateListener);
			}
			
			btn = (Button)  layout.findViewById(R.id.mainBtn);
			if (btn!=null) {
				btn.setOnClickListener(optionsListener);
			}
			
			btn = (Button)  layout.findViewById(R.id.closeBtn);
			if (btn!=null) {
				btn.setOnClickListener(closeListener);
			}		
			
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void updateCoinsAndWins() {
		TextView t;
    	// Uses US grouping whatever the device locale: 1234567 chips show as "$1,234,567" and 42
    	// wins as "42".
    	NumberFormat format =	NumberFormat.getIntegerInstance(Locale.US);
    	String moneyString = "$"+format.format(chips);
    	t = (TextView) this.findViewById(R.id.coins);
    	t.setText(moneyString);
    	
    	t = (TextView) this.findViewById(R.id.wins);
    	t.setText(format.format(wins));

	}
	
	void showVolumeDialog() {
		if (volumePopup!=null && volumePopup.isShowing()) {
			volumePopup.dismiss();
		}
		Button btn;
		try {
    		LayoutInflater uiInflater = getLayoutInflater();
	    	View layout = uiInflater.inflate(R.layout.sound,null);
    
	    	volumePopup = new PopupWindow(layout, popupWidth, popupHeight, true);	//  makes them modal
    
	    	volumePopup.showAtLocation(layout, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    
	    	btn = (Button)  layout.findViewById(R.id.closeBtn);
			btn.setOnClickListener(closeSoundListener);
			
			// A stored muteSound of 0 means sound on and any other value means muted; the
			// application flag is set to match before the checkbox shows it.
			long muteSound = 0;
			SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);  
			muteSound = prefs.getLong("muteSound", 0);
				
			CheckBox c;
			
			c = (CheckBox)  layout.findViewById(R.id.muteSound);
			Tienlen g = (Tienlen) activity.getApplication();
			if (muteSound==0) {
				g.setMuted(false);
				c.setChecked(false);
			} else {
				g.setMuted(true);
				c.setChecked(true);
			}
			
			// Each click writes 1 or 0 to muteSound and updates the application flag at once, so
			// the next playSound respects it.
			c.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);  
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("muteSound", 1);
						editor.commit();
						Tienlen g = (Tienlen) activity.getApplication();
						g.setMuted(true);
					}
					else {
						SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", 0);  
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("muteSound", 0);
						editor.commit();
						Tienlen g = (Tienlen) activity.getApplication();
						g.setMuted(false);
					}
				}
			});

			SeekBar s = (SeekBar)   layout.findViewById(R.id.volumebar);
			// Initialize the audio manager
	        AudioManager audioManager  = null;
	        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The bar spans 0 to the music stream's maximum and starts at its current level.
			s.setMax(audioMaxVolume);
			s.setProgress(currentVolume); 
			s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
					AudioManager audioManager;
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					// Each change sets the music stream volume with no flags, so no system volume
					// UI appears, then plays sound 3 at the new level as a preview.
					audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, arg1, 0 );
					playSound(3);
				}

				public void onStartTrackingTouch(SeekBar arg0) {	
				}

				public void onStopTrackingTouch(SeekBar arg0) {
				}

			});	 
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	void showLobbyWait() {
		try {
			LayoutInflater uiInflater = getLayoutInflater();
			View layout = uiInflater.inflate(R.layout.lobbywait,null);
			// Shown while the game launches; it stays up until onWindowFocusChanged dismisses it
			// when this screen regains focus.
			lobbyWaitPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	//  makes them modal
			lobbyWaitPopup.showAtLocation(layout, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	   // Play a sound through the application.
	private void playSound(int sound) {
		Tienlen g = (Tienlen) getApplication();
        g.playSound(sound);
	}
	
	public void startGame() {
		long minBuy = 0;
		Spinner o = (Spinner) this.findViewById(R.id.buyinSpinner);
    	String value = String.valueOf(o.getSelectedItem());
    	
    	// Spinner labels map to buy-ins by exact text. A label not listed here leaves minBuy at 0,
    	// which any loaded balance passes.
    	if (value.equals("$1,000")){ minBuy = 1000;}
    	if (value.equals("$5,000")){ minBuy = 5000;}
    	if (value.equals("$10,000")){ minBuy = 10000;}
    	if (value.equals("$20,000")){ minBuy = 20000;}
    	if (value.equals("$50,000")){ minBuy = 50000;}
    	if (value.equals("$100,000")){ minBuy = 100000;}
    	if (value.equals("$250,000")){ minBuy = 250000;}
    	if (value.equals("$500,000")){ minBuy = 500000;}
    	if (value.equals("$1M")){ minBuy = 1000000;}
    	if (value.equals("$5M")){ minBuy = 5000000;}
    	if (value.equals("$50M")){ minBuy = 50000000;}
    	if (value.equals("$100M")){ minBuy = 100000000;}
    	
		// Example: with 4999 chips, the "$5,000" table (5000) is refused with an alert, while
		// "$1,000" proceeds.
		if (chips < minBuy) {	// min buyin...
			AlertDialog d = new AlertDialog.Builder(context)
			.setTitle("Error!")
			.setMessage("Sorry, you do not have enough chips to play at this table. Please select a lower value table. Thanks")
			.setPositiveButton("OK",null)
			.show();
		}
		else {   
			// The radios are read again here, so their checked state at launch wins over values
			// set earlier by the click handlers.
			readDifficultySelection();
			readPlayerCountSelection();
			Intent i = new Intent(context, SingleGameTable.class);
			
    		showLobbyWait();
				
			// All extras are longs except numPlayers, which is an int.
			i.putExtra("uChips", chips);
			i.putExtra("difficulty", difficulty);
			i.putExtra("numPlayers",playerCount);
			i.putExtra("buyin", minBuy);
			i.putExtra("uWins", wins);
			
			startActivity(i);
		} 
	}

};
