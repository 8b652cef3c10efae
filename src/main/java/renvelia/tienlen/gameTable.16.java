package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity
{
	private AsyncHttpClient httpClient;
	TextView bonus4bView;
	ArrayList newsItems;
	TextView bottomMessageText;
	String selectedFriendId;
	NewsAdapter newsAdapter;
	String userId;
	String secKey;
	TextView countdownText;
	ImageView avatarImageT;
	ImageView avatarImageU;
	TextView measureActionCards;
	long messageCounter = 1;
	
	String chatText = "";

	
	int popupWidth = 0;
	int popupHeight = 0;
	int cardCount = 0;
	boolean muted = false;
    int actionCardsWidth = 0;
    ArrayList cardList = null;
    int playerCount = 0;
    long cacheBuster = 0;
	
	boolean isDark = false;
	int tableNumber = 0;
	int messageIndex = 0;
	int currentTurn2 = 0;
    int phaseStep = 0;
    int chatSeatIndex = 0;
    Date lastFriendRequestTime = null;
    Date lastActionTime5 = new Date();
    int dragStartX = 0;
	int activeSeat = 0;
	
	private PopupWindow friendPopup = null;
	private PopupWindow dealCardsPopup = null;
	private PopupWindow friendPopup2 = null;
	private PopupWindow chipTransferPopup = null;
	private PopupWindow chatPopup2 = null;
	private PopupWindow errorPopup2 = null;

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

	Map cardImageMap = new HashMap();
	
	ReaderThread chatReaderThread = null;
	ActionThread actionThread = null;
	ArrayList cardNames = null;

	String chatText2 = null;
	String friendName = null;
	
	  private Handler uiHandler = new Handler();
	
	private View.OnClickListener closeChipsListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	        if (getMenuPopup(gameTable.this)!=null) {
	        	getMenuPopup(gameTable.this).dismiss();
	        }    
	    }
	};
	
	private View.OnClickListener firstActionListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	        showRatePopup(chatText2);
	    }
	};
	
	private View.OnClickListener chatListener2 = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	        loadPlayerNews(chatText2);
	    }
	};
	
	private View.OnClickListener sendChipsListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	showSendChipsPopup(chatText2);
	    }
	};
	
	private View.OnClickListener declineFriendListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	showSendChipsPopup2(chatText2);
	    }
	};
	
	private View.OnClickListener fifthActionListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	sendHelpRequest(chatText2);
	    }
	};
	
	private View.OnClickListener infoListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	sendFriendRequest(chatText2);
	    }
	};
	
	private View.OnClickListener reportAbuseListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	reportAbuse(chatText2);
	    }
	};
	
	private View.OnClickListener eighthActionListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	voteKick(chatText2);
	    }
	};

	
	private View.OnClickListener refreshListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	
	    	submitAbuseReport();
	    	
	    }
	};
	
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	
	    	sendChipsToPlayer();

	    }
	};
	
	private View.OnClickListener actionClickListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
		    	selectGem(1);
	    }
	};

    private View.OnClickListener closeInfoPopupListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	        if (getChatPopup(gameTable.this)!=null) {
	        	getChatPopup(gameTable.this).dismiss();
	        }    		    	
	    }
	};

	private View.OnClickListener chatListener3 = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	acceptFriendRequest(lastCommand);
	    }
	};
	
	/**
	 * Drops empty strings and keeps the order of the rest; a null element throws
	 * NullPointerException.
	 */
	ArrayList filterNonEmpty(String[] orig) {
		ArrayList array = new ArrayList();
		int len = orig.length;
		for (int i=0;i<len;i++) {
			if (!orig[i].equals("")) {
				array.add(orig[i]);
			}
		}
		return array;
	}
	
	// Cycles through the three message banners in turn.
	void showRotatingMessage(String message) {
		
		// Starts from 0, so the first call shows banner 1, then 2, then 3, then back to 1.
		tableNumber++;
		if (tableNumber>3) {
			tableNumber = 1;
		}
		
		switch (tableNumber) {			
			case 1: 
				showTextBanner(message);
			break;

			case 2: 
				showBottomMessage2(message);
			break;

			case 3:
				showTopMessage3(message);
			break;
		}
	}
	
	void showActionCards(ArrayList cards) {		
		

		// Every slot is hidden first, so an empty list or a shorter hand leaves no stale cards
		// from the previous call. Only the first 13 cards are ever shown.
		hideCardSlots();	
		if (cards != null) {
			
			   // The slots are laid out from a copy, so later changes to the caller's list do not
			   // affect this pass.
			   cards = new ArrayList(cards); 

			   
				
			int count = cards.size();
			// Without a seat above zero nothing is drawn and cardNames is emptied instead.
			if (getMySeatIndex() > 0 ) {
				
				if (count<1) {
					return;
				}
				
                // A zero width or card size means it has not been measured yet, so it is measured
                // once here on first use.
                if (actionCardsWidth==0) {
                	initActionSizes();
                }
                
                if (cardCount == 0) {
                	measureCardCount();
                }
				
				// Widths are summed in unconverted units and only turned into pixels by toPixels
				// afterwards, so actionCardsWidth and cardCount must share one unit.
				int calcTotal = count * cardCount;
				int incrementer = cardCount;
				if (calcTotal > actionCardsWidth) {
					// Cards overlap when the row is too wide: the step shrinks to (calcTotal - 10)
					// / count. For example, 13 cards of width 40 give calcTotal 520 and a step of
					// 510 / 13 = 39.
					incrementer = ((calcTotal - 10) / count);
				}				
				incrementer = toPixels(incrementer);

				int leftMarginInt = 0;
				// A row narrower than the area is centred. For example, width 400 and five cards
				// of 40 give calcTotal 200 and a left margin of (400 - 200 - 10) / 2 = 95 before
				// conversion to pixels.
				if (calcTotal < (actionCardsWidth - 10)) {
					leftMarginInt = toPixels((actionCardsWidth - calcTotal - 10) / 2);
				} 	
				
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);
	            
                RelativeLayout locationRL = (RelativeLayout) findViewById(R.id.ActionCardsCards);
	            
				if (count>=1) {
					// The unboxing throws NullPointerException if a card name has no entry in
					// cardImageMap.
					int resId = (Integer)cardImageMap.get(cards.get(0));
					cardSlot1.setVisibility(View.VISIBLE);
					cardSlot1.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt;
					params.setMargins(paddingInt,0,0,0);
					cardSlot1.setLayoutParams(params);
					// Cards are brought to front in order, so each later card is drawn over the
					// one before it where they overlap.
					cardSlot1.bringToFront();
				}

				if (count>=2) {
					int resId = (Integer)cardImageMap.get(cards.get(1));
					cardSlot2.setVisibility(View.VISIBLE);
					cardSlot2.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + incrementer;
	                
					// Each slot after the first gets its own LayoutParams, because a shared
					// instance would leave every card at the last margin set.
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot2.setLayoutParams(lp2);
					cardSlot2.bringToFront();
				}
				
				if (count>=3) {
					int resId = (Integer)cardImageMap.get(cards.get(2));
					cardSlot3.setVisibility(View.VISIBLE);
					cardSlot3.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 2);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot3.setLayoutParams(lp2);
					cardSlot3.bringToFront();
				}
				
				if (count>=4) {
					int resId = (Integer)cardImageMap.get(cards.get(3));
					cardSlot4.setVisibility(View.VISIBLE);
					cardSlot4.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 3);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot4.setLayoutParams(lp2);
					cardSlot4.bringToFront();
				}
				
				if (count>=5) {
					int resId = (Integer)cardImageMap.get(cards.get(4));
					cardSlot5.setVisibility(View.VISIBLE);
					cardSlot5.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 4);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot5.setLayoutParams(lp2);
					cardSlot5.bringToFront();
				}
				
				if (count>=6) {
					int resId = (Integer)cardImageMap.get(cards.get(5));
					cardSlot6.setVisibility(View.VISIBLE);
					cardSlot6.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 5);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot6.setLayoutParams(lp2);
					cardSlot6.bringToFront();
				}
				
				if (count>=7) {
					int resId = (Integer)cardImageMap.get(cards.get(6));
					cardSlot7.setVisibility(View.VISIBLE);
					cardSlot7.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 6);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot7.setLayoutParams(lp2);
					cardSlot7.bringToFront();
				}
				
				if (count>=8) {
					int resId = (Integer)cardImageMap.get(cards.get(7));
					cardSlot8.setVisibility(View.VISIBLE);
					cardSlot8.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 7);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot8.setLayoutParams(lp2);
					cardSlot8.bringToFront();
				}
				
				if (count>=9) {
					int resId = (Integer)cardImageMap.get(cards.get(8));
					cardSlot9.setVisibility(View.VISIBLE);
					cardSlot9.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 8);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot9.setLayoutParams(lp2);
					cardSlot9.bringToFront();
				}
				
				if (count>=10) {
					int resId = (Integer)cardImageMap.get(cards.get(9));
					cardSlot10.setVisibility(View.VISIBLE);
					cardSlot10.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 9);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot10.setLayoutParams(lp2);
					cardSlot10.bringToFront();
				}
				
				if (count>=11) {
					int resId = (Integer)cardImageMap.get(cards.get(10));
					cardSlot11.setVisibility(View.VISIBLE);
					cardSlot11.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 10);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot11.setLayoutParams(lp2);
					cardSlot11.bringToFront();
				}
				
				if (count>=12) {
					int resId = (Integer)cardImageMap.get(cards.get(11));
					cardSlot12.setVisibility(View.VISIBLE);
					cardSlot12.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 11);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot12.setLayoutParams(lp2);
					cardSlot12.bringToFront();
				}
				
				if (count>=13) {
					int resId = (Integer)cardImageMap.get(cards.get(12));
					cardSlot13.setVisibility(View.VISIBLE);
					cardSlot13.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 12);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot13.setLayoutParams(lp2);
					cardSlot13.bringToFront();
				}
				
				// postInvalidate queues a redraw that is also valid off the UI thread, and
				// invalidate covers a call made on it.
				locationRL.postInvalidate();
				locationRL.invalidate();
				
			} else {
				if (cardNames != null){ 
					   cardNames.clear();
				}
				
			}


		}

	}
	
	void showSendChipsButton() {		
		// The send button is only revealed while the chips popup is on screen; otherwise nothing
		// happens.
		if (chatPopup2!=null && chatPopup2.isShowing()) {
			Button sendChipsSendBtn = (Button) chatPopup2.getContentView().findViewById(R.id.sendChipsSendBtn);
			sendChipsSendBtn.setVisibility(View.VISIBLE);		
		} 		
	}
	
	public void reloadNews() {
		fetchNews(userId);
	}
	
	/**
	 * Returns 0 for a null hand, fewer than four cards, or a value other than 1, 2 or 3. Value 1
	 * returns the total four-of-a-kind count over ranks 3 to 15. Values 2 and 3 return 1 when a
	 * run of adjacent ranks has enough four-of-a-kind hits.
	 */
	int evaluateCombo(int value,ArrayList cards) {

		if (cards == null) {
			return 0;
		}
		
		if (cards.size() < 4) {
			return 0;
		}
		
		ArrayList sorted = sortByRank(cards);
		sorted = orderCards(sorted);
		
		int countQuads15 = hasFourOfKind(15,sorted);
		int countTriples3 = hasFourOfKind(3,sorted);
		int countQuads4 = hasFourOfKind(4,sorted);
		int countQuads5 = hasFourOfKind(5,sorted);
		int countQuads6 = hasFourOfKind(6,sorted);
		int countQuads7 = hasFourOfKind(7,sorted);
		int countQuads8 = hasFourOfKind(8,sorted);
		int countQuads9 = hasFourOfKind(9,sorted);
		int countQuads10 = hasFourOfKind(10,sorted);
		int countQuads11 = hasFourOfKind(11,sorted);
		int countQuads12 = hasFourOfKind(12,sorted);
		int countQuads13 = hasFourOfKind(13,sorted);
		int countQuads14 = hasFourOfKind(14,sorted);
		
		
		if (value == 1) {			
			return countQuads15 + countTriples3 + countQuads4 + countQuads5 + countQuads6 + countQuads7 + countQuads8 + countQuads9 + countQuads10 + countQuads11 + countQuads12 + countQuads13 + countQuads14;														


		}
		
		if (value != 2 && value != 3) {
			return 0;
		}
			
		// Value 2 needs at least eight cards and a count of two across two neighbouring ranks. The
		// pairs stop at 13 and 14, so rank 15 never takes part here. A value 2 hand with no such
		// pair still goes on to the three-rank checks below.
		if (value == 2) {							
						
			if (cards.size() < 8) {
				return 0;
			}
				
			if ((countTriples3 + countQuads4) >= 2) {
				return 1;			
			}
			if ((countQuads4 + countQuads5) >= 2) {
				return 1;			
			}
			if ((countQuads5 + countQuads6) >= 2) {
				return 1;			
			}
			if ((countQuads6 + countQuads7) >= 2) {
				return 1;			
			}
			if ((countQuads7 + countQuads8) >= 2) {
				return 1;			
			}
			if ((countQuads8 + countQuads9) >= 2) {
				return 1;			
			}
			if ((countQuads9 + countQuads10) >= 2) {
				return 1;			
			}
			if ((countQuads10 + countQuads11) >= 2) {
				return 1;			
			}
			if ((countQuads11 + countQuads12) >= 2) {
				return 1;			
			}
			if ((countQuads12 + countQuads13) >= 2) {
				return 1;			
			}
			if ((countQuads13 + countQuads14) >= 2) {
				return 1;			
			}
		}
			
		// The three-rank windows need at least twelve cards. Only the last window, 13 to 15,
		// includes rank 15.
		if (cards.size() >= 12) {
			
			if ((countTriples3 + countQuads4 + countQuads5) >= 3) {
				return 1;
			}
			
			if ((countQuads4 + countQuads5 + countQuads6) >= 3) {
				return 1;			
			}
			
			if ((countQuads5 + countQuads6 + countQuads7) >= 3) {
				return 1;			
			}

			if ((countQuads6 + countQuads7 + countQuads8) >= 3) {
				return 1;			
			}
			
			if ((countQuads7 + countQuads8 + countQuads9) >= 3) {
				return 1;			
			}
			
			if ((countQuads8 + countQuads9 + countQuads10) >= 3) {
				return 1;			
			}
			
			if ((countQuads9 + countQuads10 + countQuads11) >= 3) {
				return 1;			
			}
			
			if ((countQuads10 + countQuads11 + countQuads12) >= 3) {
				return 1;			
			}
			
			if ((countQuads11 + countQuads12 + countQuads13) >= 3) {
				return 1;			
			}
			
			if ((countQuads12 + countQuads13 + countQuads14) >= 3) {
				return 1;			
			}
			
			if ((countQuads13 + countQuads14 + countQuads15) >= 3) {
				return 1;			
			}
			
		}			
		
		return 0;
	}
	
	/**
	 * All four timers are hidden before one is shown, so only the timer for the given time stays
	 * visible.
	 */
	public void restartTimers(int time) {
		
		hideTimer(1);
		hideTimer(2);
		hideTimer(3);
		hideTimer(4);
		showTimer(time);
		
	}
	
	void showTextBanner(String msg) {
		
		measureActionCards.setText(msg);	    
	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);			    	    
    	
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;		
	    measureActionCards.setPadding(30, 5, 30, 5);
	    measureActionCards.setLayoutParams(params);
		measureActionCards.setVisibility(View.VISIBLE);

		 // setFillAfter holds the banner at its final offset, 300 left and 140 up, until
		 // clearAnimation runs.
		 TranslateAnimation animation = new TranslateAnimation(0.0f, -300.00f, 0.0f, -140.0f);
		  animation.setDuration(3000);
		  
		  AnimationSet set = new AnimationSet(false);
		  set.addAnimation(animation);
		  set.setFillAfter(true);
		  
		  measureActionCards.startAnimation(set);
		  
		  // The banner is hidden 500 ms after the 3000 ms animation ends. Clearing the animation
		  // resets the offset for the next banner.
		  uiHandler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	measureActionCards.setVisibility(View.INVISIBLE);
		        	measureActionCards.clearAnimation();
		        }
		    }, 3500L);		  		  

	}
	
	
	void showProfilePopup(String message) {
		
		// These are cleared before validation, so after an empty or "-1" message the popup
		// listeners act on null.
		chatText2 = null;
		friendName = null;
		
		if (message == null || message.equals("") || message.equals("-1")) {
			
			return;
			
		}
		
		LayoutInflater inflater;

		// Only one profile popup is kept; an open one is dismissed before its reference is
		// replaced.
		if (friendPopup2!=null && friendPopup2.isShowing()) {
	    	friendPopup2.dismiss();
	    }
		
		// The listeners read chatText2 when clicked, not when the popup opens, so it must hold the
		// player shown in this popup.
		chatText2 = new String(message);
		
		try
		{						
			inflater = getLayoutInflater();
			View popupView2 = inflater.inflate(R.layout.profile, null);
			friendPopup2 = new PopupWindow(popupView2, popupWidth, popupHeight, true);
			
			friendPopup2.showAtLocation(popupView2, Gravity.CENTER, 0, 0);
			
			final Button closeT2 = (Button) popupView2.findViewById(R.id.profileCloseBtn);
			closeT2.setOnClickListener(closeChipsListener);

			Button addFriend = (Button) popupView2.findViewById(R.id.profileNewsBtn);
			addFriend.setOnClickListener(chatListener2);

			Button sendChips = (Button) popupView2.findViewById(R.id.sendChips);
			sendChips.setOnClickListener(sendChipsListener);

			Button sendSincere = (Button) popupView2.findViewById(R.id.sendChipsSincere);
			sendSincere.setOnClickListener(declineFriendListener);
			
			Button sendGem = (Button) popupView2.findViewById(R.id.friendGem);
			sendGem.setOnClickListener(fifthActionListener);			

			boolean isFriend = isFriend(message);			
			
			// A friend's button is recoloured red and relabelled, and uses the delete listener;
			// otherwise it sends a friend request.
			if (isFriend) {
				Button addFriendT2 = (Button) popupView2.findViewById(R.id.addFriend);
				addFriendT2.setText("Delete Friend");
				addFriendT2.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				addFriendT2.setOnClickListener(chatSendListener);
			} else {				
				Button addFriendT2 = (Button) popupView2.findViewById(R.id.addFriend);
				addFriendT2.setOnClickListener(infoListener);
			}

			Button voteKickBtn = (Button) popupView2.findViewById(R.id.voteKick);
			voteKickBtn.setOnClickListener(eighthActionListener);
			
			Button reportAbuse = (Button) popupView2.findViewById(R.id.reportAbuseBtn);
			reportAbuse.setOnClickListener(reportAbuseListener);			

			Button rate = (Button) popupView2.findViewById(R.id.repBtn);
			rate.setOnClickListener(firstActionListener);												
			
			// Zero player count means the profile sizes have not been loaded yet.
			if (playerCount==0) {
				
				loadProfileSizes();
				
			}
			
			ImageView profileImageT2 = (ImageView) popupView2.findViewById(R.id.profileImage);					
			// The cacheBuster query makes the URL change when it changes, so Picasso's URL-keyed
			// cache loads a fresh image instead of a stored one.
			String imgUrl = "http://profiles.cardserver.example/"+message+".jpg?time=" + cacheBuster;
			Picasso.get().load(imgUrl).placeholder(R.drawable.profilefs8).into(profileImageT2);
			profileImageT2.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v)
			    {
			    	
			    	setPlaying(gameTable.this,true);					    	
			    	Intent intent = new Intent(getApplicationContext(),
			    			            FullscreenImageActivity.class);
			    	intent.putExtra("imageUrl", imgUrl);
			    	startActivity(intent);
			    	
			    }
			});
			
			showUserProfile(message);						
		}				
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Carries a message and an index so showDeclareWindow can be posted to run later.
	 */
	public class ShowDeclareWindowTask implements Runnable {
	    private String message;
	    private int  index;	    
	    public ShowDeclareWindowTask(String message,int  index) {
	        this.message = message;
	        this.index = index;	        
	    }
	    @Override
	    public void run() {
		        	showDeclareWindow(message,index);
	    }
	}			
	
	// Reads server lines while connected and hands each one to the message handler.
	public class ReaderThread extends Thread {
		
		@Override
		public void run() {			
			
		    try {

		    	String result;
		    	
		        // readLine blocks this background thread, and each line is handled on this thread
		        // rather than the UI thread. Any exception, including one thrown while handling a
		        // line, sets chatLive to false and ends the reader.
		        while (isConnected) {
		        	result = socketReader.readLine();
		        	if (result!=null) {		        				        			        			
		        		handleServerMessage(result);			           
		        	}
		        }			
		        
		    } catch(SocketException ex) {
		    	chatLive = false;
		    } catch (IOException ex) {		    	
		    	chatLive = false;
		    } catch(Exception ex) {		
		    	chatLive = false;
		    }
			
			return;
		}
	}								


	
	void onChatUpdate(String message) {
	}
	
	
    public void fetchNews(String user) {  
    	
    	if (newsAdapter!=null) {
    		newsAdapter.reset();
    		newsAdapter.clear();
    	}
    	
    	// A new adapter is built on every fetch; the old one is reset and cleared first so it
    	// keeps no rows.
    	newsAdapter = null;
	    
	    newsAdapter = new NewsAdapter(this, new ArrayList<NewsItem>());
       	
 		// The key is taken lazily from the application the first time it is missing, then reused.
 		if (secKey==null) {
 			secKey = ((Tienlen)getApplication()).getRoomName();
 		}		

	    
	    RequestParams params = new RequestParams();    	    
	    params.put("userId", user);
	    params.put("secKey", secKey);
        
           // Make RESTful webservice call using AsyncHttpClient object
           httpClient.get("https://www.cardserver.example/tienlen/getnews.php", params,
           										new AsyncHttpResponseHandler() {
               // When the response returned by REST has Http response code '200'
               @Override
               public void onSuccess(int statusCode, Header[] headers, byte[] response) {

               	String out = "";
               	try {
               		out = new String(response,"UTF-8");
               	} catch (UnsupportedEncodingException e) {}
               	
               	// A body without the _News_ marker counts as an error, and the list is left as it
               	// was. The list is cleared only once the marker is seen.
               	if (out.contains("_News_")) {
               		
               		NewsItem row;	   	  	             		
               	
               		newsItems.clear();
               		String[] token = out.split("_News_");
               		
               		int size = token.length;
               		for (int i=0;i<size;i++) {
               			
               			if (!token[i].equals("")) {
               				// The -1 limit keeps trailing empty fields. A record needs at least
               				// five fields, since fields 1, 2 and 4 are read.
               				String[] subToken = token[i].split("\\|",-1);
               				row = new NewsItem(userId,subToken[1],subToken[2],subToken[4]);
               				newsItems.add(row);
               				newsAdapter.add(row);
               			}
               		}                		                	           					

               		newsAdapter.refresh();
               		
               		showNewsPopup(0);  

               		
               	} else {
               		showErrorPopup("Sorry, there was an error contacting the server.");	
               	}
                	
               }

               // When the response returned by REST has Http response code other than '200'
               @Override
               public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
               	
               	showErrorPopup("Sorry, there was a server error. Please try again.");	
                                      
               }

				@Override
				public void onRetry(int retryNo) {
					
				}

				@Override
				public void onStart() {
					
				}
               
           });
	 }
    
	/**
	 * Returns 1 only when card2 has a strictly higher value than card1. Equal, lower or null cards
	 * give 0. A card absent from cardValueMap throws NullPointerException on unboxing.
	 */
	int compareRank(String card1,String card2) {		

		if (card1==null) {
			return 0;
		}
		
		if (card2==null) {
			return 0;
		}
				
		int firstCardValue = (Integer)cardValueMap.get(card1);
		int secondCardValue = (Integer)cardValueMap.get(card2);
		
		if (secondCardValue > firstCardValue) {
			return 1;
		} else {
			return 0;
		}		
	}	
}
