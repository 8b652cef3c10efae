package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

// This file is one section of a larger table activity class. This section covers the top
// message and popup handling, the chat and news lists, the player-profile highlighting,
// card-hand updates, and the server message reader. It uses these members declared elsewhere:
//   boolean canPass
//   boolean canDeal
//   BufferedReader socketReader
//   ChatAdapter chatAdapter
//   boolean isConnected
//   boolean chatLive
//   void sendFriendRequest(String text)
//   void selectGem(int gemId)
//   void submitRating()
//   void showErrorPopup(String text)
//   void exitTable()
//   int countActivePlayers(ArrayList list)
//   void connectChat()
//   void showSuccess(String text)
//   void appendChatMessage(String color, String text)
//   void sendPing()
//   void showNewsPopup(int index)
//   int getMySeatIndex()
//   void setLoading(int state)
//   void loadRateInfo(String text)
//   void showPlayer1Message(String text) .. void showPlayer4Message(String text)
//   void showPlayer1Action(String text) .. void showPlayer4Action(String text)
//   void hideTimer(int seat)
//   void showPassIndicator(int seat)
//   int hasTriple(int value, ArrayList cards)
//   int hasSpecialHand(int value, ArrayList cards)
//   int isDragonHand(ArrayList cards)
//   int countStraight(ArrayList cards)
//   int isSameSuitHand(ArrayList cards)
//   String stripHtml(String text)
//   static PopupWindow getGemPopup(gameTable table)
//   static PopupWindow getQuitPopup(gameTable table)
//   static PopupWindow getSharePopup(gameTable table)
//   static PopupWindow getHistoryPopup(gameTable table)
//   class ChatMessage, class NewsAdapter, class NewsItem, class RefreshThread
public class gameTable extends Activity{
	String gameId;
	String userId;
	String secKey;

	String friendName = null;
	String playerName;

	TextView balanceView;

	ArrayList friendGems;
	ArrayList newsItems;
	NewsAdapter newsAdapter;
	private AsyncHttpClient httpClient;

	long messageCounter = 1;
	
	int popupWidth = 0;
	int popupHeight = 0;
	int avatarSize = 0;
	ArrayList cardIds = null;
	long cacheBuster = 0;
	
	int bannerSlot = 0;
	String count113;
	int currentTurn2 = 0;
	int roundCount = 0;
	int passCount2 = 0;
	
	String lastChatCheckTime;
	String lastMessage2 = "";
	String giftId = "";
	int actionCardsX = 0;
	boolean inProgress;
	
	int cardWidth = 0;

	Date lastActionTime5 = new Date();
	
	int activeSeat = 0;
	String lastMessage = "";
	String currentMessage = "";
	private PopupWindow friendPopup2 = null;
	private PopupWindow chipTransferPopup = null;
	
	private PopupWindow errorPopup2 = null;
	ImageView cardSlot7 = null;
	ImageView cardSlot10 = null;
	RefreshThread cardsView = null;
	ConnectThread2 handPollThreadRef = null;

	ArrayList cardNames = null;
	ArrayList discardPile = null;

	String chatText2 = null;
	
	TextView bonus1bView;
	TextView bonus1aView;

	private Handler uiHandler = new Handler();

	
	
	private View.OnClickListener infoListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sendFriendRequest(chatText2);
		}
	};


	private View.OnClickListener closeErrorListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getGemPopup(gameTable.this)!=null) {

				getGemPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener colorListener6 = new View.OnClickListener() {
		public void onClick(View v) {
			selectGem(6);
		}
	};

	private View.OnClickListener dismissInfoListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getQuitPopup(gameTable.this)!=null) {

				getQuitPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener closeSpectatorsListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getSharePopup(gameTable.this)!=null) {

				getSharePopup(gameTable.this).dismiss();
			}
		}
	};

	private View.OnClickListener closeHelpListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getHistoryPopup(gameTable.this)!=null) {

				getHistoryPopup(gameTable.this).dismiss();
			}
		}
	};

	private View.OnClickListener infoListener3 = new View.OnClickListener() {
		public void onClick(View v) {
			submitRating();
		}
	};

	
	
	
	// Reads server lines until the connection flag is cleared or the socket fails.
	public class HttpConnectThread4 extends Thread {    
		
		@Override
		public void run() {
			try {
				// Any exception ends the loop and clears chatLive, which lets ConnectThread2 call
				// connectChat again. A null from readLine is skipped without ending the loop.
				while(isConnected) {
					String txline = socketReader.readLine();
				    if(txline!=null) {
				    	handleServerMessage(txline);
				    }
				}
			}
             catch (SocketException e) {
        	 	chatLive = false;
             } 
			catch (IOException e) {
        	 	chatLive = false;
             } 
			catch (Exception e) {
        	 	chatLive = false;
             } 
		}
	}
	
	
	
	// Retries the chat connection every five seconds while it is down.
	public class ConnectThread2 extends Thread {
	    
		/**
		 * The timeout argument is ignored.
		 */
		public ConnectThread2(final long timeout) {
	        
	    }
	    
	    @Override
	    public void run() {
	    	// Interrupts are swallowed below, so only clearing canPass stops this thread. Once
	    	// canDeal is set, canPass is cleared and the loop exits after the next sleep.
	    	while (canPass) {
	    		if(!chatLive && !canDeal) {connectChat();}
	    		else if(canDeal) {canPass = false;}
	    		
			    try {
			          Thread.sleep(5000);
			    } catch (InterruptedException e) {}
	    	}
	    }
	    
	}
	
	public class DownRunnable3 implements Runnable {
        private String displayName;
        private String color;
         
        /**
         * Takes the colour first and the text second, matching the ChatMessage order used in run.
         */
        public DownRunnable3(final String cl, final String mg) {
        	this.displayName = mg;
            this.color = cl;
        }
         
        @Override
        public void run() {
        	// Posted through uiHandler so the adapter is changed and notified on the UI thread.
        	chatAdapter.messages.add(new ChatMessage(color, displayName));
        	chatAdapter.notifyDataSetChanged();
		}
	}
	
	public class FightRunnable7 implements Runnable {
        private String message;
        private int seat;
         
        public FightRunnable7(final String a1, final int m1) {
        	this.message = a1;
            this.seat = m1;
        }
         
        @Override
        public void run() {
        	// Seats run from 1 to 4; any other value does nothing.
        	switch(seat) {
        	case 1:
        		showPlayer1Message(message);
        		break;
        	case 2:
        		showPlayer2Message(message);
        		break;
        	case 3:
        		showPlayer3Message(message);
    			break;
        	case 4:
        		showPlayer4Message(message);
    			break;
        	}
		}
	}
	
	public class ActionRunnable implements Runnable {
        private String message;
        private int seat;
         
        public ActionRunnable(final String a1, final int m1) {
        	this.message = a1;
            this.seat = m1;
        }
         
        @Override
        public void run() {
        	// Seats run from 1 to 4; any other value does nothing.
        	switch(seat) {
        	case 1:
        		showPlayer1Action(message);
        		break;
        	case 2:
        		showPlayer2Action(message);
        		break;
        	case 3:
        		showPlayer3Action(message);
    			break;
        	case 4:
        		showPlayer4Action(message);
    			break;
        	}
		}
	}
	
	/**
	 * Slides the banner 300 px left and 140 px up over 3 s. fillAfter holds the end position until
	 * the 3.5 s hide, and clearAnimation resets it so the next call starts from the layout
	 * position.
	 */
	void showTopMessage3(String message) {
		
		bonus1bView.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER;
		
		bonus1bView.setPadding(30, 5, 30, 5);
		bonus1bView.setLayoutParams(params);
		
	    bonus1bView.setVisibility(View.VISIBLE);
	    TranslateAnimation trans = new TranslateAnimation(0, -300, 0,
	            -140);
	    trans.setDuration(3000);
	    AnimationSet animation = new AnimationSet(false); 
	    animation.addAnimation(trans);
	    animation.setFillAfter(true); 
	    bonus1bView.startAnimation(animation);
	    
	    uiHandler.postDelayed(new Runnable() {
	        public void run() {
	            
	        	bonus1bView.setVisibility(View.INVISIBLE);
				bonus1bView.clearAnimation();
	        }   
	    }, 3500);
	}
	
	
	/**
	 * Positions outside 1..4 change nothing. The friend badge gets its dark mask only while the
	 * badge is on screen; isShown also needs every ancestor to be visible.
	 */
	public void highlightProfile(int pos) {
		ImageView vMask;
		vMask = null;
		if(pos == 1) {vMask=(ImageView)findViewById(R.id.profile1black);}
		if(pos == 2) {vMask=(ImageView)findViewById(R.id.profile2black);}
    	if(pos == 3) {vMask=(ImageView)findViewById(R.id.profile3black);}
    	if(pos == 4) {vMask=(ImageView)findViewById(R.id.profile4black);}
    	
    	if(vMask!=null) {vMask.setVisibility(View.VISIBLE);}
    	
    	if(pos == 1 && ((ImageView)findViewById(R.id.profile1fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile1frblack);vMask.setVisibility(View.VISIBLE);}
		if(pos == 2 && ((ImageView)findViewById(R.id.profile2fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile2frblack);vMask.setVisibility(View.VISIBLE);}
    	if(pos == 3 && ((ImageView)findViewById(R.id.profile3fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile3frblack);vMask.setVisibility(View.VISIBLE);}
    	if(pos == 4 && ((ImageView)findViewById(R.id.profile4fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile4frblack);vMask.setVisibility(View.VISIBLE);}
		
	}
	/**
	 * Rebuilds cardNames without the entry at index activeSeat-1 and puts lastMessage into the
	 * hand at the first slot whose screen X is at or right of x. If activeSeat is in 1..len, the
	 * size stays the same. Example: other slots at X 100, 150, 200 and x = 160 gives card, card,
	 * lastMessage, card.
	 */
	void insertCardIntoHand(int x) {
    	int len = cardNames.size();
    	int[] point = new int[2];

        ArrayList arrPos = new ArrayList();
        ArrayList arrCards = new ArrayList();
        ArrayList newCards = new ArrayList();
        int i = 0;
        int z = activeSeat - 1;
        
        //get cardNames without current players cards
        for(i = 0; i < len; i++) {
        	if(i != z) {arrCards.add(cardNames.get(i));}
        }
        
        
        
        // Only thirteen slot views exist, and slots past len are not read. The one point array is
        // reused; its X is boxed into arrPos before the next call overwrites it.
        if(activeSeat!=1 && len>=1) {
        	((ImageView) findViewById(R.id.playerCards1)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=2 && len>=2) {
        	((ImageView) findViewById(R.id.playerCards2)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=3 && len>=3) {
        	((ImageView) findViewById(R.id.playerCards3)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=4 && len>=4) {
        	((ImageView) findViewById(R.id.playerCards4)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=5 && len>=5) {
        	((ImageView) findViewById(R.id.playerCards5)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=6 && len>=6) {
        	((ImageView) findViewById(R.id.playerCards6)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=7 && len>=7) {
        	((ImageView) findViewById(R.id.playerCards7)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=8 && len>=8) {
        	((ImageView) findViewById(R.id.playerCards8)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=9 && len>=9) {
        	((ImageView) findViewById(R.id.playerCards9)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=10 && len>=10) {
        	((ImageView) findViewById(R.id.playerCards10)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=11 && len>=11) {
        	((ImageView) findViewById(R.id.playerCards11)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=12 && len>=12) {
        	((ImageView) findViewById(R.id.playerCards12)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=13 && len>=13) {
        	((ImageView) findViewById(R.id.playerCards13)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        
        
        len = arrPos.size();
        z = 0;
        // insert the new card before the first card at or right of x
        for(i = 0; i < len; i++) {
        	// z stops a second insertion once the card has been placed.
        	if(Integer.valueOf(arrPos.get(i).toString())>=x && z!=1) {
        		newCards.add(lastMessage);
        		newCards.add(arrCards.get(i));
        		z = 1;
        	}
        	else {
        		newCards.add(arrCards.get(i));
        	}
        }
        // No slot lies at or right of x, so the card goes at the end.
        if(z==0) {newCards.add(lastMessage);}
        
        // The old list object is emptied before being replaced, so anything still holding it sees
        // an empty list.
        cardNames.clear();
        cardNames = newCards;
        
	}
    
	
	/**
	 * Seat numbers below 1 mean no seat and are ignored.
	 */
	void updatePlayerView(int p) {
		if(p < 1) {return;}
		hideTimer(p);
		highlightProfile(p);
		showPassIndicator(p);
	}
	
	
	
	// Classifies special hands; returns 0 when none matches.
	int classifyHand2(ArrayList crds) {
    	boolean double_1 = false;
    	boolean double_2 = false;
    	boolean double_3 = false;
    	boolean double_4 = false;
    	int iSpecial = 0;
    	
    	if(crds.contains("m_2h")) {double_1 = true;}
    	if(crds.contains("m_2d")) {double_2 = true;}
    	if(crds.contains("m_2s")) {double_3 = true;}
    	if(crds.contains("m_2c")) {double_4 = true;}
    	
    	
    	if(double_1) {iSpecial++;}
    	if(double_2) {iSpecial++;}
    	if(double_3) {iSpecial++;}
    	if(double_4) {iSpecial++;}
    	if(iSpecial >= 4) {return 1;}
    	iSpecial = countStraight(crds);
		if(iSpecial >= 12) {
			if(double_1) {return 2;}
			if(double_2) {return 2;}
			if(double_3) {return 2;}
			if(double_4) {return 2;}
			return 3;
		}
    	iSpecial = hasSpecialHand(5,crds);
		if(iSpecial > 0) {return 4;}
    	iSpecial = isDragonHand(crds);
		if(iSpecial > 0) {return 5;}
    	iSpecial = hasTriple(3,crds);
		if(iSpecial > 0) {return 6;}
    	iSpecial = isSameSuitHand(crds);
		if(iSpecial > 0) {return 7;}
    	return 0;
	}

    /**
     * Runs on the reader thread, so every view change is posted to uiHandler. Lines are '|'
     * separated, and the bar is escaped because split takes a regex. Lines containing "admin1113"
     * are dropped, and so are "waitress113" lines without "update".
     */
    public void handleServerMessage(String in) {
    	
    	if(in.contains("waitress113")) {
			if(in.contains("waitress113update")) {
				String[] arrOdd = in.split("\\|");
				if(arrOdd.length > 6) {
					// Field 6 holds the spectator ids joined by "_tlspeclist113_". The list is
					// replaced, not merged.
					String ids2 = arrOdd[6];
					String[] dIDlevels = ids2.split("_tlspeclist113_");
					discardPile.clear();
					for(int i = 0; i < dIDlevels.length; i++) {
						discardPile.add(dIDlevels[i]);
					}
					uiHandler.post(new Runnable() {
				        public void run() {
				        	TextView txtSpecs = (TextView) findViewById(R.id.txtSpectators);
				        	txtSpecs.setText("Spectators(" + countActivePlayers(discardPile) + ")");
								
				        }
					});
				}
			}
		}
    	else if(in.contains("kickplayer113")) {

				String[]arrVote = in.split("\\|");
				if(arrVote.length > 1) {
					// Only the player whose id is in field 1 reacts; every other client ignores
					// the kick.
					if(userId.equals(arrVote[1])) {
						showErrorPopup("Sorry, you have been kicked from this table by voting players");
						exitTable();
						
					}
				}
		}
		else if(!in.contains("admin1113")) {
			
				String[] arrMessage = in.split("\\|");
				if (arrMessage.length >= 1) {
					// Field 2 is used as the text colour only when it is exactly six characters;
					// otherwise black is kept. Field 1 is the message text.
					String co = "000000";
                	
					String m1 = "";
                	
                	if(arrMessage.length > 2) {
                		m1 = arrMessage[2];
                		
                		if(m1.length()==6) {co = new String(m1);}
                		
                		
                	}
					m1 = stripHtml(arrMessage[1]);
                	
            		DownRunnable3 c = new DownRunnable3(co, m1);
	            	uiHandler.post(c);
                }
		}
	}
    

	/**
	 * Same timing as showTopMessage3: a 3 s slide, then hidden at 3.5 s.
	 */
	void showBottomMessage2(String message) {
		balanceView.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER;
		
		balanceView.setPadding(30, 5, 30, 5);
		balanceView.setLayoutParams(params);
		
	    balanceView.setVisibility(View.VISIBLE);
	    TranslateAnimation trans = new TranslateAnimation(0, -300, 0,
	            -140);
	    trans.setDuration(3000);
	    AnimationSet animation = new AnimationSet(false); 
	    animation.addAnimation(trans);
	    animation.setFillAfter(true); 
	    balanceView.startAnimation(animation);
	    
	    uiHandler.postDelayed(new Runnable() {
	        public void run() {
	            
	        	balanceView.setVisibility(View.INVISIBLE);
				balanceView.clearAnimation();
	        }   
	    }, 3500);

		
		
	}
	
	/**
	 * Null, empty and "-1" mean there is nothing to rate. Any open popup is dismissed first so
	 * only one is ever shown.
	 */
	void showRatePopup(String data) {
		if(data == null) {return;}
		if(data.equals("") || data.equals("-1")) {return;}
		
		
		if(errorPopup2!=null) {
			if(errorPopup2.isShowing()) {
				errorPopup2.dismiss();
			}
		}
		
		try {
			LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.rateplayer,null);
	        
	        errorPopup2 = new PopupWindow(layout,popupWidth,popupHeight, true);
	        errorPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);

			((Button) layout.findViewById(R.id.closeBtn)).setOnClickListener(closeHelpListener);
			((Button) layout.findViewById(R.id.rateBtn)).setOnClickListener(infoListener3);
			loadRateInfo(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void voteKick(String playerId) {
		// Seat indexes of 0 or less mean the user is not seated.
		if(getMySeatIndex() <= 0) {
			showErrorPopup("Sorry, you need to be sitting at the table to vote kick.");
			return;
		}
		
		
		RequestParams params = new RequestParams();
        
		params.put("userId", userId);
		params.put("kickId", playerId);
		params.put("secKey", secKey);
		params.put("gameId", gameId);
        setLoading(1);
        
        
        httpClient.get("https://api.cardgame.example/tienlen/voteKick.php", params, new AsyncHttpResponseHandler() {
			
		    @Override
		    public void onStart() {}

		    @Override
		    public void onRetry(int retryNo) {}

		    @Override
		    public void onSuccess(int statusCode, Header[] arrayOfHeader, byte[] responseBody) {
		        // called when response HTTP status is "200 OK"
		    	String x1 = "";
		        try {
		            x1 = new String(responseBody, "UTF-8");
		        } catch (UnsupportedEncodingException e) {}
		        setLoading(0);
				// A reply without "success" is shown to the user as the error text.
				if(!x1.contains("success")) {showErrorPopup(x1);return;}
				String msg = "";
				String msg1;
				// "successkick" also contains "success", so this test must come after the general
				// one. It means the kick finished; any other success only records this vote.
				if(x1.contains("successkick")) {
					// The messages name friendName, not playerId.
					msg = "Player " + friendName + " has been successfully kicked from the table.";
					msg1 = msg;
					sendPing();
				}
				else {
					msg = "You have voted to kick player " + friendName + ". All players sitting on the table will need to vote in order for this player to be removed from the table.";
					msg1 = playerName + " has voted to kick player " + friendName;
				}
				showSuccess(msg);
				// The chat line uses red.
				appendChatMessage("FF0000",msg1);
		        
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] arrayOfHeader, byte[] responseBody, Throwable e) {
		    	setLoading(0);
		    	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
		    }
		    
		});
        
		
	}



	/**
	 * Entries are compared as integers, so each must parse as one. Returns 1 when two or more
	 * match, so three of a kind counts too.
	 */
	int hasPair(int val, ArrayList crds) {
		if(crds == null) {return 0;}
		
		if(crds.size()<2) {return 0;}
		
		int count = 0;
    	for(int i = 0; i < crds.size(); i++) {
    		
    		
    		if(Integer.valueOf(crds.get(i).toString())==val) {
    			count++;
    		}
    		
    	}
    	if(count >= 2) {return 1;}
    	return 0;
	}

public void loadPlayerNews(String pId) {
	
	// The old adapter is released and replaced before the request, so earlier entries are gone
	// even if the request fails.
	if(newsAdapter != null) {
	newsAdapter.release();
	newsAdapter.clear();}
	
	newsAdapter = null;
	
	newsAdapter = new NewsAdapter(gameTable.this,new ArrayList());
	
	
	
	RequestParams params = new RequestParams();

	params.put("userId", pId);
	
    
    httpClient.get("https://api.cardgame.example/tienlen/showPlayerNews.php", params, new AsyncHttpResponseHandler() {
		
	    @Override
	    public void onStart() {}

	    @Override
	    public void onRetry(int retryNo) {}

	    @Override
	    public void onSuccess(int statusCode, Header[] arrayOfHeader, byte[] responseBody) {
	        // called when response HTTP status is "200 OK"
			
			String responseString = "";
	        try {
	            responseString = new String(responseBody, "UTF-8");
	        } catch (UnsupportedEncodingException e) {}
	        // A reply without the separator is treated as an error message and shown as it is.
	        if(responseString.contains("_News_")==false) {showErrorPopup(responseString);return;}
	        // newsItems is cleared only after a valid reply arrives.
	        newsItems.clear();
            String[] news = responseString.split("_News_");
            for(int i = 0; i < news.length; i++) {
					String p = news[i];
					// Empty pieces, such as the one before a leading separator, are skipped.
					if(p.equals("")==false) {
						// The -1 limit keeps trailing empty fields, so index 4 exists whenever a
						// piece has at least four bars. Fields 0 and 3 are not used.
						String[] items = p.split("\\|", -1);
						
						NewsItem sec = new NewsItem(chatText2,items[1],items[2],items[4]);
						newsItems.add(sec);
						newsAdapter.add(sec);
					}
            }
            
            newsAdapter.refresh();
            showNewsPopup(0);

	        
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] arrayOfHeader, byte[] responseBody, Throwable e) {
	    	showErrorPopup("Sorry, there was a server error. Please try again.");
	    	
	    }
	    
	});
}

	
}
