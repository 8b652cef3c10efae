package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity
{		
	TextView balanceView;
	boolean tableFlag;
	TextView bonus3cView;
	boolean roundFlag;
	TextView bonus2cView;
	Date lastDealTime;
	Date lastResyncTime;
	Date lastActionTime3;
	ArrayList outgoingQueue;
	ArrayList newsItems;
	private boolean stateFlag;
	NewsAdapter newsAdapter;
	String userId;
	String secKey;
	String gameId;
	private AsyncHttpClient httpClient;	
	String player1Id;
	ImageView avatar1;
	String player2Id;
	String player3Id;
	String player4Id;
	ChatAdapter chatAdapter;
	TextView bottomRightMessage;
	long messageCounter = 1;
	Activity activity2 = this;
	Socket socket2 = null;
	int popupWidth = 0;
	int popupHeight = 0;
	int actionCardsWidth = 0;
	boolean busy = false;
	int retryCount = 0;
	int avatarSize = 0;
	int[] cardIds = null;
	ArrayList tigerFrames = null;
	long cacheBuster = 0;		
	boolean occupied3 = false;	
	boolean occupied4 = false;	
	long buyIn = 0;	
	int actionCount = 0;	
	String lastMessage = "";
	Typeface typeface = null;
	ListView playerListView = null;
	private PopupWindow chatPopup4 = null;
	private PopupWindow friendGemPopup = null;
	ImageView cardSlot7 = null;
	ImageView cardSlot8 = null;
	Map cardRankMap = new HashMap();		
	int playerCount2 = 0;
	private Handler uiHandler = new Handler();
	
	public class ReaderThread extends Thread {
	    @Override
	    public void run() {
	    	String inputLine;
	    	// any read failure ends the reader and marks the chat as down
	    	try {
	    		// isConnected is checked only before each blocking readLine. Clearing it stops the
	    		// thread after the current read returns, not during it.
	    		while (true) {
	    			if (!isConnected) {
	    				return;
	    			}
	    			inputLine = socketReader.readLine();
	    			if (inputLine != null) {	    				
		    			// Each line is handled on this reader thread, not the UI thread.
		    			handleServerMessage(inputLine);	    				
	    			}
	    		}
	    	} catch (SocketException ex) {
	    		// Any read failure ends the thread, so a new reader must be started to resume
	    		// chat.
	    		chatLive = false;
	    	} catch(IOException e1) {
	    		chatLive = false;
	    	}
	    	catch(Exception x) {
	    		chatLive = false;
	    	}
	    }
	}
	
	private View.OnClickListener leaveCloseListener = new View.OnClickListener() {
	        public void onClick(View view) {
	        	if (getLeavePopup(gameTable.this) != null) {
	        		getLeavePopup(gameTable.this).dismiss();
	        	}
	        }
	};
	
	private View.OnClickListener eighthActionListener = new View.OnClickListener() {
	    public void onClick(View view) {
	    	voteKick(chatText2);
	    }
    };
	
    private View.OnClickListener invokeT2Listener = new View.OnClickListener() {
        public void onClick(View view)
        {
        	showInviteMessage(chatText2);            	
        }
    };
    
    private View.OnClickListener dismissPopupListener = new View.OnClickListener() {
        public void onClick(View view) {
        	if (getBetPopup(gameTable.this) != null) {
        		getBetPopup(gameTable.this).dismiss();
        	}
        }
    };
    
    private View.OnClickListener refreshListener2 = new View.OnClickListener() {
        public void onClick(View view)
        {
        	sendChipsToTable();
        }
    };
	
    private View.OnClickListener closeVoteListener = new View.OnClickListener() {
        public void onClick(View view)
        {
        	if (getProfilePopup(gameTable.this) != null) {
        		getProfilePopup(gameTable.this).dismiss();
        	}
        }
    };
    
    private View.OnClickListener hintListener = new View.OnClickListener() {
        public void onClick(View view) {
        	restart();
        }
    };
    
    private View.OnClickListener passListener = new View.OnClickListener() {
        public void onClick(View view) {
        	exitTable();
        }
    };
    
    private View.OnClickListener friendRefreshListener = new View.OnClickListener() {
        public void onClick(View view) {
        	if (getTurnPopup(gameTable.this) != null) {
        		requestFriendList();
        	}
        }
    };
	
    private View.OnClickListener closeFriendListener = new View.OnClickListener() {
        public void onClick(View view)
        {
        	if (getTipPopup(gameTable.this) != null) {
        		getTipPopup(gameTable.this).dismiss();
        	}
        }
    };
    
    // seat number (1-4) of the given player id, 0 if not seated
    public int rateToValue(String rate) {
    	// Seats are tried in order 1 to 4, so an id found in two slots gets the lower seat. rate
    	// must be non-null; null seat ids simply never match.
    	if (rate.equals(player1Id)) {
    		return 1;
    	} else if (rate.equals(player2Id)) {
    		return 2;
    	} else if (rate.equals(player3Id)) {
    		return 3;
    	} else if (rate.equals(player4Id)) {
    		return 4;
    	} else {
    		return 0;
    	}    	
    }
	
	void sendPresence() {
		// Wire format is "12|user|game|key|0|", ended by a NUL and CRLF. The message is only
		// queued, and is dropped if no queue exists.
		String text = new String("12|" + userId
				+ "|" + gameId + "|" + secKey
				+ "|0|\0\r\n");		
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	void sendRoomUpdate() {		
		String text = new String("13|" + userId
		+ "|" + gameId + "|" + secKey
		+ "|0|\0\r\n");		
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	
	void showNewsItem(String id, String avatarUrl, String month, String author) {
		// Null, empty or "-1" mean there is no item. The method returns before touching any popup,
		// so a popup already showing stays open.
		if (id == null || id.equals("") || id.equals("-1")) {
			return;
		}
		
		// Only one item popup is kept; the previous one is closed before a new one is built.
		if (friendGemPopup != null && friendGemPopup.isShowing()) {
			friendGemPopup.dismiss();
		}
	    try {	    	
	    	LayoutInflater layoutInflater;
			View popupView;
			layoutInflater = getLayoutInflater();
			popupView = layoutInflater.inflate(R.layout.newsitem, null);	
			// Size comes from measureScreen; until it has run, both values are 0.
			friendGemPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);			
			friendGemPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);	
			Button closeBtn = (Button) popupView.findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(closeVoteListener);
			ImageView profile1 = (ImageView)popupView.findViewById(R.id.profileImage1);							
			// An avatarSize of 0 means sizes are not measured yet, so refreshView runs before any
			// image is loaded.
			if (avatarSize == 0) {
				refreshView();
			}
			// The cacheBuster query forces a fresh fetch when it changes. For example, id 42 with
			// cacheBuster 7 loads ".../42.jpg?time=7".
			String picUrl1 = "http://image-bucket.example/" + id + ".jpg?time=" + cacheBuster;
			Picasso.get()
			.load(picUrl1)						
			.placeholder(R.drawable.profilefs8)							
			.into(profile1);
			// The second picture is shown only for a real avatar id; "0", empty and "-1" all mean
			// none.
			if (avatarUrl != null && !avatarUrl.equals("0") && !avatarUrl.equals("") && !avatarUrl.equals("-1")) {
				ImageView profile2 = (ImageView)popupView.findViewById(R.id.profileImage2);							
				if (avatarSize == 0) {
					refreshView();
				}
				String picUrl2 = "http://image-bucket.example/" + avatarUrl + ".jpg?time=" + cacheBuster;
				Picasso.get()
				.load(picUrl2)						
				.placeholder(R.drawable.profilefs8)							
				.into(profile2);
			}				
			TextView date = (TextView)popupView.findViewById(R.id.newsDate);			
			date.setText(month);
			TextView details = (TextView)popupView.findViewById(R.id.newsDetails);
			details.setTypeface(typeface);
			details.setText(author);			
		} catch (Exception e) {e.printStackTrace();}	    			    	
	}	
	
	void showNewsPopup(int isAdmin) {
		 try {			 
			 // A popup already showing is reused: only the title and list binding change, and no
			 // second window is created.
			 if (chatPopup4 != null && chatPopup4.isShowing()) {
				 View view = chatPopup4.getContentView();
				 TextView title = (TextView) view.findViewById(R.id.title);				 
				 if(isAdmin == 1) {
					 title.setText("Site News");
				 } else {
					 title.setText("Player News");
				 }
				 
				 newsAdapter.notifyDataSetChanged();
				 // The adapter is detached from the old list view before the reference is
				 // replaced.
				 if(playerListView != null)playerListView.setAdapter(null);
				 playerListView = null;
				 playerListView = (ListView) view.findViewById(R.id.playerList);
				 playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if ((arg2 > newsItems.size()) || arg2 < 0) {
							return;
						}
						NewsItem c = (NewsItem) newsItems.get(arg2);
						String url = c.avatarUrl;
						if (url == "") {							
							url = "-1";
						}
						// The first row is not openable when its author text contains "Power Up
						// Store".
						if(arg2 == 0 && c.author.contains("Power Up Store")) {
							return;
						} else {
							showNewsItem(c.imageId, url, c.date, c.author);
						}									
					}
		       	 });
				 
				 playerListView.setAdapter(newsAdapter);
			 } else {			 		    	
		    	LayoutInflater layoutInflater;
				View popupView;
				layoutInflater = getLayoutInflater();
				popupView = layoutInflater.inflate(R.layout.news, null);	
				chatPopup4 = new PopupWindow(popupView, popupWidth, popupHeight, true);			
				chatPopup4.showAtLocation(popupView,Gravity.CENTER, 0, 0);				
				Button closeBtn = (Button) popupView.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeFriendListener);				
				Button site = (Button) popupView.findViewById(R.id.siteNewsBtn);
				// hintListener runs restart() and passListener runs exitTable(), whatever their
				// names suggest.
				site.setOnClickListener(hintListener);
				Button player = (Button) popupView.findViewById(R.id.playerNewsBtn);
				player.setOnClickListener(passListener);				 				 
				TextView title = (TextView) popupView.findViewById(R.id.title);				 
				if(isAdmin == 1) {
					title.setText("Site News");
				} else {
					title.setText("Player News");
				}			
				
				if(playerListView != null)playerListView.setAdapter(null);
				playerListView = null;
				playerListView = (ListView) popupView.findViewById(R.id.playerList);
				playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if ((arg2 > newsItems.size()) || arg2 < 0) {
							return;
						}
						NewsItem c = (NewsItem) newsItems.get(arg2);
						String url = c.avatarUrl;
						if (url == "") {							
							url = "-1";
						}
						if(arg2 == 0 && c.author.contains("Power Up Store")) {
							return;
						} else {
							showNewsItem(c.imageId, url, c.date, c.author);
						}									
					}
		       	 });
				 
				 playerListView.setAdapter(newsAdapter);
			 }		
		    	
		 } catch (Exception e) {e.printStackTrace();}				
	}
	
	// popups always use landscape dimensions
	void measureScreen() {
    	Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        int height = display.getHeight();
        // Width always takes the longer side. For example a 1080x1920 portrait display gives
        // popupWidth 1920 and popupHeight 1080.
        if (height > width) {
        	popupWidth = height;
        	popupHeight = width;
        } else {
        	popupWidth = width;
        	popupHeight = height;
        }
    }
		
	void refreshAll() {
		// An OutOfMemoryError is swallowed, and the loads after the failing one are skipped.
		try {
		loadTigerImages();
		loadBackImages();
		loadExpFrames();
		loadPhoenixImages();
		} catch (OutOfMemoryError e) {}
	}
	
	void loadRateInfo(String userId)      {        	
		RequestParams httpParams = new RequestParams();			        	
		httpParams.put("rateId", userId);	 
		httpParams.put("userId", this.userId);	 		
		AsyncHttpResponseHandler commandHandler = new AsyncHttpResponseHandler() {       	
			@Override
	        public void onStart() {
	     
	        }
			
			 @Override
		     public void onSuccess(int statusCode, Header[] headers, byte[] response) {              
		        String responseStr = "";
				try {
					responseStr = new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e1) {}
				if (responseStr.contains("Success")) {
					// The reply is expected as "Success|<n>" and the limit of -1 keeps trailing
					// empty fields. For example "Success|3" checks radio_posvip. Any value other
					// than -3, -1, 1 or 3 checks radio_zero. items[1] must parse as an int.
					String [] items = responseStr.split("\\|", -1);
					int val = Integer.parseInt(items[1]);
					// The rating is applied only while the history popup is showing; otherwise the
					// reply is dropped. Failures are ignored.
					if (getHistoryPopup(gameTable.this) != null && getHistoryPopup(gameTable.this).isShowing()) {
						View view = getHistoryPopup(gameTable.this).getContentView();
						if (val == -3) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_negvip);
							rb.setChecked(true);								
						} else if (val == -1) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_neg);
							rb.setChecked(true);								
						} else if (val == 1) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_pos);
							rb.setChecked(true);								
						} else if (val == 3) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_posvip);
							rb.setChecked(true);								
						} else {
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_zero);
							rb.setChecked(true);								
						}
					}
				}
		     }                	    
			 
			 @Override
		     public void onRetry(int retryNo) {
		      
		     }
			 
			 @Override
		     public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {              	
				 
		     }
		  };				
	       httpClient.get("http://game-server.example/tienlen/getRateInfo.php", httpParams, commandHandler);     
	}
	
	void sendPing() {
		final String text = new String("5|" + userId
					+ "|" + gameId + "|0"
					+ "|\0\r\n");
		// Unlike the other senders, this has no null check, so outgoingQueue must already exist.
		outgoingQueue.add(text);
	}
	
	void sendPlayerCount() {
		// Same framing as sendPresence, with the seated count in place of the key.
		final String text = new String("15|" + userId
			+ "|" + gameId + "|" + playerCount2
			+ "|0|\0\r\n");
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	// rank of each card face, 3 lowest and 2 highest
    void initCardRanks() {
		cardRankMap.put("m_2s", 15);
		cardRankMap.put("m_2c", 15);
		cardRankMap.put("m_2h", 15);
		cardRankMap.put("m_2d", 15);
		cardRankMap.put("m_as", 14);
		cardRankMap.put("m_ac", 14);
		cardRankMap.put("m_ah", 14);
		cardRankMap.put("m_ad", 14);
		cardRankMap.put("m_ks", 13);
		cardRankMap.put("m_kc", 13);
		cardRankMap.put("m_kh", 13);
		cardRankMap.put("m_kd", 13);
		cardRankMap.put("m_qs", 12);
		cardRankMap.put("m_qc", 12);
		cardRankMap.put("m_qh", 12);
		cardRankMap.put("m_qd", 12);
		cardRankMap.put("m_js", 11);
		cardRankMap.put("m_jc", 11);
		cardRankMap.put("m_jh", 11);
		cardRankMap.put("m_jd", 11);
		cardRankMap.put("m_10s", 10);
		cardRankMap.put("m_10c", 10);
		cardRankMap.put("m_10h", 10);
		cardRankMap.put("m_10d", 10);
		cardRankMap.put("m_9s", 9);
		cardRankMap.put("m_9c", 9);
		cardRankMap.put("m_9h", 9);
		cardRankMap.put("m_9d", 9);
		cardRankMap.put("m_8s", 8);
		cardRankMap.put("m_8c", 8);
		cardRankMap.put("m_8h", 8);
		cardRankMap.put("m_8d", 8);
		cardRankMap.put("m_7s", 7);
		cardRankMap.put("m_7c", 7);
		cardRankMap.put("m_7h", 7);
		cardRankMap.put("m_7d", 7);
		cardRankMap.put("m_6s", 6);
		cardRankMap.put("m_6c", 6);
		cardRankMap.put("m_6h", 6);
		cardRankMap.put("m_6d", 6);
		cardRankMap.put("m_5s", 5);
		cardRankMap.put("m_5c", 5);
		cardRankMap.put("m_5h", 5);
		cardRankMap.put("m_5d", 5);
		cardRankMap.put("m_4s", 4);
		cardRankMap.put("m_4c", 4);
		cardRankMap.put("m_4h", 4);
		cardRankMap.put("m_4d", 4);
		cardRankMap.put("m_3s", 3);
		cardRankMap.put("m_3c", 3);
		cardRankMap.put("m_3h", 3);
		cardRankMap.put("m_3d", 3);		
	}
	
	void showTigerSplash() {		
		if (avatar1 == null) {						
			avatar1 = (ImageView)findViewById(R.id.tiger);
		}
		avatar1.setVisibility(View.VISIBLE);
		// Recorded here so handleTigerTap can tell whether the 3000 ms splash window is still
		// open.
		lastDealTime = new Date();
		// decode the frames off the UI thread, then schedule them 80 ms apart
		Thread t = new Thread() {
         public void run() {
             // Frames that fail to decode are skipped, so tigerFrames may hold fewer bitmaps than
             // cardIds. cardIds and tigerFrames must be non-null.
             for (int i = 0; i < cardIds.length; i++) {
            try {
            	tigerFrames.add(BitmapFactory.decodeResource(getResources(), cardIds[i]));	
            } catch (OutOfMemoryError e) {} catch (Exception x) {}
             }
             for (int i = 0; i < tigerFrames.size();i++) {
            	 final int ff = i;
            	 getHandler(gameTable.this).postDelayed(new Runnable() {
    					public void run() {
    					      try {
    					    	  avatar1.setImageBitmap((Bitmap) tigerFrames.get(ff));    					    	    					    	  
        				      } catch (Exception e) {
        				      }  
    					      
    					}
    				}, i * 80);
             }             
         }
         };
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();			
        uiHandler.postDelayed(new Runnable() {
			public void run() {				
				applyAppCommand(gameTable.this, 5);
			}
		}, 50);
        // Hides the view and releases the frames 3 s after the splash starts.
        uiHandler.postDelayed(new Runnable() {
			public void run() {
				avatar1.setVisibility(View.INVISIBLE);
				tigerFrames.clear();
			}
		}, 3000);
	}
	
	void handleTigerTap() {
		try {	
			final Date dNow = new Date();
			// A tap within 3000 ms of the last splash replays the animation instead of decoding
			// the frames again. lastDealTime must already be set, since only OutOfMemoryError is
			// caught here.
			if (dNow.getTime() - lastDealTime.getTime() < 3000) {
				playTigerAnimation();
			} else {
				showTigerSplash();					
			}		
		} catch (OutOfMemoryError e){
			sendToApp(5);
		}
	}
	
	void addChatMessage(String color, String msg) {		
		// Messages are dropped when no chat adapter exists yet.
		if (chatAdapter != null) {
			chatAdapter.messages.add(new ChatMessage(color, msg));
			chatAdapter.notifyDataSetChanged();
		}
	}	
	
	// sort index of each card, by rank then suit
	void initCardIndex() {
		cardValueMap.put("m_3s", 1);
		cardValueMap.put("m_3c", 2);
		cardValueMap.put("m_3d", 3);
		cardValueMap.put("m_3h", 4);
		cardValueMap.put("m_4s", 5);
		cardValueMap.put("m_4c", 6);
		cardValueMap.put("m_4d", 7);
		cardValueMap.put("m_4h", 8);
		cardValueMap.put("m_5s", 9);
		cardValueMap.put("m_5c", 10);
		cardValueMap.put("m_5d", 11);
		cardValueMap.put("m_5h", 12);
		cardValueMap.put("m_6s", 13);
		cardValueMap.put("m_6c", 14);
		cardValueMap.put("m_6d", 15);
		cardValueMap.put("m_6h", 16);
		cardValueMap.put("m_7s", 17);
		cardValueMap.put("m_7c", 18);
		cardValueMap.put("m_7d", 19);
		cardValueMap.put("m_7h", 20);
		cardValueMap.put("m_8s", 21);
		cardValueMap.put("m_8c", 22);
		cardValueMap.put("m_8d", 23);
		cardValueMap.put("m_8h", 24);
		cardValueMap.put("m_9s", 25);
		cardValueMap.put("m_9c", 26);
		cardValueMap.put("m_9d", 27);
		cardValueMap.put("m_9h", 28);
		cardValueMap.put("m_10s", 29);
		cardValueMap.put("m_10c", 30);
		cardValueMap.put("m_10d", 31);
		cardValueMap.put("m_10h", 32);
		cardValueMap.put("m_js", 33);
		cardValueMap.put("m_jc", 34);
		cardValueMap.put("m_jd", 35);
		cardValueMap.put("m_jh", 36);
		cardValueMap.put("m_qs", 37);
		cardValueMap.put("m_qc", 38);
		cardValueMap.put("m_qd", 39);
		cardValueMap.put("m_qh", 40);
		cardValueMap.put("m_ks", 41);
		cardValueMap.put("m_kc", 42);
		cardValueMap.put("m_kd", 43);
		cardValueMap.put("m_kh", 44);
		cardValueMap.put("m_as", 45);
		cardValueMap.put("m_ac", 46);
		cardValueMap.put("m_ad", 47);
		cardValueMap.put("m_ah", 48);
		cardValueMap.put("m_2s", 49);
		cardValueMap.put("m_2c", 50);
		cardValueMap.put("m_2d", 51);
		cardValueMap.put("m_2h", 52);
	}
	
	
	
	class NewsItem {    	          
		String imageId;		
		String avatarUrl;
		String author;
		String date;		
       /**
        * Arguments map as id to imageId, img to avatarUrl, n to author and mo to date. All four
        * must be non-null because each is copied with new String.
        */
       public NewsItem(String id, String img, String n, String mo) {
         author = new String(n);           
         imageId = new String(id);        
         avatarUrl = new String(img);    
         date = new String(mo);  
       }                         
    }    
	
	class ChatMessage {				
       String text;
       String color;
       /**
        * The color comes first and the text second; both must be non-null.
        */
       public ChatMessage(String c, String t) {
           color = new String(c); 
           text = new String(t);
       }                         
    }
	
	class ChatAdapter extends BaseAdapter {		
		public ArrayList messages = new ArrayList();
		
        public ChatAdapter() {
        	messages = new ArrayList();
        }

        @Override
        public int getCount()
        {
            return messages.size();
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.simplechatitem, null);
            }
            if (v != null && position < messages.size()) {            	
                // Assumes the root of simplechatitem is a TextView.
                TextView chatMessage  = (TextView) v;                	
                    chatMessage .setText(((ChatMessage) messages.get(position)).text);                    	
                    String color = ((ChatMessage) messages.get(position)).color;
                    // Colors come as six hex digits without '#'. For example "ff0000" becomes
                    // "#ff0000", while null or any other length falls back to black. Six non-hex
                    // characters still make parseColor throw.
                    if (color == null || color.length() != 6) { 
                    	color = "#000000";
                    } else {
                    	color = "#" + color;
                    }
                    chatMessage .setTextColor(Color.parseColor(color));                    
            }
            return v;
        }
    }
	
}
