package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for one card table. Each popup has one field; showing a popup first closes any copy
 * still on screen, then builds a new one, so a field is null whenever a build fails.
 */
public class gameTable extends Activity {
	//ui components
	boolean occupied1;
	TextView chatBox;
	boolean occupied2;
	TextView chatBox2;
	boolean occupied3;
	TextView chatBox3;
	boolean occupied4;

	//thread queues - for threads to talk
	ArrayList outgoingQueue;

	RelativeLayout tableLayout;
	
	//game player variables
	String playerName;
	String userId;
	String secKey;
	
    //Services
    private AsyncHttpClient httpClient;

	int popupWidth = 0;
	int popupHeight = 0;

	/**
	 * 15000 ms is 15 seconds.
	 */
	long timeoutMs = 15000;

	int newsProfileWidth = 0;
	int avatarSize = 0;

	int[] bombExpFrames = null;
	int[] bombFrames = null;
	int[] handCards = null;
	int[] bombFrameIds = null;
	ArrayList bombExpBitmaps = null;
	ArrayList animationFrames = null;
	ArrayList bombExpBitmaps2 = null;
	ArrayList bombBitmaps = null;

	int profileWidth = 0;
	int profileHeight = 0;

    boolean canDeal = false;
	boolean connected = false;
	boolean gameConnected = false;
    boolean canSit = true;
    boolean canPass = true;

	int pendingCount = 0;
	int retryCount = 0;

	Typeface typeface = null;

	boolean chatConnected = false;

    //Popups
    private PopupWindow friendPopup = null;
    private PopupWindow infoPopup = null;
    private PopupWindow errorPopup2 = null;
    private PopupWindow bombPopup = null;
	private PopupWindow quitPopup = null;

	//table card slots
	ImageView cardSlot3 = null;
	ImageView cardSlot4 = null;
	ImageView cardSlot6 = null;

	/**
	 * Both maps are keyed by card id. classifyHand reads ranks and maxCardValue reads values, so
	 * every card passed to them needs an entry here.
	 */
	Map cardRankMap = new HashMap();
	Map cardValueMap = new HashMap();

	String friendName = null;
	int declareWindowSize = 0;

	 private OnClickListener sendChipsListener = new OnClickListener() {
		    public void onClick(View v) {
		    	showSendChipsPopup(chatText2);
		    }
		};
	 
	 private OnClickListener declineFriendListener = new OnClickListener() {
	    public void onClick(View v) {
	    	showSendChipsPopup2(chatText2);
	    }
	};

    private OnClickListener fifthActionListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendHelpRequest(chatText2);
			
		}
    };

	private OnClickListener inviteToGameListener = new OnClickListener() {
	    public void onClick(View v) {
	    	sendFriendRequest(chatText2);
	    }
	};

	private OnClickListener closeSecondPopupListener = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getInvitePopup(gameTable.this) != null){
				getInvitePopup(gameTable.this).dismiss();
			}
	    }
	};

		private OnClickListener chatColorCancelListener = new OnClickListener() {
		    public void onClick(View v) {
		            if(getAlertPopup(gameTable.this) != null){
		            	// The reconnect starts before the alert closes, and only when the alert
		            	// popup is present.
		            	reconnectGame();
		    			getAlertPopup(gameTable.this).dismiss();
		    		}
		    }
		};

	private OnClickListener closeInfoPopupListener = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getChatPopup(gameTable.this) != null){
				getChatPopup(gameTable.this).dismiss();
			}
	    }
	};
	
	private OnClickListener chatCloseListener = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getChatPopup(gameTable.this) != null){
	    		// The player count is sent only when the popup is present, and before it is
	    		// dismissed.
	    		sendPlayerCount();
				getChatPopup(gameTable.this).dismiss();
			}
	    }
	};

		private OnClickListener dismissInfoListener = new OnClickListener() {
		    public void onClick(View v) {
		    	if(getInfoPopup(gameTable.this) != null){
					getInfoPopup(gameTable.this).dismiss();
				}
		    }
		};
	
	private OnClickListener closeChatListener = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getFriendPopup(gameTable.this) != null){
				getFriendPopup(gameTable.this).dismiss();
			}
	    }
	};
	 
	 //run with declare win
	 public class ShowDeclareWindowTask implements Runnable {
		    private String message;
		    private int left;
		    

		    /**
		     * Carries the arguments for showDeclareWindow so it can be posted as a Runnable; left
		     * becomes declareWindowSize.
		     */
		    public ShowDeclareWindowTask(String message, int left) {
		        this.message = message;
		        this.left = left;

		    }

		    public void run() {
				showDeclareWindow(message, left);

		     }
		 }
	
	/**
	 * Dispatches text by actionType: 1 action, 2 message, 3 side message, 4 cycling message. Any
	 * other value does nothing.
	 */
	public class ActionRunnable implements Runnable {
		private String text;
		private int actionType;

		public ActionRunnable(String text, int actionType) {
		        this.text = text;
		        this.actionType = actionType;
		    }

		public void run() {
			 switch (actionType) {
			    case 1:
			    	routeAction(text);
	            break;
			    
	    case 2:
	    	routeMessage(text);
            break;
            
	    case 3:
	    	showSideMessage(text);
            break;
            
	    case 4:
	    	showCyclingMessage(text);
            break;
         
	    default:
	    	break;
			    }
	     }
	 }
	 
	 //apply states
	 public class ApplyFourStatesTask implements Runnable {
		    private int backCards;
		    private int rightCards;
		    private int topCards;
		    private int leftCards;
		    

		    /**
		     * Card counts for the four seats, laid out in the order back, right, top, left.
		     */
		    public ApplyFourStatesTask(int backCards, int rightCards, int topCards, int leftCards) {
		        this.backCards = backCards;
		        this.rightCards = rightCards;
		        this.topCards = topCards;
		        this.leftCards = leftCards;

		    }

		    public void run() {
		    	layoutBackCards(backCards);
		    	layoutSeat2Cards(rightCards);
		    	layoutSeat3Cards(topCards);
		    	layoutSeat4Cards(leftCards);
		     }
		 }
	 
	 public class InstantWinTask implements Runnable {
		    private String firstText;
		    private String info;
		    

		    public InstantWinTask(String firstText, String info) {
		        this.firstText = firstText;
		        this.info = info;

		    }

		    public void run() {
		    	gameTable.showInstantWinAsync(gameTable.this, firstText, info);
		     }
		 }
	
	/**
	 * Sends chips to recId. A reply containing "Sorry," is shown as an error. Any other reply
	 * counts as success and may be echoed to chat.
	 */
	void sendChips(final String chipAmount, final String recId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("recId", recId);
		params.put("chipAmount", chipAmount);
		params.put("secKey", secKey);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendChips.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							// UTF-8 is a charset every Java platform must support, so the empty
							// catch is not reached in practice.
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						// The button is restored on success, on a "Sorry," reply and on failure,
						// so it never stays hidden after a request.
						showSendChipsButton();
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								showSuccess(debug2);
								//let chat window know what you sent
								//the part after "successfully" is passed on to the chat
							    String [] words = debug2.split("successfully",-1);
                                int length = words.length;
                                // A reply without "successfully" still shows the success popup,
                                // but nothing is added to chat.
                                if(length > 1){
								debug2 = playerName + " has " + words[1];
								appendChatMessage("0000A0",debug2);
                                }
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
						showSendChipsButton();
					}

				});
	}

	/**
	 * Reuses the friendPopup field. Any friend popup on screen is closed before the gem info
	 * replaces it.
	 */
	void showGemInfo() { 
		if(friendPopup != null  && friendPopup.isShowing()){
			 friendPopup.dismiss();
			}
		friendPopup = null;
		int width = popupWidth;

		LayoutInflater inflater = null;
		View layout = null;

		try {
			inflater = (LayoutInflater) getLayoutInflater();
			layout = inflater.inflate(R.layout.geminfo, null);

			friendPopup = new PopupWindow(layout, width, popupHeight, true);
			friendPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);

			closePopup.setOnClickListener(closeChatListener);

		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

public void showStandUpButton() {
		// your button visible
		Button myButton = (Button) findViewById(R.id.standUpBtn);
		myButton.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Returns the highest mapped value, or 0 for an empty list or when no value is above 0. For
	 * values 3, 9 and 5 it returns 9. A card with no entry fails on unboxing.
	 */
	int maxCardValue(ArrayList<Integer> cards) {
		int maxVal = 0;
		
		for(int i = 0; i < cards.size(); i++){
			int currentVal = (Integer) cardValueMap.get(cards.get(i));
			
			if(currentVal > maxVal){
				maxVal = currentVal;
			}
		}
		
		
		return maxVal;
	}
	
	/**
	 * Names the combination formed by exactly these cards, judged only by count. Counts of 0 or
	 * above 13 give "None".
	 */
	String classifyHand(ArrayList<Integer> cards) {
		String retVal = "None";
		
		int myStraightLength = 0;
		
		// Several hand sizes allow more than one shape. The checks run from first to last, and the
		// first match wins.
		switch(cards.size()){
			case 1 : retVal = "Single Card"; break;
			case 2 :
					if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1))){
						retVal = "Pair";
					}
					else{
						retVal = "None";
					}
					break;
			case 3 :
				// The all-same-rank test comes before the straight test, so three equal ranks are
				// never passed to getStraightLength.
				if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1)) && cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(2))){
					retVal = "Triple";
				}
				else{
					myStraightLength = getStraightLength(cards);
					
					if(myStraightLength == 3){
						retVal = "3 Card Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			// Four of a kind needs all four ranks equal to the first card's rank.
			case 4 : if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1)) && cardRankMap.get(cards.get(0)) ==
					cardRankMap.get(cards.get(2)) && cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(3))
					){
				retVal = "Four Of A Kind";
			}
			else{
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 4){
					retVal = "4 Card Straight";
				}
				else{
					retVal = "None";
				}
				}break;
			case 5 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 5){
					retVal = "5 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 6 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 6){
					retVal = "6 Card Straight";
				}
				else{
					// Six cards are tried as a straight first, then as three consecutive pairs.
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 3){
						retVal = "3 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			case 7 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 7){
					retVal = "7 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 8 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 8){
					retVal = "8 Card Straight";
				}
				else{
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 4){
						retVal = "4 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;	
			case 9 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 9){
					retVal = "9 Card Straight";
				}
				else{
					// Nine cards that are not a straight must form three triple runs.
					int myTripleStraightLength = countTripleRuns(cards);
					
					if(myTripleStraightLength == 3){
						retVal = "3 Three Of A Kind Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			
			case 10 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 10){
					retVal = "10 Card Straight";
				}
				else{
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 5){
						retVal = "5 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			case 11 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 11){
					retVal = "11 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 12 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 12){
					retVal = "12 Card Straight";
				}
				else{
					// Twelve cards are tried in this order: straight, six pairs, four triples,
					// three fours of a kind.
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 6){
						retVal = "6 Pairs Straight";
					}
					
					
					else{
						int myTripleStraightLength = countTripleRuns(cards);
						
						if(myTripleStraightLength == 4){
							retVal = "4 Three Of A Kind Straight";
						}
						else{
							int myHeoStraightLength = getQuadRunLength(cards);
							
							if(myHeoStraightLength == 3){
								retVal = "3 Four Of A Kind Straight";
							}
							else{
								retVal = "None";
							}
						}
						
						}
					}
				
				break;
			case 13 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 13){
					retVal = "13 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
				
			default :
				retVal = "None";
				break;
		}
		
		
		
		return retVal;
	}
	 
	 /**
	  * Same flow as sendChips, but it uses the sincere endpoint and restores the sincere chips
	  * button.
	  */
	 void sendChipsSincere(final String chipAmount, final String recId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("recId", recId);
		params.put("chipAmount", chipAmount);
		params.put("secKey", secKey);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendChipsSincere.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						showSincereChipsButton();
						
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								showSuccess(debug2);
								//let chat window know what you sent
								//the part after "successfully" is passed on to the chat
								String [] words = debug2.split("successfully",-1);
                                int length = words.length;
                                if(length > 1){
								debug2 = playerName + " has " + words[1];
								appendChatMessage("0000A0",debug2);
                                }
								
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
						showSincereChipsButton();
				
					}

				});
	}

	 /**
	  * Shows error in the info popup, replacing any info popup already on screen.
	  */
	 void showInfo(String error) {

		 if(infoPopup != null  && infoPopup.isShowing()){
			 infoPopup.dismiss();
			}
		 infoPopup = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.info, null);
					
				infoPopup = new PopupWindow(layout, width, popupHeight, true);
			infoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(dismissInfoListener);
			
			TextView errorTxt = (TextView) layout.findViewById(R.id.errorInfo);
			
			errorTxt.setText(error);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
			
		}
	
	public void showStartButton() {
		// your button visible
		Button myButton = (Button) findViewById(R.id.startBtn);
		myButton.setVisibility(View.VISIBLE);
	}

	// text shown for each kind of instant win
	String getInstantWinText(int winType) {
		switch(winType){
			case 1 : return "4 Heos = 3X Winnings";
			case 2 : return "13 Card Straight = 4X Winnings";
			case 3 : return "12 Card Straight = 2X Winnings";
			case 4 : return "5 Pair Straight = 3X Winnings";
			case 5 : return "6 Pairs = 2X Winnings";
			case 6 : return "3 FourOfAKind = 3X Winnings";
			case 7 : return "13 Cards Same Color = 1.5X Winnings";
			default : return "Unknown";
		}
	}
	
	void loadBackImages() {

		if (!isTablet(gameTable.this)) {
			// handle small screen here
			bombFrames = new int[] { R.drawable.bb1fs8, R.drawable.bb2fs8,
					R.drawable.bb3fs8, R.drawable.bb4fs8, R.drawable.bb5fs8,
					R.drawable.bb6fs8, R.drawable.bb7fs8, R.drawable.bb8fs8 };
		} else {
			bombFrames = new int[] { R.drawable.bomb1hdfs8,
					R.drawable.bomb2hdfs8, R.drawable.bomb3hdfs8,
					R.drawable.bomb4hdfs8, R.drawable.bomb5hdfs8,
					R.drawable.bomb6hdfs8, R.drawable.bomb7hdfs8,
					R.drawable.bomb8hdfs8 };
		}

		// This assigns the same array, not a copy, so a change through either field is seen by
		// both.
		bombFrameIds = bombFrames;

		// Capacity only. Both lists start empty, with room for the 8 frames.
		animationFrames = new ArrayList(bombFrames.length);
		bombBitmaps = new ArrayList(bombFrameIds.length);
	}

	/**
	 * Sends a help request for fbId. The friend gem indicator is shown before the request and
	 * hidden again in both callbacks.
	 */
	void sendHelpRequest(final String fbId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("fbId", fbId);
		params.put("secKey", secKey);

		setFriendGemVisible(1);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendfriendgemnonfb.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						setFriendGemVisible(0);
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								// friendName is read when the reply arrives, so it names whoever
								// is stored then, not at call time.
								showSuccess("You successfully sent a help request to " + friendName);
								//let chat window know what you sent
								debug2 = playerName + " has sent a help request to player " + friendName;
								appendChatMessage("0B610B",debug2);
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						setFriendGemVisible(0);
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
					}

				});
	}

	public void showSubmitButtons() {
		// your buttons visible
		Button submitButton = (Button) findViewById(R.id.submitCardsBtn);
		submitButton.setVisibility(View.VISIBLE);
		Button passButton = (Button) findViewById(R.id.passCardsBtn);
		passButton.setVisibility(View.VISIBLE);
	}
	
	void loadProfileSizes() {
	    profileWidth = getResources().getInteger(R.integer.profileWidth);
	    profileHeight = getResources().getInteger(R.integer.profileHeight);
	    // The news width uses the same resource as profileWidth.
	    newsProfileWidth = getResources().getInteger(R.integer.profileWidth);
	    avatarSize = getResources().getInteger(R.integer.profileImageNewsSize);
	}
	
	void loadExpFrames() {

		// Both branches choose the same 15 explosion frames.
		if (!isTablet(gameTable.this)) {
			// handle small screen here
			bombExpFrames = new int[] { R.drawable.exp1fs8, R.drawable.exp2fs8,
					R.drawable.exp3fs8, R.drawable.exp4fs8, R.drawable.exp5fs8,
					R.drawable.exp6fs8, R.drawable.exp7fs8, R.drawable.exp8fs8,
					R.drawable.exp9fs8, R.drawable.exp10fs8,
					R.drawable.exp11fs8, R.drawable.exp12fs8,
					R.drawable.exp13fs8, R.drawable.exp14fs8,
					R.drawable.exp15fs8 };
		}

		else {

			bombExpFrames = new int[] { R.drawable.exp1fs8, R.drawable.exp2fs8,
					R.drawable.exp3fs8, R.drawable.exp4fs8, R.drawable.exp5fs8,
					R.drawable.exp6fs8, R.drawable.exp7fs8, R.drawable.exp8fs8,
					R.drawable.exp9fs8, R.drawable.exp10fs8,
					R.drawable.exp11fs8, R.drawable.exp12fs8,
					R.drawable.exp13fs8, R.drawable.exp14fs8,
					R.drawable.exp15fs8 };
		}

		// handCards shares the array with bombExpFrames.
		handCards = bombExpFrames;

		bombExpBitmaps = new ArrayList(bombExpFrames.length);
		bombExpBitmaps2 = new ArrayList(handCards.length);
	}

	
	void sendKeepAlive() {

		// The keep-alive frame is this code, "|0|", a NUL character, then CRLF.
		String tempText1 = new String("2067340185000"+"|" + "0" + "|" + '\0' + "\r\n");
		
		// The frame is only queued for another thread to send. With no queue it is dropped without
		// notice.
		if(outgoingQueue != null){
		outgoingQueue.add(tempText1);
		}

	}

	 /**
	  * Shows the instant-win declare popup. The declare button reuses chatCloseListener, so
	  * confirming sends the player count.
	  */
	 void showDeclareWindow(String chatCount, int counter) {

		 if(bombPopup != null  && bombPopup.isShowing()){
			 bombPopup.dismiss();
			}
		 bombPopup = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;
			// Set before the popup is built, so counter is kept even if inflation fails.
			declareWindowSize = counter;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.instantwindeclare, null);
					
	        bombPopup = new PopupWindow(layout, width, popupHeight, true);
			bombPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(closeInfoPopupListener);
			
			Button confirmBombs = (Button) layout.findViewById(R.id.declareBtn);
			
			confirmBombs.setOnClickListener(chatCloseListener);
			
			TextView showCount = (TextView) layout.findViewById(R.id.declareTitleSub);
			
			showCount.setText(chatCount);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
			
		}
	
	/**
	 * Shows a success popup in errorPopup2, replacing any that is on screen. Its close button uses
	 * closeSecondPopupListener.
	 */
	void showSuccess(String error) 
	{
		if(errorPopup2 != null  && errorPopup2.isShowing()){
			 errorPopup2.dismiss();
			}
			errorPopup2 = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.success, null);
					
			errorPopup2 = new PopupWindow(layout, width, popupHeight, true);
			errorPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(closeSecondPopupListener);
			
			TextView errorTxt = (TextView) layout.findViewById(R.id.successInfo);
			errorTxt.setTypeface(typeface);
			errorTxt.setText(error);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
	}
	
	/**
	 * Clears highlight and selection on all 13 hand slots. Every slot must already be bound, or
	 * the first unbound one throws.
	 */
	void clearCardSelection(){
		
		cardSlot1.clearColorFilter();
		cardSlot1.setSelected(false);
		
		cardSlot2.clearColorFilter();
		cardSlot2.setSelected(false);
		
		cardSlot3.clearColorFilter();
		cardSlot3.setSelected(false);
		
		cardSlot4.clearColorFilter();
		cardSlot4.setSelected(false);
		
		cardSlot5.clearColorFilter();
		cardSlot5.setSelected(false);
		
		cardSlot6.clearColorFilter();
		cardSlot6.setSelected(false);
		
		cardSlot7.clearColorFilter();
		cardSlot7.setSelected(false);
		
		cardSlot8.clearColorFilter();
		cardSlot8.setSelected(false);
		
		cardSlot9.clearColorFilter();
		cardSlot9.setSelected(false);
		
		cardSlot10.clearColorFilter();
		cardSlot10.setSelected(false);
		
		cardSlot11.clearColorFilter();
		cardSlot11.setSelected(false);
		
		cardSlot12.clearColorFilter();
		cardSlot12.setSelected(false);
		
		cardSlot13.clearColorFilter();
		cardSlot13.setSelected(false);
	}
}
