package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import java.net.Socket;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity{
	public class MessagesRunnable implements Runnable{
		private String[] messages;
		
		public MessagesRunnable(String[] messages){
			this.messages = messages;
		}
		@Override
		public void run() {
			showTournamentRound(messages);
		}
	}
	
	public class CommandRunnable implements Runnable{
		private String message;
		private int command;
		
		public CommandRunnable(String message, int command){
			this.message = message;
			this.command = command;
		}
		@Override
		public void run(){
			// Commands 1 to 4 pick the message view. Any other value does nothing.
			switch (command){
			case 1:
				showBottomMessage(message);
				break;
			case 2:
				showNextBanner(message);
				break;
			case 3:
				showCycledMessage(message);
				break;
			case 4:
				showNextMessageA(message);
				break;
			}
		}
	}
	
	public class SeatUpdateRunnable implements Runnable{
		private int firstValue;
		private int secondValue;
		private int thirdValue;
		private int fourthValue;
		
		public SeatUpdateRunnable(int firstValue, int secondValue, int thirdValue, int fourthValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
		}
		@Override
		public void run(){
			// Seats are updated in fixed order, first to fourth, one value each.
			updateFirstSeat(firstValue);
			updateSecondSeat(secondValue);
			updateThirdSeat(thirdValue);
			updateFourthSeat(fourthValue);
		}
	}
	
	RelativeLayout tableLayout;
	TextView alertView;
	TextView bottomMessageText;
	private AsyncHttpClient client;
	public class ReaderThread extends Thread{
		@Override
		public void run(){
			try{
				// Lines are handled on this thread as they arrive. Any exception ends the loop for
				// good and marks chat as no longer live.
				while(isConnected){
					String msg = socketReader.readLine();// read a line from socket
					if (msg!=null){
						handleServerMessage(msg);
					}
				}
			}
			catch (final SocketException e){
				chatLive = false;
			}
			catch (final IOException e){
				chatLive = false;
			}
			catch (final Exception e){
				chatLive = false;
			}
		}
	}
	String selectedFriendId;
	boolean autoPlay;
	String playerName;
	String userId;
	long messageCounter = 1;
	Socket socket2 = null;
	int tableNumber2 = 0;
	
	int avatarSize = 0;
	boolean chatActive;
	int[] bombExpFrames = null;
	int[] handCards = null;
	int[] bombFrameIds = null;
	int[] phoenixFrames = null;
	int[] handCards2 = null;
	ArrayList cardBitmaps = null;
	ArrayList bombExpBitmaps = null;
	ArrayList bombExpBitmaps2 = null;
	ArrayList bombBitmaps = null;
	ArrayList phoenixBitmaps = null;
	ArrayList playedCards2 = null;
	int playerCount = 0;
	ImageView avatar3, avatar5, avatarImageT, avatarImageU, avatar6;
	int turnIndex = 0;
	long cacheBuster = 0;
	String secKey;
	int roundNumber = 0;
	Date lastConnectTime;
	long buyIn = 0;
	Date lastFriendRequestTime = null;
	String lastMessage = "";
	ListView chatListBig = null;
	ListView playerListView = null;
	Activity activity;
	Integer cardCountLimit;
	private PopupWindow confirmPopup = null;
	private PopupWindow chatPopup = null;
	private PopupWindow chipTransferPopup = null;
	TextView penalty2cView;
	private PopupWindow confirmPopup3 = null;
	private PopupWindow errorPopup2 = null;
	
	//card images in the hand
    ImageView cardSlot1 = null;
    ImageView cardSlot2 = null;
    ImageView cardSlot3 = null;
    ImageView cardSlot4 = null;
    ImageView cardSlot5 = null;
    ImageView cardSlot6 = null;
    ImageView cardSlot7 = null;
    ImageView cardSlot8 = null;
    ImageView cardSlot9 = null;
    ImageView cardSlot10 = null;
    ImageView cardSlot11 = null;
    ImageView cardSlot12 = null;
    ImageView cardSlot13 = null;
	GameReadThread handPollThread = null;
	GameSendThread bombThread = null;
	private Handler uiHandler = new Handler();
	
	/**
	 * The gem checkboxes act as one exclusive choice among ids 1 to 8. This does nothing unless
	 * confirmPopup3 is showing.
	 */
	void selectGem(int id){
		if (id < 1 || id > 8){
			return;
		}
		if (confirmPopup3 == null){
			return;
		}
		if (!confirmPopup3.isShowing()){
			return;
		}
		View confirmView = confirmPopup3.getContentView();
		CheckBox redCbox = (CheckBox) confirmView.findViewById(R.id.redGemCbox);
		CheckBox bronzeCbox = (CheckBox) confirmView.findViewById(R.id.bronzeGemCbox);
		CheckBox silverCbox = (CheckBox) confirmView.findViewById(R.id.silverGemCbox);
		CheckBox goldCbox = (CheckBox) confirmView.findViewById(R.id.goldGemCbox);
		CheckBox dragonCbox = (CheckBox) confirmView.findViewById(R.id.dragonGemCbox);
		CheckBox phoenixCbox = (CheckBox) confirmView.findViewById(R.id.phoenixGemCbox);
		CheckBox iceCbox = (CheckBox) confirmView.findViewById(R.id.iceGemCbox);
		Button friendBtn = (Button) confirmView.findViewById(R.id.friendGemBtn);
		ImageView friendImage = (ImageView) confirmView.findViewById(R.id.friendGemImage);
		
		switch (id){
		case 1: //red
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 2: //bronze
			redCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);	
			phoenixCbox.setChecked(false);
			break;
		case 3: //silver
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);			
			phoenixCbox.setChecked(false);
			break;
		case 4: //gold
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 5: //dragon
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 6: //friend
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			break;
		case 7: //phoenix
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			break;
		case 8: //ice
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;			
		}
		
		//reset back to normal buttons
		switch (id){
		case 1:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break; 
		case 2:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 3:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 4:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 5:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break; 
		case 6:			
			// Id 6 has no checkbox. Its choice is shown by tinting the friend button opaque blue
			// and loading that friend's gems. Every other id puts the button and image back to
			// default.
			friendBtn.setBackgroundColor(0xFF0000FF);
			showFriendGems(selectedFriendId);
			break;
		case 7:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 8:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;				
		}
	}
	
	private View.OnClickListener closeFriendGemListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (getDialogPopup(gameTable.this) != null) {
				getDialogPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			sendChipsToPlayer();
		}
	};
	
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			selectGem(1);
		}
	};
	
	private View.OnClickListener closePopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			// Cleared before dismissing, so closing this popup turns off automatic reconnects.
			autoReconnect = false;
			if (getAlertPopup(gameTable.this)!=null){
				getAlertPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener chatColorCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			if (getAlertPopup(gameTable.this)!=null){
				// The reconnect only happens when the popup exists. The dismiss comes after the
				// reconnect has started.
				reconnectGame();
				getAlertPopup(gameTable.this).dismiss();
			}
		}
	};
	
	/**
	 * Frames are decoded off the UI thread, and frame n is posted at n*250 ms. The cleanup at 1400
	 * ms clears the list, so frames from index 6 (1500 ms) on find it empty. Their lookup throws
	 * and the catch swallows it.
	 */
	void playBombAnimation(){
		sendToApp(6);
		if (avatarImageT==null){
			avatarImageT = (ImageView) findViewById(R.id.bomb2);
		}
		
		avatarImageT.setVisibility(View.VISIBLE);
		
		avatarImageT.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < bombFrameIds.length; counter++){
					try {
						// A frame that fails to decode is skipped, so later frames shift down one
						// index and show earlier.
						bombBitmaps.add(BitmapFactory.decodeResource(
								getResources(), bombFrameIds[counter]));
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){
						
					}
				}
				
				for (counter=0; counter < bombBitmaps.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {
									try {
										avatarImageT.setImageBitmap((Bitmap) bombBitmaps
												.get(counter2));
									} 
									catch (Exception e) {

									}
								}

							}, counter * 250);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					// The second explosion starts here, chained to the end of this one rather than
					// to the last frame shown.
					playSecondBombExplosion();
					avatarImageT.setVisibility(View.INVISIBLE);
					bombBitmaps.clear();
					avatarImageT.setImageDrawable(null);
				}
		}, 1400);
	}
	
	/**
	 * At 100 ms per frame, only frames 0 to 24 can show before the 2500 ms cleanup.
	 */
	void playBombExplosion(){
		if (avatar3==null){
			avatar3 = (ImageView) findViewById(R.id.bombExp);
		}
		
		avatar3.setVisibility(View.VISIBLE);
				
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < bombExpFrames.length; counter++){
					try {
						bombExpBitmaps.add(BitmapFactory.decodeResource(
								getResources(), bombExpFrames[counter]));													
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){
						
					}
				}				

				for (counter=0; counter < bombExpBitmaps.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {
									try {
										avatar3.setImageBitmap((Bitmap) bombExpBitmaps
												.get(counter2));
									} 
									catch (Exception e) {

									}
								}

							}, counter * 100);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar3.setVisibility(View.INVISIBLE);	
					bombExpBitmaps.clear();
					avatar3.setImageDrawable(null);
				}
		}, 2500);
	}
	
	/**
	 * Within 3000 ms of lastConnectTime the second animation plays. Both animations reset
	 * lastConnectTime, so repeated calls under 3 s apart keep choosing the second one. Running out
	 * of memory in either path falls back to sendToApp(7).
	 */
	void playPhoenixEffects(){
		try {
			if ((new Date().getTime() - lastConnectTime.getTime()) < 3000){
				playSecondPhoenixAnimation();
			}
			else {
				playPhoenixAnimation();
			}
		}
		catch (OutOfMemoryError e){
			sendToApp(7);
		}
	}
	
	//toggles the selection highlight of a card in the hand
	void toggleCardSelected(int id){
		// Only slots 1 to 13 exist. A slot view that is still null is ignored.
		if (id <= 0 || id > 13){
			return;
		}
		ImageView imageview = null;
		switch (id){
		case 1:
			imageview = cardSlot1;
			break;
		case 2:
			imageview = cardSlot2;
			break;
		case 3: 
			imageview = cardSlot3;
			break;
		case 4:
			imageview = cardSlot4;
			break;
		case 5:
			imageview = cardSlot5;
			break;
		case 6:
			imageview = cardSlot6;
			break;
		case 7:
			imageview = cardSlot7;
			break;
		case 8:
			imageview = cardSlot8;
			break;
		case 9:
			imageview = cardSlot9;
			break;
		case 10:
			imageview = cardSlot10;
			break;
		case 11:
			imageview = cardSlot11;
			break;
		case 12:
			imageview = cardSlot12;
			break;
		case 13:
			imageview = cardSlot13;
			break;
		}
		
		if (imageview!=null){
			if (imageview.isSelected()){
				imageview.clearColorFilter();
				imageview.setSelected(false);
			}
			else {
				imageview.setSelected(true);
				// The selected state and the translucent yellow tint are always changed together.
				// isSelected() is what decides which way the next toggle goes.
				imageview.setColorFilter(Color.parseColor("#99FFFF00"));
			}
		}
	}


	/**
	 * Calls less than 1000 ms after the previous request are dropped. The timestamp is reset
	 * before the request is sent, so a failed request still opens a new window.
	 */
	void deleteFriend(String id){
		Date time = new Date();
		if (time.getTime() < lastFriendRequestTime.getTime()+1000){
			return;
		}
		lastFriendRequestTime = new Date();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", secKey);
		params.put("fbId", id);
		client.get("https://www.game-server.example/tienlen/delfriend.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onRetry(int retryNo) {
			}
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {		        	
				String reply = "";
				try {
					// If decoding fails, reply stays empty, which lands in the error branch below.
					reply = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {

	        	}
				if(!reply.contains("success")){					
					showErrorPopup("Sorry, there was an error contacting the server.");
				}
				// This runs even after an error reply. A transport failure in onFailure skips it.
				dismissInfoPopup2();
				refreshHand2();
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errerBody, Throwable error) {
	             showErrorPopup("Sorry, there was a server error. Please try again.");
		    }
		});
	}

	/**
	 * The checks run in order and the first match wins. A reply containing "success1" also
	 * contains "success", so it both logs the vote and requests the table.
	 */
	void handleVoteResponse(String reply) {
		if (reply == null) {
			showErrorPopup("Sorry, there was a server error. Please try again.");
			return;
		}

		if (reply.contains("4999")) {
			showErrorPopup("Sorry, you do not have enough chips. You have been given $4,999 chips for good luck.");
			appendChatMessage("660033", "Player " + playerName + " has been dropped from this game due to insufficient chips. This player has been given $4,999 chips for good luck.");
		}
		else if (reply.contains("Sorry")) {
			showErrorPopup(reply);
		}
		else {
			if (reply.contains("success")) {
				appendChatMessage("804000", "Player " + playerName + " has voted to start the game.");
			}

			// Sent for every reply that reached this branch, whether or not it contained
			// "success".
			sendPing();
			
			if (reply.contains("success1")) {
				sendTableRequest();
			}
		}
	}
	
	/**
	 * Returns the number of consecutive triples in cards, or 0 when the hand is not one unbroken
	 * run of them. Only sizes 9, 12 or 14 and up get past the size checks. Any card equal to 15
	 * makes the whole hand fail. Worked example: the values 3,3,3,4,4,4,5,5,5 give 3.
	 */
	int countTripleRuns(ArrayList cards) {
		int cardCount = cards.size();
		if (cardCount < 9) {
			return 0;
		}
		// These sizes cannot reach the loop at all, whatever the card values.
		if (cardCount == 10 || cardCount == 11 || cardCount == 13) {
			return 0;
		}
		ArrayList oCards = sortByValue(sortByRank(cards));
		if (oCards.contains(15)) {
			return 0;
		}
		int currentVal = (int) oCards.get(0);
		int currentVal2 = currentVal + 1;
		int currentIndex = 1;
		int cardId = 0;
		int tripleRuns = 0;
		// Each pass starts one past a triple's first card. It checks the next two cards against
		// the current value, then the card after them against value+1. So index 0 is never
		// rechecked. On the last triple the third check falls off the end and is skipped.
		for (cardId = 1; cardId < oCards.size(); cardId += 3) {
			currentIndex = (int) oCards.get(cardId);
			if (currentIndex != currentVal) {
				return 0;
			}
			if (cardId + 1 < oCards.size()) {
				currentIndex = (int) oCards.get(cardId + 1);
				if (currentIndex != currentVal) {
					return 0;
				}
			}
			if (cardId + 2 < oCards.size()) {
				currentIndex = (int) oCards.get(cardId + 2);
				if (currentIndex != currentVal2) {
					return 0;
				}
			}
			currentVal++;
			currentVal2++;
			tripleRuns++;
		}
		return tripleRuns;
	}

	
	public void showPlayerInfo(String chips, String wins, String fbUrl, String name){
        String message = "Table Number: " + tableNumber2 + "\n";
        NumberFormat nf = NumberFormat.getInstance();
    	// Grouping separators follow the default locale.
    	String buyInString = "" + nf.format(buyIn);
        message = message + "Buyin: " + buyInString + "\n";
        message = message + "Player Name: " + name + "\n";
        message = message + "Chips: " + chips + "\n";
        message = message + "Wins: " + wins + "\n";
        // The fbUrl argument is shown as the Rank line.
        message = message + "Rank: " + fbUrl + "\n";
        showInfo(message);
	}	

	/**
	 * Returns 1 only for exactly 13 string cards that all contain "h" or "d", or all contain "s"
	 * or "c". A card matching neither group counts toward neither, so it forces 0. A null entry
	 * throws on contains().
	 */
	int isSameSuitHand(ArrayList arg){
		if (arg == null){
			return 0;
		}
		
		int suitType = 0;
		
		if (arg.size() != 13){
			return 0;
		}
		
		int loopCounter = 0;
		int currentType1 = 0;
		int currentType2 = 0;
		String currentValue = null;
		
		for (loopCounter = 0; loopCounter < 13; loopCounter++){
			currentValue = (String) arg.get(loopCounter);
			if (currentValue.contains("h") || currentValue.contains("d")){				
				currentType1++;
			}
			else if (currentValue.contains("s") || currentValue.contains("c")){
				currentType2++;
			}
		}
		
		if (currentType1 == 13){
			suitType = 1;
		}
		else if (currentType2 == 13){
			suitType = 1;
		}
		
		return suitType; 
	}
	
	void playSecondBombExplosion(){
		if (avatar5==null){
			avatar5 = (ImageView) findViewById(R.id.bombExp2);
		}
		
		avatar5.setVisibility(View.VISIBLE);
		
		avatar5.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < handCards.length; counter++){
					try {
						bombExpBitmaps2.add(BitmapFactory.decodeResource(
								getResources(), handCards[counter]));							
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){

					}
				}
				for (counter=0; counter < bombExpBitmaps2.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {	
									try {
										avatar5.setImageBitmap((Bitmap) bombExpBitmaps2
												.get(counter2));
									} 
									catch (Exception e) {
										
									}
								}

							}, counter * 100);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();

		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar5.setVisibility(View.INVISIBLE);	
					bombExpBitmaps2.clear();
					avatar5.setImageDrawable(null);
				}
		}, 2500);
	}
	
	void playSecondPhoenixAnimation(){
		if (avatar6==null){
			avatar6 = (ImageView) findViewById(R.id.phoenix2);
		}
		
		avatar6.setVisibility(View.VISIBLE);
		
		avatar6.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		// Set before the frames load, so the 3000 ms window in playPhoenixEffects counts from the
		// start of this animation.
		lastConnectTime = new Date();
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < handCards2.length; counter++){
					try {
							playedCards2.add(BitmapFactory.decodeResource(
									getResources(), handCards2[counter]));
						}
						catch (OutOfMemoryError e){
							
						}
						catch (Exception e){
							
						}
					}
					for (counter=0; counter < playedCards2.size(); counter++){
						final int counter2 = counter;
						getHandler(gameTable.this).postDelayed(new Runnable() {								
									public void run() {
										try {
											avatar6.setImageBitmap((Bitmap) playedCards2
													.get(counter2));
										} 
										catch (Exception e){
											
										}
									}

									
								}, counter * 100);
					}
				}
		};

		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		sendToApp(7);

		// Unlike the bomb cleanups, this one leaves the last frame's bitmap set on the view.
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar6.setVisibility(View.INVISIBLE);
					playedCards2.clear();
				}
		}, 4000);

	}

	void playPhoenixAnimation(){
		if (avatarImageU==null){
			avatarImageU = (ImageView) findViewById(R.id.phoenix);
		}
		
		avatarImageU.setVisibility(View.VISIBLE);
		
		lastConnectTime = new Date();
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < phoenixFrames.length; counter++){
					try {
							phoenixBitmaps.add(BitmapFactory.decodeResource(
									getResources(), phoenixFrames[counter]));
						}
						catch (OutOfMemoryError e){
							
						}
						catch (Exception e){
							
						}
					}
					
					for (counter=0; counter < phoenixBitmaps.size(); counter++){
						final int counter2 = counter;
						getHandler(gameTable.this).postDelayed(new Runnable() {								
									public void run() {
										try {
											avatarImageU.setImageBitmap((Bitmap) phoenixBitmaps
													.get(counter2));
										} 
										catch (Exception e){
											
										}
									}

									
								}, counter * 100);
					}
				}
		};

		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		sendToApp(7);
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {								
					avatarImageU.setVisibility(View.INVISIBLE);
					phoenixBitmaps.clear();
				}
		}, 4000);
	}
	

	void showSendChipsButton(){
		// The button is only revealed while the transfer popup is showing. Otherwise the call is a
		// no-op.
		if (chipTransferPopup==null){
			return;
		}
		if (!chipTransferPopup.isShowing()){
			return;
		}
		final View confirmView = chipTransferPopup.getContentView();		
		
		Button sendBtn = (Button) confirmView.findViewById(R.id.sendChipsSendBtn);
		
		sendBtn.setVisibility(View.VISIBLE);		
	}	
	
	public void exitTable(){
		// State is reset before finish(). Result code 0 is RESULT_CANCELED, so the caller sees a
		// cancel whatever happened at the table.
		resetState2();
		setResult(0, new Intent());
		finish();
	}
	
	/**
	 * Returns 1 when at least 4 entries equal no2. Entries are unboxed to int, so a null entry
	 * throws.
	 */
	int hasFourOfKind(int no2, ArrayList cards){
		if (cards == null){
			return 0;
		}
		if (cards.size() < 4){
			return 0;
		}
		int matchedCards = 0;
		int counter = 0;
		
		for (counter = 0; counter < cards.size(); counter++){
			if ((int) cards.get(counter) == no2){
				matchedCards++;
			}
		}
		if (matchedCards >= 4){
			return 1;
		}
		else{
			return 0;
		}
	}

}
