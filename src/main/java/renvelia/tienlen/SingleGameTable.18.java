package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity {

	RelativeLayout tableLayout;
	ArrayList playedCards;
	ImageView avatarImage1;
	TextView messageText;
	ImageView extraImage;
	Date gameStartTime;
	Date lastActionTime;
	Date idleStartTime;
	Date startTime;
	TextView infoLabel;

	Activity activity = this;

	//Higher number is more AI intelligence. Default is 2.
	int difficulty = 2;
	int numPlayers = 4;
	long uChips = 0;
	long uWins = 0;
	long chips = 0;

	boolean animationsEnabled = false;

	int bitmapResIds[] = null;

	int bomb2FrameIds[] = null;

	ArrayList<Bitmap> bombFrames = null;

	int handSize = 0;
	boolean isGameOver = false;
	long bet = 0;
	boolean isFirstRound = true;
	int leftEdge = 0;
	boolean buttonsVisible = true;

	private PopupWindow popupWindow = null;
	private PopupWindow secondPopupWindow = null;

	//Views for the player's own cards.
	ImageView cardView1 = null;
	ImageView cardView2 = null;
	ImageView cardView3 = null;
	ImageView cardView4 = null;
	ImageView cardView5 = null;
	ImageView cardView6 = null;
	ImageView cardView7 = null;
	ImageView cardView8 = null;
	ImageView cardView9 = null;
	ImageView cardView10 = null;
	ImageView cardView11 = null;
	ImageView cardView12 = null;
	ImageView cardView13 = null;

	int dealDelay1 = 0;
	int dealDelay2 = 0;
	int dealDelay3 = 0;

	/**
	 * Raw maps; keys and values are not typed here.
	 */
	Map cardRankValues = new HashMap();
	Map cardSuitMap = new HashMap();

	ArrayList currentCards = null;
	ArrayList handCards = null;
	ArrayList p1Hand = null;

	/**
	 * Created with the activity, so posts run on the UI thread.
	 */
	private Handler uiHandler = new Handler();

	ArrayList p2Hand = null;

	//Hides and clears the face cards of the given player.
	public void clearPlayerCards(int player) {

    	if(player == 1) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p1facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p1facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p1facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p1facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p1facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p1facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p1facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p1facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p1facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p1facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p1facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p1facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p1facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 2) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p2facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p2facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p2facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p2facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p2facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p2facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p2facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p2facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p2facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p2facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p2facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p2facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p2facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 3) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p3facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p3facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p3facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p3facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p3facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p3facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p3facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p3facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p3facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p3facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p3facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p3facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p3facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 4) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p4facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p4facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p4facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p4facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p4facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p4facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p4facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p4facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p4facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p4facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p4facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p4facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p4facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}
    }

	//Card image names in rank order, lowest first.
	ArrayList<String> createCardNameList() {

		ArrayList<String> cardNames = new ArrayList<String>();
		cardNames.add("m_3s");
		cardNames.add("m_3c");
		cardNames.add("m_3d");
		cardNames.add("m_3h");
		cardNames.add("m_4s");
		cardNames.add("m_4c");
		cardNames.add("m_4d");
		cardNames.add("m_4h");
		cardNames.add("m_5s");
		cardNames.add("m_5c");
		cardNames.add("m_5d");
		cardNames.add("m_5h");
		cardNames.add("m_6s");
		cardNames.add("m_6c");
		cardNames.add("m_6d");
		cardNames.add("m_6h");
		cardNames.add("m_7s");
		cardNames.add("m_7c");
		cardNames.add("m_7d");
		cardNames.add("m_7h");
		cardNames.add("m_8s");
		cardNames.add("m_8c");
		cardNames.add("m_8d");
		cardNames.add("m_8h");
		cardNames.add("m_9s");
		cardNames.add("m_9c");
		cardNames.add("m_9d");
		cardNames.add("m_9h");
		cardNames.add("m_10s");
		cardNames.add("m_10c");
		cardNames.add("m_10d");
		cardNames.add("m_10h");
		cardNames.add("m_js");
		cardNames.add("m_jc");
		cardNames.add("m_jd");
		cardNames.add("m_jh");
		cardNames.add("m_qs");
		cardNames.add("m_qc");
		cardNames.add("m_qd");
		cardNames.add("m_qh");
		cardNames.add("m_ks");
		cardNames.add("m_kc");
		cardNames.add("m_kd");
		cardNames.add("m_kh");
		cardNames.add("m_as");
		cardNames.add("m_ac");
		cardNames.add("m_ad");
		cardNames.add("m_ah");
		cardNames.add("m_2s");
		cardNames.add("m_2c");
		cardNames.add("m_2d");
		cardNames.add("m_2h");
		return cardNames;
	}

	//Sets up the table views and reads the game settings passed in.
	public void initTable2() {

		// Animations are only turned on for tablets.
		animationsEnabled = isTablet(this);

		cardView1 = (ImageView) findViewById(R.id.playerCards1);
		cardView2 = (ImageView) findViewById(R.id.playerCards2);
		cardView3 = (ImageView) findViewById(R.id.playerCards3);
		cardView4 = (ImageView) findViewById(R.id.playerCards4);
		cardView5 = (ImageView) findViewById(R.id.playerCards5);
		cardView6 = (ImageView) findViewById(R.id.playerCards6);
		cardView7 = (ImageView) findViewById(R.id.playerCards7);
		cardView8 = (ImageView) findViewById(R.id.playerCards8);
		cardView9 = (ImageView) findViewById(R.id.playerCards9);
		cardView10 = (ImageView) findViewById(R.id.playerCards10);
		cardView11 = (ImageView) findViewById(R.id.playerCards11);
		cardView12 = (ImageView) findViewById(R.id.playerCards12);
		cardView13 = (ImageView) findViewById(R.id.playerCards13);
		gameStartTime = new Date();
		lastActionTime = new Date();
		idleStartTime = new Date();
		startTime = new Date();

		buttonsVisible = false;

		currentCards = new ArrayList();
		handCards = new ArrayList();

		prepareTable();

		tableLayout = (RelativeLayout) findViewById(R.id.ActionCardsCards);
		// getLeft is 0 until the layout has been measured and placed.
		leftEdge = tableLayout.getLeft();

		//Get values sent from previous activity
		Bundle passData = this.getIntent().getExtras();
		// Bundle getters return 0 for a missing key, so numPlayers, uChips, uWins and bet become 0
		// when absent; only difficulty is put back to its default below.
		if(passData != null) {
			// Difficulty arrives as a long and is narrowed to int.
			difficulty = (int) passData.getLong("difficulty");
			numPlayers = passData.getInt("numPlayers");
			uChips = passData.getLong("uChips");
			uWins = passData.getLong("uWins");
			bet = passData.getLong("buyin");
		}

		// 0 means not passed, so it falls back to the default of 2.
		if(difficulty == 0) {
			difficulty = 2;
		}

        // Converted from dp so spacing stays alike across screen densities, e.g. 40 dp is 80 px at
        // density 2.0.
        dealDelay1 = this.dpToPixels(40);
        dealDelay2 = this.dpToPixels(33);
        dealDelay3 = this.dpToPixels(60);

		updateChipsText();

        readScreenSize();
		resetGame2();

		assignOpponents(difficulty, numPlayers);

		// Turn timers start empty until a turn begins.
		TextView timer1 = (TextView) findViewById(R.id.timer1);
		timer1.setText("");

		TextView timer2 = (TextView) findViewById(R.id.timer2);
		timer2.setText("");

		TextView timer3 = (TextView) findViewById(R.id.timer3);
		timer3.setText("");

		TextView timer4 = (TextView) findViewById(R.id.timer4);
		timer4.setText("");

		// show() does not block; startGame runs later on the UI thread, after this method has
		// returned, so playedCards below is already set by then.
		new AlertDialog.Builder(this).setTitle("Start Game?").setMessage("Press Ok To Start.")

		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startGame();
			}
		}).show();

		playedCards = new ArrayList();
	}

	/**
	 * Plays the explosion frames over the bomb view, one every 100 ms, then hides it after 2.5 s.
	 */
	void playBombAnimation2() {

		// Looked up once and kept for later explosions.
		if(avatarImage1 == null) {
			avatarImage1 = (ImageView) findViewById(R.id.bombExp);
		}

		avatarImage1.setVisibility(View.VISIBLE);

		// Frames are decoded on a worker thread so the UI thread keeps drawing; only the handler
		// posts touch the view. bitmapResIds and bombFrames must be non-null before this is
		// called.
		Thread explodeThread = new Thread() {
			@Override
			public void run() {

				//Decode the frames.
				for(int i = 0; i < bitmapResIds.length; i++) {

					// A frame that fails to decode is skipped, so later frames move up one slot
					// and the animation simply runs shorter.
					try {
						bombFrames.add(BitmapFactory.decodeResource(getResources(), bitmapResIds[i]));
					} catch(OutOfMemoryError e) {

					} catch(Exception e) {

					}
				}

				//Show one frame every 100 ms.
				for(int i = 0; i < bombFrames.size(); i++) {

					final int b = i;

					// Each delay is counted from when the worker posts it, after all decoding,
					// while the 2500 ms hide timer below starts at once. A slow decode shortens
					// how many frames show before the hide.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Posts that fire after the hide runnable has cleared bombFrames would
							// read an empty list; the catch drops them. With 100 ms per frame, 26
							// or more frames already reach 2500 ms.
							try {
								avatarImage1.setImageBitmap(bombFrames.get(b));
							} catch(Exception e) {

							}
						}
					}, i * 100);
				}
			}
		};

		explodeThread.setPriority(Thread.MAX_PRIORITY);
		explodeThread.start();

		// Hides the view and frees the frames 2.5 s after the call, whatever number of frames was
		// shown.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Hide frame.
				avatarImage1.setVisibility(View.INVISIBLE);

				// Frames are added on every call, so the list must be cleared here or the next
				// explosion would replay the old frames first.
				bombFrames.clear();
				avatarImage1.setImageDrawable(null);
			}
		}, 2500);
	}

	/**
	 * Shows the text centered, drifts it up and left, then hides it.
	 */
	void showMessage(String message) {

		messageText.setText(message);

		// FrameLayout params assume messageText sits in a FrameLayout; gravity centers it there
		// before the move starts.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		messageText.setPadding(30, 5, 30, 5);

		messageText.setLayoutParams(params);

		messageText.setVisibility(View.VISIBLE);

		// Offsets are in pixels, not dp: the text drifts 180 left and 300 up over 3 s.
		Animation roll = new TranslateAnimation(0, -180, 0, -300);
		roll.setDuration(3000);
		AnimationSet moves = new AnimationSet(false);
		moves.addAnimation(roll);
		// With fill-after the text stays at the moved position until clearAnimation resets it.
		moves.setFillAfter(true);

		messageText.startAnimation(moves);

		// Runs 500 ms after the 3 s move ends, so the text rests in its final spot briefly before
		// hiding. messageText must be set before this is called.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Hide message text.
				messageText.setVisibility(View.INVISIBLE);
				messageText.clearAnimation();
			}
		}, 3500);
	}

}
