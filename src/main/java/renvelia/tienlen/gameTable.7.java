package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity {
	
	long messageCounter = 1L;
	ArrayList outgoingQueue;
	
	boolean connected;
	boolean cardsSelected;
	
	Activity activity2 = this;
	Socket socket2 = null;
	
	String serverHost = "203.0.113.10";
	
    int tableNumber2 = 0;
    
	BufferedReader chatReader;
	DataOutputStream gameWriter;
	
	Date lastActionTime;
	Date lastDealTime;
	Date lastConnectTime;	
	Date lastChatTime;
	Date lastChat;
	Date lastResyncTime;
	Date lastActionTime3;
	Date lastActionTime4;

	Date lastFriendRequest = null;
	Date lastFriendRequest2 = null;
	Date lastFriendRequestTime = null;
	Date lastRefreshTime = null;
	Date lastActionTime5 = new Date();
	
	int popupWidth = 0;
	int popupHeight = 0;

	int actionCardsWidth = 0;
	Context context = this;

	String playerName;
	String userId;
	String secKey;
    String gameId;
    String player1Id;
    String player2Id;
    String player3Id;
    String player4Id;

	String screenType = "";
	String chatColor;
	
	Button sendButton;
	ListView chatListView = null;
	EditText chatInput;
	TextView messageUp;
	TextView bottomMessage;
	TextView centerMessageView;
	TextView penalty1bView;
	
	String buyinText = null;
	String payoutText = null;
	
    long timeoutMs = 15000L;
	int[] bombExpFrames = null;

	ArrayList hand = null;
	ArrayList newsItems;
	ArrayList friends;
	ArrayList friendGems;
	ArrayList friendList;
	
	boolean isDark = false;

	boolean isTournament = false;
	
	int pendingCount = 0;
	int playerCount2 = -1;
	int statusCount = 0;
	int selectionIndex = 0;

	int cardsLeft = 0;
	
	boolean autoReconnect = true;
	//true until the first connect, which skips the reconnect throttle
	boolean firstConnect = true;
	ArrayList cardHistory = null;
	ArrayList cardNames = null;
	ArrayList discardPile = null;
    long lastActionTime2 = 0L;
	
	Integer anvilIconId;

	Activity activity;
	
	private Handler uiHandler = new Handler();
	
	int lastPlayIndex2 = 0;
	
	//used as both the port and the connect timeout
	int lastStatusCode = 0;
	
	boolean chatLive = false;
	boolean gameConnected = false;
	private PopupWindow friendPopup2 = null;
	private PopupWindow layoutSeat4Cards = null;
	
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

	ChatAdapter chatAdapter;
	
    private View.OnClickListener popupOkListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The table is reset before the popup is dismissed and the ping is sent; the
			// instant-win handler below dismisses first.
			if (getOutcomePopup(gameTable.this) != null) {
				resetTable(0, 0);
				getOutcomePopup(gameTable.this).dismiss();
				sendPing();
			}
		}
	};
	
	private View.OnClickListener instantWinAgainListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (getOutcomePopup(gameTable.this) != null) {
				getOutcomePopup(gameTable.this).dismiss();
				resetAfterDismiss();
				resetTable(0, 0);
				sendPing();
			}
		}
	};
	
	private View.OnClickListener refreshListener2 = new View.OnClickListener() {
		public void onClick(View view) {
			sendChipsToTable();
		}
	};

	private View.OnClickListener closeAlertListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (getSoundPopup(gameTable.this) != null) {
				getSoundPopup(gameTable.this).dismiss();
			}
		}
	};

	public void initTable(){
		prepareTable();
        gameId = "";
        player1Id = "";
        player2Id = "";
        player3Id = "";
        player4Id = "";
		
		autoReconnect = true;
		
		isDark = isTablet(this);
		cardSlot1 = (ImageView) findViewById(R.id.playerCards1);
        cardSlot2 = (ImageView) findViewById(R.id.playerCards2);
        cardSlot3 = (ImageView) findViewById(R.id.playerCards3);
        
        cardSlot4 = (ImageView) findViewById(R.id.playerCards4);
        cardSlot5 = (ImageView) findViewById(R.id.playerCards5);
        cardSlot6 = (ImageView) findViewById(R.id.playerCards6);
        cardSlot7 = (ImageView) findViewById(R.id.playerCards7);
        cardSlot8 = (ImageView) findViewById(R.id.playerCards8);
        cardSlot9 = (ImageView) findViewById(R.id.playerCards9);
        cardSlot10 = (ImageView) findViewById(R.id.playerCards10);
        cardSlot11 = (ImageView) findViewById(R.id.playerCards11);
        cardSlot12 = (ImageView) findViewById(R.id.playerCards12);
        cardSlot13 = (ImageView) findViewById(R.id.playerCards13);
        
        setupCardSlots();
        
        lastActionTime = new Date();		
    	lastDealTime = new Date();
    	lastConnectTime =  new Date();
    	lastChat =  new Date();
    	lastActionTime3 =  new Date();
    	lastActionTime4 =  new Date();
    	lastResyncTime =  new Date();
    	long prevtime = (new Date()).getTime();
		
		// lastChatTime is backdated by 5000 ms, so any elapsed-time check against it sees 5
		// seconds already passed.
		lastChatTime = new Date(prevtime - 5000L);

		lastFriendRequest = new Date();		
		lastRefreshTime = new Date();
		lastFriendRequest2 = new Date();
		
		lastFriendRequestTime = new Date();
		
	 	cardHistory = new ArrayList();
    	cardNames = new ArrayList();
    	discardPile =  new ArrayList();
    	newsItems =  new ArrayList();
    	friends =  new ArrayList();
    	friendGems = new ArrayList();
    	friendList =  new ArrayList();
    	
    	// chatAdapter must already exist when initTable runs.
    	chatAdapter.messages.add(new ChatMessage("000000", "Welcome To Tienlen!"));
    	
    	playerName = ((Tienlen)getApplication()).getGameState();
    	
    	userId = ((Tienlen)getApplication()).getSessionId();
		
    	secKey = ((Tienlen)getApplication()).getRoomName();
		
    	serverHost = ((Tienlen)getApplication()).getLobbyName();
		
		screenType = context.getResources().getString(R.string.screen_type);	
    	timeoutMs = 15000;
		
		RelativeLayout localLayout00 = (RelativeLayout) findViewById(R.id.tournBoard);
		if (isTournament){				
			localLayout00.setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.buyin)).setText(buyinText);
			((TextView) findViewById(R.id.payout)).setText(payoutText);
			((TextView) findViewById(R.id.tableNum)).setText("" + tableNumber2);
			chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
			chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
			
		}else{
			localLayout00.setVisibility(View.INVISIBLE);
		}
		
		chatColor = "000000";
        resetTable(0, 1);
		
		// The buyinAmountStr extra must be present and parse as a long, or this throws and table
		// setup stops here.
		long buyinAmount = Long.parseLong(getIntent().getExtras().getString("buyinAmountStr"));
				
		String tableImageStr;
		String cardAreaImageStr;
		ImageView tableImageView = (ImageView) findViewById(R.id.tableImage);
		ImageView cardAreaView = (ImageView) findViewById(R.id.cardAreaImage);
		
		tableImageStr = "table700x270";
		cardAreaImageStr = "cardarea970x140new";
		
		if (screenType.equals("tablet720")){
			tableImageStr = "table950x350";
			cardAreaImageStr = "cardarea970x180";
		}
		
		//high-stakes tables get their own artwork
		if (isTournament){
			// The high-stakes threshold for tournaments is ten times the cash-table one
			// (1,000,000,000 versus 100,000,000).
			if (buyinAmount > 1000000000L){
				if (!isTablet(this)){
					tableImageStr = "table450x190hs";
				}else{
					if (screenType.equals("tablet720")){
						tableImageStr = "table950x350hs";
					}else{
						tableImageStr = "table700x270hs";
					}
				}
				cardAreaImageStr = "cardarea970x140hs";
			}			
		} else if (buyinAmount > 100000000L){
			if (!isTablet(this)){
				tableImageStr = "table450x190hs";
			}else{
				if (screenType.equals("tablet720")){
					tableImageStr = "table950x350hs";
				}else{
					tableImageStr = "table700x270hs";
				}
			}
			cardAreaImageStr = "cardarea970x140hs";
		}
		
		
		// getIdentifier returns 0 for an unknown name and getDrawable(0) then throws, so every
		// image name above must exist as a drawable.
		int bitmapId = getResources().getIdentifier(tableImageStr, "drawable", getPackageName());
		tableImageView.setImageDrawable(getResources().getDrawable(bitmapId));
		bitmapId = getResources().getIdentifier(cardAreaImageStr, "drawable", getPackageName());
		cardAreaView.setImageDrawable(getResources().getDrawable(bitmapId));
		
		// anvilIconId is set only on tablets and otherwise keeps its previous value.
		if (isTablet(gameTable.this))			
			anvilIconId = R.drawable.anvil;
		
		sendKeepAlive();
		
		activity = gameTable.this;
	}
	
	/**
	 * Passing 1 hides the add-friend button and any other value shows it; nothing happens unless
	 * the friend popup is showing.
	 */
	void setAddFriendVisible(int whichButton) {
		if (friendPopup2 == null || !friendPopup2.isShowing()) {
		   return;
		}
		Button btn = (Button)friendPopup2.getContentView().findViewById(R.id.addFriend);
		if (whichButton == 1) {
		   btn.setVisibility(View.INVISIBLE);
		} else {
		   btn.setVisibility(View.VISIBLE);
		}
	}

	void showCenterMessage(String center) {	
		centerMessageView.setText(center);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		params.gravity = Gravity.CENTER; 

		centerMessageView.setPadding(30,5,30,5);
		centerMessageView.setLayoutParams(params);
		centerMessageView.setVisibility(View.VISIBLE);

		// fillAfter holds the text at the end offset of (-330, -120). The hide runs 500 ms after
		// the 3-second slide ends, and clearAnimation puts the view back for the next message.
		TranslateAnimation anim = new TranslateAnimation( 0, -330, 0, -120);
		anim.setDuration(3000);//3 seconds

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.setFillAfter(true);		
		centerMessageView.startAnimation(set);
		uiHandler.postDelayed(new Runnable(){
			public void run(){
				centerMessageView.setVisibility(View.INVISIBLE);
				centerMessageView.clearAnimation();
			}
		},3500);
	}
	
	void showSoundPopup(){		
	// Any earlier popup is dismissed first, so only one is ever held in layoutSeat4Cards.
	if (layoutSeat4Cards != null && layoutSeat4Cards.isShowing()) {
		layoutSeat4Cards.dismiss();
	}
	   
	try{
	View generalView = getLayoutInflater().inflate(R.layout.sound, null);
	layoutSeat4Cards = new PopupWindow(generalView,popupWidth, popupHeight, true);
	layoutSeat4Cards.showAtLocation(generalView, Gravity.CENTER,0,0);
	Button b = (Button)generalView.findViewById(R.id.closeBtn);
	b.setOnClickListener(closeAlertListener);
					
	//check preference 
	SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);		
	long mute = sp.getLong("muteSound", 0);

	CheckBox cb = (CheckBox) generalView.findViewById(R.id.muteSound);
	Tienlen app = ((Tienlen)getApplication());				
	// A stored 0 means unmuted and any other value means muted; the app's mute state is resynced
	// from storage each time the popup opens.
	if (mute == 0){
		app.setMuted(false);
	    cb.setChecked(false);   
	}else{					   
	    app.setMuted(true);
	    cb.setChecked(true);
	}
	
	cb.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			boolean checked = ((CheckBox) v).isChecked();
			if (checked) {
				SharedPreferences sp = gameTable.this.getSharedPreferences("TienLenAppDataStorage", 0);
				SharedPreferences.Editor sPE = sp.edit();
				sPE.putLong("muteSound", 1);
				sPE.commit();
				((Tienlen)activity2.getApplication()).setMuted(true);
			} else {
				SharedPreferences sp = gameTable.this.getSharedPreferences("TienLenAppDataStorage", 0);
				SharedPreferences.Editor sPE = sp.edit();
				sPE.putLong("muteSound", 0);
				sPE.commit();
				((Tienlen)activity2.getApplication()).setMuted(false);
			}
		}
	});
	
	//Volume bar
	SeekBar sb = (SeekBar) generalView.findViewById(R.id.volumebar);
	AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
	
	int currentProgress = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	int maxVolume =  am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	// The bar's range equals the stream's maximum index, so progress maps directly to a volume
	// index.
	sb.setMax(maxVolume);
	
	sb.setProgress(currentProgress);
	
	sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {		
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {		
		}
		
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {		
			AudioManager amanager ;
			amanager = (AudioManager)getSystemService(AUDIO_SERVICE);
		
			amanager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
			applyAppCommand(gameTable.this, 3);										
		}
	});
	
	} catch (Exception e) {		
		// Any failure while building the popup is only printed, which can leave the popup shown
		// but only partly wired.
		e.printStackTrace();
	}
	}		


	/**
	 * Style 2 reorders the action buttons as pass, sort, clear, resync and submit, with spacer
	 * views between them; the default of 1 leaves the layout as inflated.
	 */
	void applyButtonStyle(){
	
		SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);	
		
		long tempStyle = sp.getLong("passBtnStyle", 1);	
		boolean buttonStyle = (tempStyle == 2);
		
		if (buttonStyle == true){
			LinearLayout ll = (LinearLayout) findViewById(R.id.ActionCardsButtons);
			Button pass = (Button) findViewById(R.id.passCardsBtn);
			Button submit = (Button) findViewById(R.id.submitCardsBtn);
			Button sort = (Button) findViewById(R.id.sortBtn);
			Button clear = (Button) findViewById(R.id.clearBtn);
			Button resync = (Button) findViewById(R.id.resyncBtn);
			TextView ts = (TextView) findViewById(R.id.acpad1);
			TextView ss = (TextView) findViewById(R.id.acpad2);
			TextView cs = (TextView) findViewById(R.id.acpad3);
			TextView bs = (TextView) findViewById(R.id.acpad4);
			// A view cannot be added while it still has a parent, so the row is emptied first;
			// this relies on all nine views being children of ll.
			ll.removeAllViews();
			
			ll.addView(pass);
			ll.addView(ts);
			ll.addView(sort);
			ll.addView(ss);
			ll.addView(clear);
			ll.addView(cs);
			ll.addView(resync);
			ll.addView(bs);
			ll.addView(submit);			
			ll.invalidate();
			
		}
	}
	
	public void loadScreenMode(){		
		SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);		
		long screenMode = sp.getLong("screenO", 1);
		
	    // The stored screenO value, default 1, is kept in messageCounter.
	    messageCounter = screenMode;
	    
	}

	/**
	 * Reads lines until the loop condition clears. Null lines are skipped, and any exception ends
	 * the thread and marks the chat link down.
	 */
	public class ReaderThread extends Thread {
		public void run(){
			try {
	    		while (isConnected){
		    		String rd = socketReader.readLine();
	    		    if(rd != null){	
	    		    	handleServerMessage(rd);	    		    
	    		    }
	    		}
	    	} catch (SocketException e) {			
			    chatLive = false;
			} catch (IOException e) {
				chatLive = false;
			} catch (Exception e) {
				chatLive = false;
			}
		}
	    
	}

	/**
	 * Both arguments are copied with new String, so a null color or text throws
	 * NullPointerException.
	 */
	class ChatMessage{
		String color;
		String text;
		public ChatMessage(String color, String text){
			this.color = new String(color);
			this.text = new String(text);
			
		}
	}

	class ChatAdapter extends BaseAdapter{
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	    public ChatAdapter(){
	    	messages = new ArrayList<ChatMessage>();
	    }
		
	    
	    public int getCount() {
	        return messages.size();
	    }
	
	    /**
	     * This returns the position, not the message.
	     */
	    public Object getItem(int position) {
	        return position;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView = getLayoutInflater().inflate(R.layout.simplechatitem, null);
            if (convertView == null) return convertView;
            if (position >= messages.size()) return convertView;
            TextView tv = (TextView)convertView;
            tv.setText(messages.get(position).text);

            //color is a six-digit hex value without the leading '#'
            String color = messages.get(position).color;
            // Anything other than exactly six characters falls back to black. Six non-hex
            // characters still make parseColor throw IllegalArgumentException.
            boolean cf = color == null || color.length() != 6;
            if (cf)
            	color = "#000000";
            else
            	color = "#" + color;
            tv.setTextColor(Color.parseColor(color));
            return convertView;
       }
	}

	public void connectToServer(){
				//reconnects are throttled to one every 2 seconds
				long timeDiff = (new Date()).getTime() - lastActionTime5.getTime();
				if (!firstConnect && timeDiff < 2000)
					return;
				
				// The stamp is taken before the attempt, so failed attempts also count toward the
				// throttle.
				lastActionTime5 = new Date();
				// Any earlier socket is closed before a new one is made; a close error is ignored
				// because that socket is discarded anyway.
				if (socket2 != null)
				{
					try{
						socket2.close();
					}catch(IOException ex){}
					socket2 = null;
				}
				gameConnected = false;
				
				try {
					
					
					InetAddress serverAddress = InetAddress.getByName(serverHost);
					// lastStatusCode serves as the port here and as the connect timeout in
					// milliseconds on the next line.
					InetSocketAddress sockaddr = new InetSocketAddress(serverAddress, lastStatusCode);
					socket2 = new Socket();
					//establish connection with the port
					socket2.connect(sockaddr, lastStatusCode);	
					// The old streams are cleared first, so if opening the new ones throws,
					// neither field still refers to the closed socket.
					gameWriter = null;
					chatReader = null;
     
					if (socket2 != null) {	    	
						chatReader = new BufferedReader(new InputStreamReader(socket2.getInputStream(),"UTF8"));
						gameWriter = new DataOutputStream(new BufferedOutputStream(socket2.getOutputStream()));	
					}
					
					// The read thread is created once and reused across reconnects, while a new
					// send thread is started on every connect.
					if (handPollThread == null){					
						handPollThread = new GameReadThread();
						handPollThread.start();
					}
					connected = true;
					bombThread = new GameSendThread();
					bombThread.start();
					
					// The queue is replaced on every connect, so anything queued for the previous
					// socket is dropped and the join message is always the first entry.
					outgoingQueue = new ArrayList();
					cardsSelected = true;

					// The join message is "0|userId|table|" followed by a NUL and CRLF; for userId
					// "u7" at table 3 it is "0|u7|3|\0\r\n".
					String sendStr = new String("0|" + userId + "|" + tableNumber2 + "|\0\r\n");
					outgoingQueue.add(sendStr);
					gameConnected = true;
					// Only reconnects rebuild the table, and they do it on the UI thread because
					// this method can run off it.
					if (firstConnect == false)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								initTable();
							}
						});
					}
					// This is cleared only after a successful connect, so failed first attempts
					// keep bypassing the 2-second throttle until one succeeds.
					firstConnect = false;
					
					uiHandler.post(new Runnable() {
						public void run() {		    		
							chatAdapter.messages.add(new ChatMessage("006600", "Connected to game server."));	    		
							chatAdapter.notifyDataSetChanged();
						}
					});
	    			
				}catch (SocketException ex){
					gameConnected = false;
					// The error line is shown only when the counter reaches 1; after it passes 20
					// it returns to 0, so the message reappears once every 21 failures.
					lastPlayIndex2++;
					if (lastPlayIndex2 < 2)
					{					
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (lastPlayIndex2 > 20)
						lastPlayIndex2 = 0;
				}catch (UnknownHostException ex){
					gameConnected = false;
					// Host lookup and other I/O failures share the cardsLeft counter, with the
					// same show-once-per-21-failures rule.
					cardsLeft++;
					if (cardsLeft < 2)
					{					
						System.out.println("posting....");
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (cardsLeft > 20)
						cardsLeft = 0;
				}catch (IOException ex){
					gameConnected = false;
					cardsLeft++;
					if (cardsLeft < 2)
					{					
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (cardsLeft > 20)
						cardsLeft = 0;
				}
	}

	/**
	 * sendButton and chatInput are reassigned as each view is wired, so afterwards they refer to
	 * the close button and the big chat field.
	 */
	public void bindChatListeners()
	{
		sendButton = (Button) findViewById(R.id.chatSubmitBtn);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				sendChatMessage();		    	            
		    }		    
		});
		sendButton = (Button) findViewById(R.id.chatSubmitBtnBig);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		    	            sendBigChatMessage();		    	            
		    }		    
		});
		
		sendButton = (Button) findViewById(R.id.closeBtnBig);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					hideChatBig();
		    	            
		    }		    
		});
		chatInput = (EditText) findViewById(R.id.chatText);

		chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the keyboard's default Done handling continue after the
				// message is sent.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					gameTable.this.sendChatMessage();
				}
				return false;
			}
		});

		chatInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The Enter press is consumed only on key-down; key-up events fall through.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				    (keyCode == KeyEvent.KEYCODE_ENTER)) {
				    
				    sendChatMessage();
				    return true;
				}
				return false;
			}
		});
		
		chatInput = (EditText) findViewById(R.id.chatTextBig);

		chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					gameTable.this.sendBigChatMessage();
				}
				return false;
			}
		});

		chatInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				    (keyCode == KeyEvent.KEYCODE_ENTER)) {
				    
				    sendBigChatMessage();
				    return true;
				}
				return false;
			}
		});
	}
	
	void showTopMessage(String topMsg){	
		
		penalty1bView.setText(topMsg);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		params.gravity = Gravity.CENTER; 

		penalty1bView.setPadding(30,5,30,5);
		penalty1bView.setLayoutParams(params);
		penalty1bView.setVisibility(View.VISIBLE);

		// This uses the same timing as the center message: a 3000 ms slide, then hide and reset at
		// 3500 ms.
		TranslateAnimation anim = new TranslateAnimation( 0, -330, 0, -120);
		anim.setDuration(3000);//3 seconds

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.setFillAfter(true);		
		penalty1bView.startAnimation(set);
		uiHandler.postDelayed(new Runnable(){
			public void run(){
				penalty1bView.setVisibility(View.INVISIBLE);
				penalty1bView.clearAnimation();
			}
		},3500);
	}

}
