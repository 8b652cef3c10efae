package renvelia.tienlen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Date;

// This file is one section of the gameTable activity class. This section holds the popup windows
// with their click listeners, the text describing collection items, the friend and spectator
// list builders, the turn timer thread and the small helper classes. Members used here but
// declared in other sections:
//   boolean chatActive
//   ChatAdapter chatAdapter
//   int defaultStake
//   String chatText2
//   static PopupWindow getGemPopup(gameTable table)
//   static PopupWindow getTurnPopup(gameTable table)
//   static PopupWindow getExitPopup(gameTable table)
//   static Handler getHandler(gameTable table)
//   static PopupWindow getMenuPopup(gameTable table)
//   static PopupWindow getConfirmPopup(gameTable table)
//   static PopupWindow getSharePopup(gameTable table)
//   void showGemInfo()
//   void loadProfileSizes()
//   void addChatMessage(String color, String text)
//   void sendRoomUpdate()
//   void fetchUserInfo(String code)
//   public int getMySeatIndex()
//   void showProfilePopup(String id, String name)
//   void sendChipsToPlayer()
//   void selectGem(int index)
//   void showUserProfile(String code)
//   void updatePlayerView(int code)
//   void showRatePopup(String code)
//   public void loadPlayerNews(String code)
//   void requestFriendList()
//   public void loadFriends()
//   public class ActionThread extends Thread
//   class ChatMessage
//   public class CachedViewAdapter extends ArrayAdapter
//   public class FriendAdapter extends ArrayAdapter
//   public class FriendRequestAdapter extends ArrayAdapter
public class gameTable extends Activity {

	
	Activity activity2 = this;

	// player variables
	String userId;
	String gameId;
	String player1Id;
	String player2Id;
	String player3Id;
	String player4Id;

	
	boolean gameSocketClosed; 
	// used for game resyncing
	Date lastResyncTime; 

	long messageCounter = 1;
	ArrayList outgoingQueue;


	boolean isConnected;
	EditText chatInput;
	
	int popupWidth = 0;
    int popupHeight = 0;
    int retryCount = 0;
    ArrayList pendingItems = null;
    long cacheBuster = 0;
    Integer chipCount = 0;
    int selectedIndex = -1;
    int lastPlayedIndex = -1;
    int lastPlayIndex = -1;
	int lastSelectIndex = -1;
	
	int chatSlot = 0;
	int messageIndexB = 0;
	int chatSeatIndex = 0;
	TextView bonus1View;
	TextView bonus4bView;
	TextView statusLabelZ2;
	TextView centerMessageView2;
	TextView bottomRightMessage;
	Date lastActionTime5 = new Date();
	boolean autoRotate;
	Typeface typeface = null;
	ListView chatListView = null;
	ListView banListView = null;
	CachedViewAdapter playerAdapter;
	ArrayList friendIds = null;
    private  PopupWindow chatPopup2 = null;
    private  PopupWindow chatPopup3 = null;
    private  PopupWindow endGamePopup = null;
    private  PopupWindow friendsPopup = null;
    private  PopupWindow errorPopup = null;
    private  PopupWindow errorPopup2 = null;
    ImageView cardSlot1 = null;
    ImageView cardSlot2 = null;

    FriendAdapter friendAdapter;
    FriendRequestAdapter friendAdapter3;
    ActionThread actionThread = null;
    DataOutputStream socketWriter;

	private View.OnClickListener closeMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getMenuPopup(gameTable.this) != null)
				getMenuPopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener rateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showRatePopup(chatText2);
		}
	};

	private View.OnClickListener newsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadPlayerNews(chatText2);
		}
	};

	private View.OnClickListener closeErrorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getGemPopup(gameTable.this) != null)
				getGemPopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener closeSendChipsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getConfirmPopup(gameTable.this) != null)
				getConfirmPopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendChipsToPlayer();
		}
	};

	private View.OnClickListener gemInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showGemInfo();
		}
	};

	private View.OnClickListener selectGemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectGem(4);
		}
	};

	private View.OnClickListener closeSpectatorsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getSharePopup(gameTable.this) != null)
				getSharePopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener closeFriendsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getTurnPopup(gameTable.this) != null)
				getTurnPopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener friendRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requests the friend list only while getTurnPopup returns a window.
			if(getTurnPopup(gameTable.this) != null)
				requestFriendList();
		}
	};

	private View.OnClickListener closePendingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getExitPopup(gameTable.this) != null)
				getExitPopup(gameTable.this).dismiss();
			// Reloads friends even when there was no popup to dismiss.
			loadFriends();
		}
	};


	/**
	 * The constructor copies each argument into a new String, so a null argument throws
	 * NullPointerException. goodStreak is stored in extra and badStreak in cost.
	 */
	class Friend
	{
	    public Friend(String name, String code, String chips, String url, String goodStreak, String badStreak)
	    {
	    	friendName = new String(name);
	    	this.code = new String(code);
	    	this.chips = new String(chips);
	    	avatarUrl = new String(url);
	    	extra = new String(goodStreak);
	    	cost = new String(badStreak);
	    }
		String friendName;
		String code;
		String chips;
		String avatarUrl;
		String extra;
		String cost;
	}
	
	class PlayerEntry
	{
	    /**
	     * first holds the display name and id holds the player code.
	     */
	    public PlayerEntry(String f, String c)
	    {
	    	this.first = new String(f);
	    	this.id = new String(c);
	    }
		String first;
		String id;
	}


	
	ArrayList friends;

	class FriendRequest
	{
	    public FriendRequest(String n, String i, String r)
	    {
	    	name = new String(n);
	    	id = new String(i);
	    	detail = new String(r);
	    }
		String name;
		String id;
		String detail;
	}
	ArrayList friendList;


	/**
	 * Items 1 to 26 have text; any other value returns "Unknown".
	 */
	String describeItem(int item)
	{
		String information = "Unknown";
		switch(item)
		{
	   		case 1: information = "Hero Yang Guo from the collection set Wuxia Legends Collection."; break;
	       	case 2: information = "Xiao Long Nhu from the collection set Wuxia Legends Collection."; break;
	       	case 3: information = "Holy Lady Xing from the collection set Wuxia Legends Collection."; break;
	       	case 4: information = "Fifi from the collection set Wuxia Legends Collection."; break;
	       	case 5: information = "Chi Xinh Xinh from the collection set Wuxia Legends Collection."; break;
	       	case 6: information = "Lychee from the collection set Tropical Fruits Collection."; break;
	       	case 7: information = "Mango from the collection set Tropical Fruits Collection."; break;
	       	case 8: information = "Starfruit from the collection set Tropical Fruits Collection."; break;
	       	case 9: information = "M\u00c3\u00a3ng C\u00e1\u00ba\u00a7u from the collection set Tropical Fruits Collection."; break;
	       	case 10: information = "Jack Fruit from the collection set Tropical Fruits Collection."; break;
	       	case 11: information = "My Sassy Girl from the collection set Korean Drama Series Collection."; break;
	       	case 12: information = "Autumn In My Heart from the collection set Korean Drama Series Collection."; break;
	       	case 13: information = "Korean Drama Tissue from the collection set Korean Drama Series Collection."; break;
	       	case 14: information = "Stairway To Heaven from the collection set Korean Drama Series Collection."; break;
	       	case 15: information = "Full House from the collection set Korean Drama Series Collection."; break;
	       	case 16: information = "Karaoke Player from the collection set Vietnamese Karaoke Collection."; break;
	       	case 17: information = "Paris By Night Dvds from the collection set Vietnamese Karaoke Collection."; break;
	       	case 18: information = "Karaoke Lights from the collection set Vietnamese Karaoke Collection."; break;
	       	case 19: information = "Microphone from the collection set Vietnamese Karaoke Collection."; break;
	       	case 20: information = "Karaoke Ball from the collection set Vietnamese Karaoke Collection."; break;
	       	case 21: information = "Tien Len Wild Card collection item."; break;
	       	case 22: information = "Red Envelope collection item from the limited 2012 Tet Collection"; break;
	       	case 23: information = "Firecracker collection item from the limited 2012 Tet Collection"; break;
	       	case 24: information = "B\u00c3\u00a1nh Ch\u00c6\u00b0ng collection item from the limited 2012 Tet Collection."; break;
	       	case 25: information = "Tet Mut collection item from the limited 2012 Tet Collection"; break;
	       	case 26: information = "Year of the Dragon collection item from the limited 2012 Tet Collection"; break;
	       	default: information = "Unknown"; break;
		}		
		return information;
	}

	public void hideStartButton()
	{
		// The start button is hidden only while chipCount is above zero.
		if(chipCount > 0)
		{
			Button btn = (Button) findViewById(R.id.startBtn);
			btn.setVisibility(View.INVISIBLE);
		}
	}

	void checkResync()
	{
		Date now = new Date();
		// Resyncs at most once every 4000 ms. The timestamp is reset before the seat checks, so a
		// skipped attempt still starts a new 4 second window.
		if(now.getTime()-lastResyncTime.getTime() >= 4000)
		{			
			lastResyncTime = new Date();
			
			// only do this if I have cards already
			int myIndex = getMySeatIndex();
			// Seats are numbered 1 to 4, so an index of 0 or below means no seat and no resync.
			// Each seat reads its own index field, and a value of -5 there stops the resync.
			if(myIndex > 0)
			{
				if(myIndex == 1 && selectedIndex == -5)
					return;
				if(myIndex == 2 && lastPlayedIndex == -5)
					return;
				if(myIndex == 3 && lastPlayIndex == -5)
					return;
				if(myIndex == 4 && lastSelectIndex == -5)
					return;
				
				sendRoomUpdate();
				addChatMessage("FF0000", "Resyncing cards with the server....");
			}
		}
	}

	void showErrorPopup(String message) {
		
		// Any earlier error popup is closed and dropped, so at most one is on screen.
		if(chatPopup3 != null && chatPopup3.isShowing())
  		    chatPopup3.dismiss();
		chatPopup3 = null;
		
		try
		{
			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.error, null);

	        chatPopup3 = new PopupWindow(layout, popupWidth, popupHeight, true);	  

	        //change popup window position
	    	chatPopup3.showAtLocation(layout, Gravity.CENTER, 0, 0);

	    	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	    	btnClose.setOnClickListener(closeErrorListener);
	    	
	    	TextView infoView = (TextView) layout.findViewById(R.id.errorInfo);
  			infoView.setTypeface(typeface);
  			infoView.setText(message);
	        
		}
	    catch(Exception e){ e.printStackTrace(); }
	}
	
	void showSendChipsPopup2(String recipientId)
	{
		// A null, empty or "-1" recipient means there is no one to send to, so no popup is shown.
		if(recipientId == null || recipientId.equals("") || recipientId.equals("-1"))
			return;

		// Only one send-chips popup is kept on screen; the field is replaced just below.
		if(chatPopup2 != null && chatPopup2.isShowing())
  		    chatPopup2.dismiss();
		
		try
		{

			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.sendchipssincere, null);

	        chatPopup2 = new PopupWindow(layout, popupWidth, popupHeight, true);	  
	  	
	    	//change popup window position
	    	chatPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);
	    	
	    	Button btnClose = (Button) layout.findViewById(R.id.sendChipsCloseBtn);
	    	btnClose.setOnClickListener(closeSendChipsListener);
	  		
	    	Button btnRefresh  = (Button) layout.findViewById(R.id.sendChipsSendBtn);
	    	btnRefresh.setOnClickListener(refreshClickListener);
	    	
	    	EditText chatEditText = (EditText) layout.findViewById(R.id.sendChipsEditText);
	    	chatEditText.setOnEditorActionListener(new EditText.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE)
	       			{
	       				sendChipsToPlayer();
	       			}
	       			// Returning false lets the editor also run its default handling for the
	       			// action.
	       			return false;
				}});
	    	
	    	fetchUserInfo(userId);
	    	
		}
	    catch(Exception e){ e.printStackTrace(); }
	}

	void refreshView()
	{
		loadProfileSizes();
	}
	
	public void hideSubmitButtons()
	{
		Button btnSubmit = (Button) findViewById(R.id.submitCardsBtn);
		// INVISIBLE keeps the buttons' layout space, so the views around them do not shift.
		btnSubmit.setVisibility(View.INVISIBLE);
		Button btnDecline = (Button) findViewById(R.id.passCardsBtn);
		btnDecline.setVisibility(View.INVISIBLE);
	}
	
	public void toggleOrientation()
	{
		Display defaultDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		int disp = defaultDisplay.getRotation();
		SharedPreferences prefsApp5 = getSharedPreferences("TienLenAppDataStorage",0);
		SharedPreferences.Editor settingsEditor = prefsApp5.edit();
		
		// lock the current landscape orientation and remember it; other rotations are left alone
		switch(disp)
	    {
	        case Surface.ROTATION_90:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        	
	        	// The stored value 3 marks reverse landscape and 1 marks landscape. commit()
	        	// writes synchronously on this thread.
	        	settingsEditor.putLong("screenO", 3); // remember this orientation
				// Commit the edits to preferences
				settingsEditor.commit();
				break;
	    	case Surface.ROTATION_270:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
				settingsEditor.putLong("screenO", 1);
				// Commit the edits to preferences
				settingsEditor.commit();
				break;
	        default:
				break;
	    }
	}

	void showFriendsPopup(String hasRequests)
	{
		try
		{
	    	LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.friends, null);

	    	if(friendsPopup != null)
	        {
	      		if(friendsPopup.isShowing())
	      			friendsPopup.dismiss();
	      		friendsPopup=null;
	        }

	    	friendsPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
	    	
	    	//change popup window position
	      	friendsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	      	
	      	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closeFriendsListener);
	      	
	      	TextView showPending = (TextView) layout.findViewById(R.id.friendnotices);
			showPending.setText("You have "+hasRequests+" friend requests.");

			final Button friendsBtn = (Button) layout.findViewById(R.id.viewFriendsBtn);
			// Both "?" and "0" mean there is nothing to view, so the button is hidden; any other
			// text shows it and wires it to friendRefreshListener.
			if(hasRequests.equals("?") || hasRequests.equals("0"))
	    	{
				friendsBtn.setVisibility(View.INVISIBLE);
	    	}
			else
			{
				friendsBtn.setVisibility(View.VISIBLE);
		      	friendsBtn.setOnClickListener(friendRefreshListener);
			}
		      	
	      	View vDialog = friendsPopup.getContentView();
	      	
	      	// Detaches friendAdapter from the previous popup's list before the field is pointed at
	      	// the new one.
	      	if(chatListView != null)
	      		chatListView.setAdapter(null);
	      	chatListView = null;
	      	         
	    	chatListView = (ListView) vDialog.findViewById(R.id.playerList);
	    	
	    	LayoutInflater inflater2 = (LayoutInflater)getLayoutInflater();
	        View itemView = inflater2.inflate(R.layout.list_friendheader, null);
	    	
	    	// The header goes in before setAdapter, because older Android releases reject a header
	    	// added after the adapter is set.
	    	chatListView.addHeaderView(itemView);
	    	
	    	chatListView.setAdapter(friendAdapter);
           
	    	chatListView.setOnItemClickListener(
	    			
    	    		new OnItemClickListener(){
    	    			@Override
    	                    public void onItemClick(AdapterView parent, View vDialog, int position, long id) {
    	    				// The list has a header view at position 0, so friend i sits at
    	    				// position i+1. With three friends, positions 1 to 3 map to
    	    				// friends.get(0) to friends.get(2), and position 0 is ignored.
    	    				if(position > friends.size() || position <= 0) // header
    	    					return;
    	    				Friend friend = (Friend)friends.get(position-1);
    	    				String code = friend.code;
    	    				
    	    				showUserProfile(code);
    	    				
    	    			}});

		}
	    catch(Exception e){ e.printStackTrace(); }
		
	}
	    
	/**
	 * Adds a chat line when run. Posting it to the UI thread keeps the adapter's list and
	 * notifyDataSetChanged on that thread. Arguments are (color, text).
	 */
	public class AddEntryRunnable implements Runnable {

		private String displayName;
		private String color;
		
		public AddEntryRunnable(String c, String d) {
			this.displayName = d;
			this.color = c;
		}

		@Override
		public void run() {

			chatAdapter.messages.add(new ChatMessage(color, displayName));
			chatAdapter.notifyDataSetChanged();			
		}
	}
	
	
	/**
	 * Wraps updatePlayerView so the call can be posted as a Runnable with its code fixed.
	 */
	public class DelayedIndexTask implements Runnable {
	    private int code;

	    public DelayedIndexTask(int c) {
	    	code = c;
	    }

	    @Override
	    public void run() {
	    	updatePlayerView(code);
	    }
	}

	public void showSortButtons() {
		Button btnSort = (Button) findViewById(R.id.sortBtn);
		btnSort.setVisibility(View.VISIBLE);
		Button btnClear = (Button) findViewById(R.id.clearBtn);
		btnClear.setVisibility(View.VISIBLE);
		Button btnResync = (Button) findViewById(R.id.resyncBtn);
		btnResync.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Rebuilds friendIds from the application's pending message, which is a '|' separated id list.
	 * Does nothing while friendIds is null; otherwise clears it, even when the message is null or
	 * empty.
	 */
	public void loadStoredPlayers()
	{
		String storedM = null;
		
		if(friendIds == null)
			return;
		
		friendIds.clear();

		Tienlen tl = ((Tienlen)getApplicationContext());
		storedM = tl.getPendingMessage();
		
		if(storedM != null && !storedM.equals(""))
		{
			// The -1 limit keeps trailing empty fields, and the loop below drops every empty
			// field. For example, "a||b|" yields friendIds [a, b].
			String fIds[] = storedM.split("\\|",-1);
			if(fIds != null)
			{				
				for(int api=0;api<fIds.length;api++)
				{
					if(!fIds[api].equals(""))
						friendIds.add(fIds[api]);
				}
			}
		}
	}
	
	/**
	 * Codes 1 to 4 select that seat's timer; any other code does nothing. GONE also frees the
	 * timer's layout space.
	 */
	public void hideTimer(int code) {
		TextView timer = null;
		
		if(code == 1)
			timer = (TextView)findViewById(R.id.timer1);
		else if(code == 2)
			timer = (TextView)findViewById(R.id.timer2);
		else if(code == 3)
			timer = (TextView)findViewById(R.id.timer3);
		else if(code == 4)
			timer = (TextView)findViewById(R.id.timer4);
		else
			return;
		
		timer.setVisibility(View.GONE);
	}

	void queueGreeting()
	{
		// Builds the wire form "9|<userId>|<gameId>|0|" followed by a NUL and CRLF. For example,
		// userId "u1" and gameId "g7" give "9|u1|g7|0|\0\r\n". It is queued in outgoingQueue
		// rather than written to the socket here.
		String greeting = new String("9|"+userId+"|"+gameId+"|0|"+"\0\r\n");
		outgoingQueue.add(greeting);	
	}
	
	void showPendingFriendsPopup()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.friendspending, null);

	        if(errorPopup != null)
	        {
	      	    if(errorPopup.isShowing())
	      		    errorPopup.dismiss();
	      	    errorPopup=null;
	        }

	        errorPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	        
	    	//change popup window position
	      	errorPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	      	
	      	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closePendingListener);
	      	
	      	View vDialog = errorPopup.getContentView();
	      	
	      	// Detaches friendAdapter3 from the previous popup's list before the field is pointed
	      	// at the new one.
	      	if(banListView != null)
	      		banListView.setAdapter(null);
	      	banListView = null;
	      	         
	    	banListView = (ListView) vDialog.findViewById(R.id.playerList);
	    	banListView.setAdapter(friendAdapter3);
           
		   	banListView.setOnItemClickListener(
		    			
	    	    		new OnItemClickListener(){
	    	    			@Override
	    	                    public void onItemClick(AdapterView parent, View vDialog, int position, long id) {
	    	    				// This list has no header, so the click position indexes
	    	    				// friendList directly.
	    	    				if(position > friendList.size() || position < 0)
	    	    					return;
	    	    				FriendRequest friendRequest = (FriendRequest)friendList.get(position);
	    	    				String code = friendRequest.id;
	    	    				String name = friendRequest.name;
	    	    				
	    	    				showProfilePopup(code, name);
	    	    				
	    	    			}});

		}
	    catch(Exception e){ e.printStackTrace(); }

	}
	
	/**
	 * Each entry has the form "<code>_tlspp114_<name>". For example, "p7_tlspp114_Guest" becomes
	 * PlayerEntry("Guest", "p7"). Any earlier spectator popup is dismissed first.
	 */
	void showSpectatorsPopup(ArrayList spectators)
	{
		if(endGamePopup != null && endGamePopup.isShowing())
  		    endGamePopup.dismiss();
  	    endGamePopup = null;
  		    
		try
		{
	    	LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.spectators, null);
	        
	    	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closeSpectatorsListener);
	    	
	    	String sub[] = null;
	    	String su = null;
	  		
	  		ArrayList as = new ArrayList();

	    	for(int ai = 0; ai < spectators.size();++ai)
	    	{
	    		su = (String)spectators.get(ai);
	    		if(su != null)
	    		{
	                sub = su.split("_tlspp114_");
	                // An entry whose code is a single space is skipped.
	                if(sub != null && sub[0] != null && !sub[0].equals(" "))
	                {
	            		String c = sub[0];
	            		// skip the players seated at the table
	                   	if(!c.equals(player1Id) && !c.equals(player2Id) && !c.equals(player3Id) && !c.equals(player4Id))
	            			as.add(new PlayerEntry(sub[1], sub[0])); // name, code
	                }
	            }
	    	}

	    	if(as.size() > 0)
			{
		  		playerAdapter = new CachedViewAdapter(this, as);
				// One row view is built per entry up front and appended to playerAdapter.views, in
				// the same order as the entries.
				for(int td=0;td<as.size();++td)
				{
					View child = getLayoutInflater().inflate(R.layout.speclistitem, null, false);
					 
					ImageView theProfile = (ImageView) child.findViewById(R.id.specImage);
					
		  			String c = ((PlayerEntry)as.get(td)).id;
	
		  			// Appending cacheBuster as a query value changes the URL whenever the value
		  			// changes, so the image cache treats the result as a new picture.
		  			String picUrl = "http://profile-images.example/"+c+".jpg?time="+cacheBuster;
		  			
		  			// No picture request is made for the id "none", so that row keeps the layout's
		  			// own image.
		  			if(!c.equals("none"))
		  				Picasso.get().load(picUrl).placeholder(R.drawable.profilefs8).into(theProfile);

		  			TextView name = (TextView)child.findViewById(R.id.specName);
	
		  			name.setText(((PlayerEntry)as.get(td)).first);
					name.setTypeface(typeface);

					playerAdapter.views.add(child);
				}
					
				ListView chatListView = (ListView) layout.findViewById(R.id.specList);
				
				chatListView.setAdapter(playerAdapter);
		       
				chatListView.setOnItemClickListener(
			    			
		    	    		new OnItemClickListener(){
		    	    			@Override
		    	                    public void onItemClick(AdapterView parent, View vDialog, final int position, long id) {
		    	    				CachedViewAdapter a = (CachedViewAdapter)parent.getAdapter();
		    	    				
		    	    				if(position > a.items.size() || position < 0)
		    	    					return;
		    	    				
		    	    				PlayerEntry go = (PlayerEntry)a.items.get(position);
		    	    				if(go != null)
		    	    					showUserProfile(go.id);
		    	    			}});
				
				// The popup is created only after the list is filled, and only when at least one
				// spectator remains; an empty result shows the error popup instead.
				endGamePopup = new PopupWindow(layout, popupWidth, popupHeight, true); 
    	    	endGamePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
			}
			else
				showErrorPopup("Sorry, there are no spectators at this table.");
	    		
		}
	    catch(Exception e){ e.printStackTrace(); }

	}

	// counts the turn timer down once a second while chat is active; any exception ends the thread
	public class ConnectThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					// The flag is checked once per pass, so clearing chatActive stops the thread
					// within about one second.
					if (!chatActive) // turn thread off
						return;

					if (defaultStake > 0) {
						// The posted runnable reads defaultStake when it runs on the UI thread,
						// not when it is posted.
						getHandler(gameTable.this).post(new Runnable() {
							@Override
							public void run() {
								TextView timer1 = (TextView) findViewById(R.id.timer1);
								// Only visible timers get the new value; timers hidden by
								// hideTimer keep their old text.
								if (timer1.isShown())
									timer1.setText("" + defaultStake);
								TextView timer2 = (TextView) findViewById(R.id.timer2);
								if (timer2.isShown())
									timer2.setText("" + defaultStake);
								TextView timer3 = (TextView) findViewById(R.id.timer3);
								if (timer3.isShown())
									timer3.setText("" + defaultStake);
								TextView timer4 = (TextView) findViewById(R.id.timer4);
								if (timer4.isShown())
									timer4.setText("" + defaultStake);
							}
						});
						// Counts down by one per pass and stops changing at 0, while the thread
						// keeps looping until chatActive is cleared.
						defaultStake--;
					}

					// The one second sleep sets the countdown rate. An interrupt lands in the
					// catch below and ends the thread.
					Thread.sleep(1000);
				}
			} catch (Exception e) {
			}
		}
	}

}
