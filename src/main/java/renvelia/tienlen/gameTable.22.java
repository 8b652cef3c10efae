package renvelia.tienlen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity {

	boolean tableReady;
	ArrayList player2Cards;
	ArrayList player3Cards;
	ArrayList player4Cards;
	TextView chipsText;
	String player1Name;
	String player2Name;
	String player3Name;
	String player4Name;
	String playerName;
	TextView statusText;
	String userId;
	String gameId;
	TextView countdownText;
	private AsyncHttpClient httpClient;
	String player1Id;
	String player2Id;
	TextView timerText;
	ListView chatListView;
	String player3Id;
	TextView messageText;
	String player4Id;
	TextView refund4bView;
	TextView scoreText;
	ImageView leftAvatar;
	TextView tableInfoText;
	ImageView topAvatar;
	TextView betText;
	ImageView rightAvatar;
	TextView bidText;
	ChatAdapter chatAdapter;
	TextView roundText;
	Button sendButton;
	int tableNumber = 0;
	int popupWidth = 0;
	int popupHeight = 0;
	int cardCount = 0;
	int actionCardsWidth = 0;
	long pingIntervalMillis = 15000L;
	int[] handCards = null;
	int[] tableCards = null;
	long cacheBuster = 0L;
	boolean isTournament = false;
	boolean isNewRound = true;
	String payoutText = null;
	Integer chipCount = 0;
	int actionCardsX = 0;
	int roundNumber = 0; // Tracks how many rounds to hide action card movements.
	int turnCounter = 0;
	int chatSeatIndex = 0;
	boolean player1Ready = false;
	boolean player2Ready = false;
	boolean player3Ready = false;
	boolean player4Ready = false;
	Date lastActionTime5 = new Date();
	int passCount = 0;
	int playCount = 0;
	int turnCount = 0;
	int lastPlayerSeat = 0;
	int lastPlayCount = 0;
	ListView onlineListView = null;
	ListView friendListView = null;
	ListView historyListView = null;
	private PopupWindow colorPopup = null;
	private PopupWindow infoPopup = null;
	private PopupWindow confirmPopup = null;
	private PopupWindow menuPopup = null;
	private PopupWindow settingsPopup = null;
	private PopupWindow abusePopup = null;
	private PopupWindow messagePopup = null;
	ArrayList playedCards = null;
	ArrayList selectedCards = null;
	int selectedCount = 0;

	private Handler uiHandler = new Handler();
	
	private View.OnClickListener popupOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			
			// Resets the table before dismissing the popup, then pings. This does nothing if the
			// popup getter returns null.
			if(getInstantWinPopup(gameTable.this) != null) {
				resetTable(0,0);
				getInstantWinPopup(gameTable.this).dismiss();

				sendPing();
			}
		}
	};	
	
	private View.OnClickListener instantWinAgainListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			// This order differs from popupOkListener: dismiss first, then start a new game, then
			// reset and ping.
			if(getInstantWinPopup(gameTable.this) != null) {

				getInstantWinPopup(gameTable.this).dismiss();
				startNewGame();
				resetTable(0,0);
				sendPing();
			}
		}
	};	
	
	private View.OnClickListener confirmPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			
			// Same sequence as popupOkListener, but for the win popup.
			if(getWinPopup(gameTable.this) != null) {

				resetTable(0,0);
				getWinPopup(gameTable.this).dismiss();

				sendPing();
			}
		}
	};	
	private View.OnClickListener sendChipsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			showSendChipsPopup(chatText2);
		}
	};	
	private View.OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			sendFriendRequest(chatText2);
		}
	};	
	
	private View.OnClickListener dismissPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			if(getBetPopup(gameTable.this) != null) {

				getBetPopup(gameTable.this).dismiss();

			}
		}
	};
	private View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			submitAbuseReport();
		}
	};
	
    public class ReaderThread extends Thread
    {
        @Override
        public void run()
        {
        	String message = "";

        	try

        	{

	        	// The loop ends only when isConnected turns false or a read throws. A null line is
	        	// skipped and reading continues.
	        	while(isConnected == true) {
	
	        		message = socketReader.readLine();
	
	
	        		if(message != null) { 
	        			// This runs on the reader thread, not the UI thread.
	        			handleServerMessage(message);
	        		}
	        	} 
	
        	} catch (SocketException sex) {
        		
        		// Any failure while reading marks chat as down and ends this thread.
        		chatLive = false;
        		
        	} catch (IOException ioe)
        	{
        		chatLive = false;
        	} catch (Exception e) {
        		chatLive = false;
        	}
        }
    }
    
	public void hideBlackProfile(int seat)
    {

    	ImageView frameIV = null;
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1black);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2black);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3black);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4black);
        }
        
        // Seats outside 1 to 4 leave frameIV null, so nothing is hidden.
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
        
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1frblack);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2frblack);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3frblack);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4frblack);
        }
        
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
    }
    
    void loadCacheMarker() { // Load cache marker.

		// Mode 0 is the private preference mode. A missing key reads as 1.
		SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage", 0);
		
		cacheBuster = settings.getLong("mobileCacheMarker", 1);

    }

    void showPlayer2BackCards(final int cards) {

		layoutPlayer2Cards(cards);

		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p2backcards);

		// Center the card stack in its 178dp area.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);

		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
			
		layout.setVisibility(View.VISIBLE);
    		
    }
 
    void showFloatingStatus(String newStatus)
    {

    	// Rotates 1, 2, 3, 1, ... across three floating labels, so back-to-back statuses land on
    	// different views. Starting from 0, the first call uses label 1.
    	chatSeatIndex++;
    	
    	if(chatSeatIndex > 3)
    		chatSeatIndex = 1;
    	
    	switch(chatSeatIndex) {
    	
		
			case 1:
				showCountdownStatus(newStatus);
				break;
				
			case 2:
				showRefundStatus(newStatus);
				break;
				
			case 3:
				showBidStatus(newStatus);
				break;
    	}
    }
    
	public int dpToPixels(int pixelsrc)
	{
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		// Scales by the physical horizontal dpi over 160, not the density bucket. At xdpi 320, 10
		// becomes 20.
		float scale = (float) ((float) metrics.xdpi/160.0f);
		int dp = Math.round(pixelsrc*scale);
		return dp;
	}
	
	public void hideProfileFrame(int seat)
    {

    	ImageView frameIV = null;
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1fr);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2fr);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3fr);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4fr);
        }
        
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
    }
    
	void showReportAbusePopup(String seatHistory2) { // Report abuse.
		
		// Null, empty and "-1" are ignored; "-1" is the empty-seat id.
		if(seatHistory2 == null || seatHistory2.equals("") || seatHistory2.equals("-1")) {

			return;
			
		}
		
		// Any earlier abuse popup is closed first, so only one is open at a time.
		if(abusePopup != null && abusePopup.isShowing())
			abusePopup.dismiss();

		try {
			LayoutInflater inflater = getLayoutInflater();

			View layout = inflater.inflate(R.layout.reportabuse, null);

			// Focusable is true, so the popup takes key and touch input while open.
			abusePopup = new PopupWindow(layout, popupWidth, popupHeight , true);
			
			abusePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout.findViewById(R.id.closeBtn);
			
			dismissInfoBtn.setOnClickListener(dismissPopupListener);
			
			Button hmBtn = (Button) layout.findViewById(R.id.submitBtn);

			hmBtn.setOnClickListener(refreshListener);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void showPlayer3BackCards(final int cards) {

		layoutPlayer3Cards(cards);

		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p3backcards);
			
		// Same centering as seat 2. For example, 5 cards gives (178-90)/2 = 44.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);
		
		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
		
		layout.setVisibility(View.VISIBLE);

	}
	
	void showCountdownStatus(String newStatus) {

		countdownText.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		newParms.gravity = Gravity.CENTER;
		countdownText.setPadding(30,5,30,5);
		countdownText.setLayoutParams(newParms);
		countdownText.setVisibility(View.VISIBLE);

		// The label moves 180 px left and 300 px down over 3 seconds.
		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		// Fill-after keeps the label at the end position until the delayed runnable clears it.
		animationSet.setFillAfter(true);

		countdownText.startAnimation(animationSet);

	    // 3500 ms is 500 ms longer than the animation, so the label rests at its end point before
	    // hiding. clearAnimation puts it back at its layout position for the next status.
	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
	    		countdownText.setVisibility( View.INVISIBLE );
				countdownText.clearAnimation();
	         }
	    }, 3500 ); 	
	}
    
	void measureCardWidth() { // Measure card width.
		
		boolean isVis = false;
		
		ImageView fc1 = (ImageView) findViewById(R.id.p1facecard1);
		
		// The card may be hidden; it is shown only long enough to read its width, then its earlier
		// visibility is restored.
		if(fc1.getVisibility() == View.VISIBLE) 
			isVis = true;
		
		if(isVis == false)
			fc1.setVisibility(View.VISIBLE);
		
		// The width is stored in cardCount after conversion by pixelsToDp.
		cardCount  = pixelsToDp(fc1.getWidth());

		if(isVis == false)
			fc1.setVisibility(View.INVISIBLE);
	}
    
    public void hideAllProfileFrames()
    {
    	hideProfileFrame(1);
        hideProfileFrame(2);
        hideProfileFrame(3);
        hideProfileFrame(4);
    }
    
    void requestMorePlayers() { // Request more players.
    	
    	// The checks run in this order: tournament table, no game running (chipCount 0), then
    	// caller seated.
    	if(isTournament == false) {

    		showErrorPopup("Sorry, this option is only for Tournament tables.");
			return;

    	}

    	if(chipCount != 0) {

			showErrorPopup("Sorry, game is already in progress.");
			return;

    	}
    	
    	// A seat index of 0 or less means the caller is not sitting at this table.
    	if(getMySeatIndex() <= 0) {

			showErrorPopup("Sorry, you must be sitting on the table to perform this request.");
			return;

    	}
    	
		int noPlayersAmount = 0;
		
		// Only seats whose id is exactly "-1" count as empty. Seats cleared to "" by resetTable
		// are not counted.
		if(player1Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player2Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player3Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player4Id.equals("-1")) {
			noPlayersAmount++;
		}
		
		// At least one player is always requested, even when no seat reads "-1".
		if(noPlayersAmount == 0)
			noPlayersAmount = 1;
		
		String friendRequestText = "Notice: Player " + playerName + " is requesting " + noPlayersAmount + " more player(s) for " + payoutText + " tournament table number: " + tableNumber;
			
		RequestParams params = new RequestParams();
			
		params.put("userId", userId);
		params.put("tableNum", "" + tableNumber);
		params.put("chatMsg", friendRequestText);
		
		httpClient.get("https://games.example/api/requestplayers.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// called before request is started
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String successMessage = ""; // Success/error.
				
				try {
					successMessage = new String(response, "UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					successMessage  = "";
				}
				
				// The match is case-sensitive. Any other reply, including an empty one from a
				// decoding failure, is shown as an error.
				if(successMessage.contains("Success")) {

					showSuccess(successMessage);

				}
				else {

					showErrorPopup(successMessage);
				}
				
				// The info popup is dismissed only when a response arrives, not on failure.
				dismissInfoPopup();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

				showErrorPopup("Sorry, there was a server error. Please try again.");
			}
			
			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});
    	
    	
    }
    
	void showPlayer4BackCards(final int cards) {

    	layoutPlayer4Cards(cards);
    	
		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p4backcards);
		
		// Same centering as seats 2 and 3, using the 11-per-card step and 35 for the last full
		// card.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);
	
		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
		
		layout.setVisibility(View.VISIBLE);

    	
	}
	
	void showRefundStatus(String newStatus) {
		
		refund4bView.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		newParms.gravity = Gravity.CENTER;
		
		refund4bView.setPadding(30,5,30,5);
		
		refund4bView.setLayoutParams(newParms);
		
		refund4bView.setVisibility(View.VISIBLE);

		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		animationSet.setFillAfter(true);
		
		refund4bView.startAnimation(animationSet);	
		
	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
		    		refund4bView.setVisibility( View.INVISIBLE );
		    		refund4bView.clearAnimation();
	         }
	    }, 3500 ); 	
	}
	
    public void clearStatics()
    {


    	Tienlen.clearStatics();
    	
    }
    
	public void hideActionButtons() {

		((Button) findViewById(R.id.sortBtn)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.clearBtn)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.resyncBtn)).setVisibility(View.INVISIBLE);
		return;
	}
	
	void reserveSeat(int seatnum) {

		// On tournament tables this returns silently with no request and no popup.
		if(isTournament)
			return;
		
		RequestParams params = new RequestParams();
		
		String newSeat = "" + seatnum;
		
    	params.put("userId", userId);
    	params.put("seatNum", newSeat);
    	params.put("gameId", gameId);

        httpClient.get("https://games.example/api/reserveSeat.php", params, new AsyncHttpResponseHandler() {
	    	
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	
            	String success;
            	
            	try {
            		success = new String(response, "UTF-8");
            	} catch(UnsupportedEncodingException e) { success = ""; }
            	
            	// The ping is sent before the result popup, on both success and failure.
            	sendPing();
            	
            	// Only the lowercase "success" is matched here. Any other text, including an empty
            	// one, is shown to the user as the error.
            	if(success.contains("success") == false) {
            		
            		showErrorPopup(success);

            	}
            	else { 
            		
            		showSuccess("You have successfully reserved this seat. Please wait until the current game finishes to start playing.");
            		refreshTable();
            	}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	
            	
            	sendPing();
            	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
		
	}
	
	void showChatBig() {
		
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.chatBig);
		mLayout.setVisibility(View.VISIBLE);
	}
	void showBidStatus(String newStatus) {

		bidText.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		newParms.gravity = Gravity.CENTER;
		bidText.setPadding(30,5,30,5);
		bidText.setLayoutParams(newParms);
		bidText.setVisibility(View.VISIBLE);

		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		animationSet.setFillAfter(true);

		bidText.startAnimation(animationSet);

	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
	    		bidText.setVisibility( View.INVISIBLE );
	    		bidText.clearAnimation();
	         }
	    }, 3500 ); 	
	}
    
	void measureActionCards() { // Measure action cards before you move them.
		
		// Measures only once. Setting roundNumber to 1 makes later calls no-ops until something
		// resets it.
		if(roundNumber == 0) {
			
			RelativeLayout controlLayout = (RelativeLayout) findViewById(R.id.ActionCardsCards); 
			
			int[] position = new int[2];
			
			controlLayout.getLocationOnScreen(position);
			
			// The width is converted by pixelsToDp, while actionCardsX stays in raw screen pixels.
			actionCardsWidth = pixelsToDp(controlLayout.getWidth());
			actionCardsX = position[0];
					
			roundNumber = 1;
			
		}
	}
	
	public void idle()
	{
		
	}

	/**
	 * keepPlayers == 1 keeps names, ids and ready flags. clearSeats == 1 also clears the cards at
	 * all four seats. Other values skip those steps.
	 */
	void resetTable(int keepPlayers, int clearSeats) {

		hideBlackProfile(1);
		hideBlackProfile(2);
		hideBlackProfile(3);
		hideBlackProfile(4);
		hideAllProfileFrames();

		if(clearSeats == 1) {
			clearSeatCards(1);
			clearSeatCards(2);
			clearSeatCards(3);
			clearSeatCards(4);
		}

		hideTurnIndicators();
		// A zero chipCount is what requestMorePlayers takes as no game in progress.
		chipCount = 0;

		// Keep the seated players when keepPlayers is 1.
		if(keepPlayers != 1) {
			player1Name = "";
			player2Name = "";
			player3Name = "";
			player4Name = "";
			player1Id = "";
			player2Id = "";
			player3Id = "";
			player4Id = "";
			player1Ready = false;
			player2Ready = false;
			player3Ready = false;
			player4Ready = false;
			resetPlayerViews();
			resetSeat1();
			resetSeat2();
			resetSeat3();
			resetSeat4();
		}

		if(selectedCards != null)
			selectedCards.clear();

		if(playedCards != null)
			playedCards.clear();

		clearActionCards();
		clearTableCards();
		selectedCount = 0;
		isNewRound = true;
		turnCount = 0;
		passCount = 0;
	}
    
	void showColorPopup() {

		if(colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
		
		// Cleared first, so if inflation throws, colorPopup stays null rather than pointing at a
		// dismissed window.
		colorPopup = null;
		
		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.color, null);
			colorPopup = new PopupWindow(layout,popupWidth,popupHeight,true);
			
			colorPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout.findViewById(R.id.closeBtn);
			
			dismissInfoBtn.setOnClickListener(popupCancelListener);
			
			Button colorblack = (Button) layout.findViewById(R.id.colorblack);
			colorblack.setOnClickListener(blackColorListener);

			Button blueColor2 = (Button) layout.findViewById(R.id.colorblue);
			blueColor2.setOnClickListener(blueChatListener);
			
			Button purpleColor = (Button) layout.findViewById(R.id.colorpurple);
			purpleColor.setOnClickListener(purpleChatListener);
			
			Button orangeColor = (Button) layout.findViewById(R.id.colororange);
			orangeColor.setOnClickListener(orangeColorListener);
			
			Button angryColor = (Button) layout.findViewById(R.id.colorangry);
			angryColor.setOnClickListener(angryColorListener);
			
			Button brownColor = (Button) layout.findViewById(R.id.colorbrown);
			brownColor.setOnClickListener(brownColorListener);
			
			Button blueberryColor = (Button) layout.findViewById(R.id.colorblueberry);
			blueberryColor.setOnClickListener(blueberryColorListener);
			
			Button forestColor = (Button) layout.findViewById(R.id.colorforest);
			forestColor.setOnClickListener(forestColorListener);
			
			Button mochaColor = (Button) layout.findViewById(R.id.colormocha);
			mochaColor.setOnClickListener(mochaColorListener);
			
			Button loveColor = (Button) layout.findViewById(R.id.colorlove);
			loveColor.setOnClickListener(loveColorListener);
			
			Button springColor = (Button) layout.findViewById(R.id.colorspring);
			springColor.setOnClickListener(springColorListener);
			
			Button happyColor = (Button) layout.findViewById(R.id.colorhappy);
			happyColor.setOnClickListener(happyColorListener);
			
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	void showSendChipsPopup(String friendPlayerId) {

		// Null, empty and "-1" are ignored, as in showReportAbusePopup.
		if (friendPlayerId == null
				|| friendPlayerId.equals("")
				|| friendPlayerId.equals("-1")) {

			return;

		}

		// Any earlier chip popup is closed before a new one is created.
		if (chipTransferPopup != null && chipTransferPopup.isShowing())
			chipTransferPopup.dismiss();

		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.sendchips, null);
			chipTransferPopup = new PopupWindow(layout, popupWidth, popupHeight, true);

			chipTransferPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout
					.findViewById(R.id.sendChipsCloseBtn);

			dismissInfoBtn.setOnClickListener(closeFriendGemListener);

			Button hmBtn = (Button) layout.findViewById(R.id.sendChipsSendBtn);

			hmBtn.setOnClickListener(refreshListener2);

			final EditText editText = (EditText) layout
					.findViewById(R.id.sendChipsEditText);

			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The Done key sends directly. Returning false leaves the event unconsumed, so
					// default handling still runs.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						sendChipsToTable();

					}
					return false;
				}
			});

			updateChipsInfo(userId);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
    /**
     * Backs the chat list. Each entry is cast to ChatMessage, and getItem returns the position,
     * not the message.
     */
    class ChatAdapter extends BaseAdapter {
    	
    	public ArrayList messages = new ArrayList();
    	
    	public ChatAdapter() { 
    		// Replaces the list the field initializer already created.
    		messages = new ArrayList();
    		
    	}
    	
    	@Override
    	public int getCount() {
    		return messages.size();
    	}
    	@Override
    	public Object getItem(int position) {
    		return position;
    	}
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	@Override
    	public View getView(int position, View view, ViewGroup parent) {
    		View v = view;
    		
    		if(v == null)
    			v = getLayoutInflater().inflate(R.layout.simplechatitem, null);

    		if(v != null) {
    			
    			// Positions beyond the list leave a recycled view's old text in place.
    			if(position < messages.size()) {
    				// This cast needs the root of simplechatitem to be a TextView.
    				TextView chatItemText = (TextView) v;
    				chatItemText.setText(((ChatMessage) messages.get(position)).text );
    				
    				String theColor = ((ChatMessage) messages.get(position)).color;
    				
    				String colorStatus = "#000000";
    				
    				// Only a six-character value is used, with "#" prepended. Anything else shows
    				// black. A six-character value that is not hex makes Color.parseColor throw.
    				if(theColor != null && theColor.length() == 6)  {
    					colorStatus = "#" + theColor;
    					
    				}
    					
    				chatItemText.setTextColor( Color.parseColor(colorStatus));
    				

    			}
    		}

    		return v;
    	}
    }
}
