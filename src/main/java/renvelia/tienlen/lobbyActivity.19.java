package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.squareup.picasso.Picasso;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*** Main activity for the lobby. ***/
 public class lobbyActivity  extends Activity implements PurchasesUpdatedListener  {
		long counter = 1;
     Context context = this;
     long cacheMarker = 0;
     int currentPage = 1;
		int selectedTab = 0;
		int pendingCount = 0;

		CountDownTimer bonusTimer = null;
		CountDownTimer countdownTimer = null;	

		Typeface typeface = null;
		
     int cardLimitA = 49;
     int cardLimitB = 49;

		ListView listView = null;

		ArrayList ignoredPlayers = null;
		String abuseId = null;

		boolean busy2 = false;

     int appVersionMajor = 0;

		private PopupWindow successPopup = null;
		private PopupWindow bonusPopup2 = null;
		private PopupWindow friendsPopup3 = null;

	  private View.OnClickListener reloadListListener = new View.OnClickListener() {
	        public void onClick(View v) {

	        	if(getListPopup(lobbyActivity.this) != null)
	            reloadListPopup();
	        }
	  };

	  private View.OnClickListener closeBonusListener2 = new View.OnClickListener() {
	        public void onClick(View v) {

	        	if(getInvitePopup(lobbyActivity.this) != null)
	        	{
	            getInvitePopup(lobbyActivity.this).dismiss();
	        		
	        		// Now refresh
	            requestBonusInfo();
	        	}
	        }
	  };
    
	  private View.OnClickListener openStoreListener = new View.OnClickListener() {
	        public void onClick(View v) {
		       	openStore();
	        }
	  };
	  
	  private View.OnClickListener changeNameClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	          Date now = new Date();

	          // Ignores taps within 5000 ms of the last accepted one. lastTableClick must be
	          // non-null before the first tap.
	          if(now.getTime() - lastTableClick.getTime() > 5000) {

	            lastTableClick = new Date();
	    	      checkRedeemPhotoAndProceed(userId);
	          }
	        }
	  };

	  private View.OnClickListener pickImageListener = new View.OnClickListener() {
		        public void onClick(View v) {
		        		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		            intent.setType("image/*");
		            // The picked image comes back to onActivityResult with this request code, so
		            // both must use the same value.
		            startActivityForResult(intent, 11333315);
		        }
		  };

	  private View.OnClickListener closeFeedbackListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	if(getShopPopup(lobbyActivity.this) != null)
	            getShopPopup(lobbyActivity.this).dismiss();	
	        }
	  };
	  
	  
		private View.OnClickListener refreshListener2 = new View.OnClickListener() {
		        public void onClick(View v) {
						  	exitLobby2();
		        }
		};
			
		private View.OnClickListener checkListener = new View.OnClickListener() {
		        public void onClick(View v) {
		        	showSoundPopup();
		        }
		};			
			
	  private View.OnClickListener claimAllListener = new View.OnClickListener() {
		        public void onClick(View v) {
            // Disabled before loading so repeated taps do not start another load.
            v.setEnabled(false);
		        	loadJailList();
		        }
	  };
			
	  private View.OnClickListener backListener = new View.OnClickListener() {
	        public void onClick(View v) {
		       	exitLobby();
	        }
	  };

	  private View.OnClickListener closePopupListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	if(getProfilePopup(lobbyActivity.this) != null)
	            getProfilePopup(lobbyActivity.this).dismiss();
	        }
	  };

	  private View.OnClickListener submitFeedbackListener = new View.OnClickListener() {
        public void onClick(View v) {
        	submitFeedback();
        }
	  };
    
    private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
      public void onClick(View v) {
          // Set before requesting, since the request reads the chosen period.
          achievementPeriod = 2;
          requestAchievements();
      }
    };

    private View.OnClickListener bonusListener2 = new View.OnClickListener() {
        public void onClick(View v) {

        	submitAbuseReport();
        }
	  };

		ArrayList inviteList = new ArrayList();
		ArrayList achievementEntries;

     class LeaderEntry
     {
     	  String rank = null;
     	  String name = null;
     	  String avatarUrl = null;
     	  String score = null;
     	  String fifth = null;
     	  
     	  public LeaderEntry(String r,String n,String i,String s,String f)
     	  {
          // Every argument must be non-null, because new String throws NullPointerException on
          // null. The same holds for the other entry classes.
          rank = new String(r);
          name = new String(n);
          avatarUrl = new String(i);
          score = new String(s);
          fifth = new String(f);     	   
     	  }
     }

		class FriendEntry
	  {
	 	  String first = null;
	 	  String avatarUrl = null;
	 	  String chips = null;
	 	  String bailAmount = null;
	 	  String bailPaid = null;
	 	  String jailStatus = null;
	 	  
	 	  public FriendEntry(String f,String a,String c,String ba,String bp,String js) {
	      first = new String(f);
	      avatarUrl = new String(a);
	      chips = new String(c);
	      bailAmount = new String(ba);	 	    
	      bailPaid = new String(bp);
	      jailStatus = new String(js);
	 	  }
	  }

    class GameRow
    {
      String buyIn = "0";
      Boolean enabled = false;
      String avatar1 = null;
      String avatar2 = null;
      String address = null;
      String avatar4 = null;
      String playerCount = "0";
      int age = 0;
      String country = null;
      String player2Name = null;
      String bio = null;
      String avatarUrl = null;
      
      public GameRow(String b,Boolean e,String a1,String a2,String a3,String a4,String more,int a,String c,String p2n,String b1,String au)
      {
        buyIn = new String(b);
        // Unboxing e also throws on null.
        enabled = new Boolean(e);
        avatar1 = new String(a1);
        avatar2 = new String(a2);
        address = new String(a3);
        avatar4 = new String(a4);
        playerCount = new String(more);
        country = new String(c);
        player2Name = new String(p2n);
        bio = new String(b1);
        avatarUrl = new String(au);
        age = a;
      }
    }

    void showBonusPopup(String info3)
	  {
      // Only one bonus popup exists at a time; the old one is dismissed before a new one replaces
      // it.
      if((bonusPopup2 != null) && (bonusPopup2.isShowing()))
        bonusPopup2.dismiss();
      
	    bonusPopup2 = null;
      
      try
      {
      	
      	View vvo; 
      	
      	// The layout is chosen by this marker appearing anywhere in the string. A null info3
      	// throws here, the exception is caught below, and no popup is shown.
      	if(info3.contains("VIPBONUS333"))
           vvo = getLayoutInflater().inflate(R.layout.successbonusdaily, null);
      else
          vvo = getLayoutInflater().inflate(R.layout.successbonusdailynormal, null);
      	
        bonusPopup2 = new PopupWindow(vvo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        bonusPopup2.showAtLocation(vvo, Gravity.CENTER, 0, 0);
          
        // Close button
        Button closeBtn = (Button)vvo.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(closeBonusListener2);

        TextView rmv = (TextView)vvo.findViewById(R.id.successInfo);
        
    		// The limit -1 keeps empty fields. The text shown is the second '|' field, e.g.
    		// "VIPBONUS333|You won 500" shows "You won 500". With no '|' the text is empty.
    		String[] arrOfStr = info3.split("\\|", -1);

        String info2 = "";
        if(arrOfStr.length > 1)
        	info2 = arrOfStr[1];
        
        rmv.setTypeface(typeface);
        rmv.setText(info2);
        
        // Runs only after the popup is shown, so any exception above skips it.
        updateChips(1);
      }
      catch (Exception e)
      {
      	e.printStackTrace();
      }
	  }

    // Asks for confirmation before deleting the given friend
    void confirmDeleteFriend(String friendId)
    {
      // Null, empty and "-1" ids are ignored and no dialog is shown.
      if(friendId != null && !friendId.equals("") && !friendId.equals("-1"))
      {
        // The dialog callback reads this field when Yes is pressed. A later call before confirming
        // therefore changes which friend is deleted.
        abuseId = friendId;
        new AlertDialog.Builder(context).setTitle("Delete Friend?")
          .setMessage("Warning, you are about to delete this friend. Confirm delete?")
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              deleteFriend(abuseId);
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          })
          .show();
      }
    }

    void enableFriendsButton()
    {
      if(friendsPopup3 != null)
        ((Button)friendsPopup3.getContentView().findViewById(R.id.friendsBtn)).setEnabled(true);
    }

    void showSuccessPopup(String info)
    {
      // Same replace-then-show pattern as showBonusPopup; info is shown unchanged.
      if((successPopup != null) && (successPopup.isShowing()))
        successPopup.dismiss();

      successPopup = null;

      try
      {
        View vvo = getLayoutInflater().inflate(R.layout.success, null);

        successPopup = new PopupWindow(vvo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        successPopup.showAtLocation(vvo, Gravity.CENTER, 0, 0);

        // Close button
        Button closeBtn = (Button)vvo.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(successCloseListener);

        TextView rmv = (TextView)vvo.findViewById(R.id.successInfo);
        rmv.setTypeface(typeface);
        rmv.setText(info);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /*** Adapter for adding games to the table list. ***/
		public class TableAdapter extends ArrayAdapter {
        private ArrayList tables;
    	  	ArrayList itemViews;  // Cache the individual views to not constantly recreate them
        int avatarSize = 50;
      		  
      	public TableAdapter(Context context, ArrayList t) {
           super(context, R.layout.list_lobbyitem, t);
           tables = t;	        	
    		   itemViews = new ArrayList();
        }
      		        
      	/**
      	 * Reads the icon sizes from resources and inflates one row per table entry. It appends
      	 * without clearing itemViews, so call clearViews before preparing a new list, or positions
      	 * will still map to the old views.
      	 */
      	public void prepareViews()
      	{
      		// These overwrite the field defaults of 49.
      		cardLimitA = getResources().getInteger(R.integer.imgIconW);
      		cardLimitB = getResources().getInteger(R.integer.imgIconH);

          // Avatars are resized to a square of the icon height. Until prepareViews runs, the size
          // stays 50.
          avatarSize = cardLimitB;
            		
      		for(int i=0;i<tables.size();i++)
      		{	
      		  View mView1 = getLayoutInflater().inflate(R.layout.list_lobbyitem, null, false);
              
      		  itemViews.add(mView1);
      		}
        }
      		        
      		// Free up the cached views
      		public void clearViews()
      		{
      		  // tables is the same list object passed to the constructor, so this also empties the
      		  // caller's list.
      		  tables.clear();
      		  itemViews.clear();
      		}
            
      		@Override
      		public View getView(int position, View convertView, ViewGroup parent) {
      		  TextView buyTV,NumberTV,submitTV,playersTV,nmeTV;
              
      		  View updatedView = null;
      		  if(position<tables.size())
      		  {
        		  // Rows come from the per-position cache filled by prepareViews, not from
        		  // convertView. prepareViews must have run for the current tables, or this get
        		  // throws IndexOutOfBoundsException.
        		  updatedView = (View)itemViews.get(position);
                  
        		  // Populate Buy-in
        		  buyTV = (TextView)updatedView.findViewById(R.id.txtBuyin);
              buyTV.setTextColor(Color.WHITE);
        		  // buyIn must be a base-10 whole number. parseLong throws on anything else, and
        		  // nothing here catches it. Below 100000 the full value is shown with US
        		  // grouping, e.g. 99999 shows as "99,999".
        		  long lp = Long.parseLong(((GameRow)tables.get(position)).buyIn);
        		  Long l = new Long(lp);
                  
        		  NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.US);
        	    String aa = "";
        		  if(lp<100000)
        		    aa = aa + numberFormat.format(l);
        	    else if(lp<1000000)
        	    {
        	    	// Integer division drops the remainder, so 250000 shows as "250k" and 999999
        	    	// as "999k".
        	    	l = lp / 1000;
        	    	aa = aa + numberFormat.format(l)+ "k";
        	    }
        		  else if(lp<1000000000)
        		  {
        		    // Same truncation here, e.g. 1500000 shows as "1m".
        		    l = lp / 1000000;
        		    aa = aa + numberFormat.format(l)+ "m";
        		  }
        		  else
        		  {
        			  // Values of 1000000000 and up, e.g. 2500000000 shows as "2b".
        			  l = lp / 1000000000;
        			  aa = aa + numberFormat.format(l)+ "b";
        		  }
        		  buyTV.setText(aa);
                  
	
        		  // Populate Table Number
        		  NumberTV = (TextView)updatedView.findViewById(R.id.tableNumber);
              NumberTV.setTextColor(Color.WHITE);
        		  NumberTV.setText(""+(position+1));

        		  // Populate No of Players
        		  playersTV = (TextView)updatedView.findViewById(R.id.txtPlayers);
        		  playersTV.setTextColor(Color.WHITE);
        		  playersTV.setText(((GameRow)tables.get(position)).playerCount);

        		  // Populate Submit Button
        		  submitTV = (TextView)updatedView.findViewById(R.id.txtSubmit);
		
        		  String tt = "Join";
        		  submitTV.setTextColor(Color.BLACK);
        		  submitTV.setText(tt);
		
        		  if(((GameRow)tables.get(position)).enabled)
        		  {
        			  submitTV.setBackgroundColor(Color.BLUE);
                submitTV.setTextColor(Color.WHITE);
        		  }
        		  else
        			  submitTV.setBackgroundColor(Color.GREEN);
		
        		  // Any failure while setting the four name labels is swallowed, so the avatars
        		  // below are still loaded.
        		  try
        		  {
          		  nmeTV = (TextView)updatedView.findViewById(R.id.p1Name);
                nmeTV.setTextColor(Color.WHITE);
          		  nmeTV.setText(((GameRow)tables.get(position)).country);

          		  nmeTV = (TextView)updatedView.findViewById(R.id.p2Name);
                nmeTV.setTextColor(Color.WHITE);
          		  nmeTV.setText(((GameRow)tables.get(position)).player2Name);

          		  nmeTV = (TextView)updatedView.findViewById(R.id.p3Name);
                nmeTV.setTextColor(Color.WHITE);
          		  nmeTV.setText(((GameRow)tables.get(position)).bio);

          		  nmeTV = (TextView)updatedView.findViewById(R.id.p4Name);
                nmeTV.setTextColor(Color.WHITE);
          		  nmeTV.setText(((GameRow)tables.get(position)).avatarUrl);
        		  }
        		  catch(Exception ee)
        		  {
        		  }
                    
        		  ImageView imageIcon1 = (ImageView)updatedView.findViewById(R.id.imgIcon);
        		  ImageView imageIcon2 = (ImageView)updatedView.findViewById(R.id.imgIcon2);
        		  ImageView imageIcon3 = (ImageView)updatedView.findViewById(R.id.imgIcon3);
        		  ImageView imageIcon4 = (ImageView)updatedView.findViewById(R.id.imgIcon4);

        		  String fbId = ((GameRow)tables.get(position)).avatar1;
        		  // "none" means no avatar, and the image view keeps whatever the layout gives it.
        		  // Each position has its own cached view, so no image from another row can carry
        		  // over.
        		  if(!fbId.equals("none"))
        		  {
        		    Picasso.get().load(fbId).resize(avatarSize, avatarSize).placeholder(R.drawable.profilefs8).into(imageIcon1);
        		  }
		
        		  fbId = ((GameRow)tables.get(position)).avatar2;
        		  if(!fbId.equals("none"))
        		  {
        		    Picasso.get().load(fbId).resize(avatarSize, avatarSize).placeholder(R.drawable.profilefs8).into(imageIcon2);
        		  }

        		  fbId = ((GameRow)tables.get(position)).address;
        		  if(!fbId.equals("none"))
        		  {
        		    Picasso.get().load(fbId).resize(avatarSize, avatarSize).placeholder(R.drawable.profilefs8).into(imageIcon3);
        		  }

        		  fbId = ((GameRow)tables.get(position)).avatar4;
        		  if(!fbId.equals("none"))
        		  {
        		    Picasso.get().load(fbId).resize(avatarSize, avatarSize).placeholder(R.drawable.profilefs8).into(imageIcon4);
        		  }
      		  }
      		  else
        		  updatedView = getLayoutInflater().inflate(R.layout.list_lobbyitem, parent, false);
              
      		  return updatedView; // return the layout
      		}  	     
		}	    

     /*** Leaderboards adapter ***/
		public class LeaderAdapter extends ArrayAdapter {
        int displayMode = 1;
  		  ArrayList itemViews;  // Cache the individual views to not constantly recreate them
  		  
        public LeaderAdapter(Context context, ArrayList a) {
           super(context, R.layout.list_leaderitem, a);          
    		  itemViews = new ArrayList();
        }
   
        public void prepareViews()
        {	
          View mView1;
      		itemViews.clear();
      		// Rows are built from inviteList, not from the list given to the constructor. Fill
      		// inviteList before calling this, because getView assumes itemViews has the same
      		// length.
      		for(int i=0;i<inviteList.size();i++)
      		{	
      		  mView1 = getLayoutInflater().inflate(R.layout.list_leaderitem, null, false);
              
            ImageView imgIcon = mView1.findViewById(R.id.imgIcon);
            String fbId = ((LeaderEntry)inviteList.get(i)).avatarUrl;
            if(!fbId.equals("none"))
            {
              // cacheMarker is part of the URL, so changing it makes Picasso fetch the image again
              // instead of serving the one cached under the old URL.
              String url = "http://avatars.example/" + fbId + ".jpg?time=" + cacheMarker;
              Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(imgIcon);
            }
      		  
      		  itemViews.add(mView1);
      		}
        }
        
        // Free up the cached views
        public void clearViews()
        {
      		itemViews.clear();
        }
        
        @Override
     	  public View getView(int position, View convertView, ViewGroup parent) {
          TextView theText;
          
          View updatedView = null;
         	if(position<inviteList.size())
         		updatedView = (View)itemViews.get(position);
         	else
         		updatedView = getLayoutInflater().inflate(R.layout.list_leaderitem, parent, false);
          
          if(position<inviteList.size())
          {
            theText = (TextView)updatedView.findViewById(R.id.rank);
            theText.setTextColor(Color.WHITE);
            theText.setText(((LeaderEntry)inviteList.get(position)).rank);
      
            theText = (TextView)updatedView.findViewById(R.id.name);
            theText.setTextColor(Color.YELLOW);
            theText.setTypeface(typeface);
            theText.setText(((LeaderEntry)inviteList.get(position)).name);

            theText = (TextView)updatedView.findViewById(R.id.wins);
            theText.setTextColor(Color.WHITE);
            theText.setText(((LeaderEntry)inviteList.get(position)).fifth);

            theText = (TextView)updatedView.findViewById(R.id.chips);
            theText.setTextColor(Color.WHITE);
            
            if(displayMode == 6)
              theText.setText(((LeaderEntry)inviteList.get(position)).score);
            else
              theText.setText(
                ""+((LeaderEntry)inviteList.get(position)).score);

          }
          return updatedView; // return the layout
        }  	     
		}
    
    /*** Friend list adapter. ***/
		public class FriendAdapter extends ArrayAdapter {
  		ArrayList itemViews;  // Cache the individual views to not constantly recreate them
  		  
      public FriendAdapter(Context context, ArrayList a) {
         super(context, R.layout.list_frienditem,a);          
  		   itemViews = new ArrayList();
      }
   
      public void prepareViews()
      {	
        View mView1;
        itemViews.clear();
        // Rows are built from friendEntries, not from the constructor's list. The same length rule
        // applies as in the other adapters.
        for(int i=0;i<friendEntries.size();i++)
        {	
          mView1 = getLayoutInflater().inflate(R.layout.list_frienditem, null, false);
            
          ImageView imgIcon = mView1.findViewById(R.id.imgIcon);
          String fbId = ((FriendEntry)friendEntries.get(i)).avatarUrl;
          if(!fbId.equals("none"))
          {
            String url = "http://avatars.example/" + fbId + ".jpg?time=" + cacheMarker;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(imgIcon);
          }
            
          itemViews.add(mView1);
        }
      }
        
      // Free up the cached views
      public void clearViews()
      {
      	itemViews.clear();
      }
        
      @Override
   	  public View getView(int position, View convertView, ViewGroup parent) {
        TextView theText;

        View updatedView = null;
        if(position<friendEntries.size())
       		updatedView = (View)itemViews.get(position);
       	else
       		updatedView = getLayoutInflater().inflate(R.layout.list_frienditem, parent, false);

        if(position<friendEntries.size())
        {
          // Field names do not match the view ids: stat shows bailPaid, loc shows bailAmount and
          // loginDate shows jailStatus.
          theText = (TextView)updatedView.findViewById(R.id.stat);
          theText.setTextColor(Color.WHITE);
          theText.setText(((FriendEntry)friendEntries.get(position)).bailPaid);
    
          theText = (TextView)updatedView.findViewById(R.id.name);
          theText.setTextColor(Color.YELLOW);
          theText.setTypeface(typeface);
          theText.setText(((FriendEntry)friendEntries.get(position)).first);

          theText = (TextView)updatedView.findViewById(R.id.loc);
          theText.setTextColor(Color.WHITE);
          theText.setText(((FriendEntry)friendEntries.get(position)).bailAmount);

          theText = (TextView)updatedView.findViewById(R.id.loginDate);
          theText.setTextColor(Color.WHITE);
          theText.setText(((FriendEntry)friendEntries.get(position)).jailStatus);

          theText = (TextView)updatedView.findViewById(R.id.chips);
          theText.setTextColor(Color.WHITE);
            
          theText.setText(
            ""+((FriendEntry)friendEntries.get(position)).chips);
        }
        return updatedView; // return the layout
      }  	     
		}

     class Achievement
     {
        int achievementId = 0;
     	  String title = null;
     	  int progress = 0;
     	  int goal = 0;
     	  String iconName = null;
     	  String image2Name = null;
     	  String description = null;
     	  int claimed = 0;
     	  
     	  public Achievement(int a1, String t1, int p1, int g1, String i1, String i2, String d, int c1)
     	  {
     		  achievementId = a1;
          title = new String(t1);
          progress = p1;
          goal = g1;
          iconName = new String(i1);
          image2Name = new String(i2);
          description = new String(d);
          claimed = c1;
     	  }
     }

		public class AchievementAdapter extends ArrayAdapter {
  		  ArrayList itemViews;
  		  
        public AchievementAdapter(Context context, ArrayList a) {
           super(context, R.layout.list_ach, a);
  		     itemViews = new ArrayList();          
        }
        
        private void startClaim(Achievement achievement,AchievementHolder holder,int achievementId,View updatedView) {
          // Marks the item claimed before the request. If the row is rebound, it then shows
          // "Claimed" and cannot be claimed twice.
          achievement.claimed = 1;
          holder.actionButton.setText("Requesting");
          holder.actionButton.setEnabled(false);
          holder.actionButton.setClickable(false);
          lobbyActivity.this.claimAchievement(0,achievementId);
        }		        
        
        // Free up the cached views
        public void clearViews()
        {
    		  itemViews.clear();
        }
	        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          final AchievementHolder holder;
          // Unlike the other adapters, rows here are recycled through convertView with a holder.
          // Every branch below must therefore set the button's text, state and colour, or a
          // recycled row keeps the previous row's values.
          View updatedView = convertView;
          if (updatedView == null) {
            updatedView = LayoutInflater.from(getContext()).inflate(R.layout.list_ach, parent, false);
            holder = new AchievementHolder();
            holder.nameText = updatedView.findViewById(R.id.achText);
            holder.chipsView = updatedView.findViewById(R.id.achProgress);
            holder.descriptionView = updatedView.findViewById(R.id.imgTxt);
            holder.avatarImage = updatedView.findViewById(R.id.img1);
            holder.badgeImage = updatedView.findViewById(R.id.img2);
            holder.actionButton = updatedView.findViewById(R.id.achClaimButton);
            holder.rowLayout = updatedView.findViewById(R.id.achTop);
            updatedView.setTag(holder);
          } else {
            holder = (AchievementHolder) updatedView.getTag();
          }
          // Start disabled so a recycled row never keeps an enabled Claim button. Only the
          // goal-reached branch turns it back on.
          holder.actionButton.setEnabled(false);
          holder.actionButton.setClickable(false);
          Achievement item = (Achievement)getItem(position);
          if (item != null) {
            int alternateColor = 0xFFD3D3D3;
            // While cardCount is positive, every row is grey and its button is blank and disabled.
            if (cardCount > 0) {
              holder.rowLayout.setBackgroundColor(alternateColor);
            } else {
              int defaultColor = 0xFFFFFFE0;
              holder.rowLayout.setBackgroundColor(defaultColor);
            }
            int achievementId = item.achievementId;
            holder.nameText.setTextColor(Color.BLACK);
            holder.nameText.setText(item.title);
            String progressText = item.progress + "/" + item.goal;
            holder.chipsView.setTextColor(Color.BLACK);
            holder.chipsView.setText(progressText);
            holder.descriptionView.setText(item.description);
            int avatarResId = getContext().getResources().getIdentifier(item.iconName, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 for an unknown drawable name. setImageResource(0) then
            // clears the image rather than leaving the recycled one.
            holder.avatarImage.setImageResource(avatarResId != 0 ? avatarResId : 0);
            int badgeResId = getContext().getResources().getIdentifier(item.image2Name, "drawable", getContext().getPackageName());
            holder.badgeImage.setImageResource(badgeResId != 0 ? badgeResId : 0);
            if (cardCount > 0) {
              holder.actionButton.setText(" ");
              holder.actionButton.setEnabled(false);
              holder.actionButton.setClickable(false);
            } else {
              // A row counts as reached when progress is at least goal, e.g. 10/10. A row at 3/10
              // stays "In Progress".
              boolean goalReached = item.progress >= item.goal;
              if (item.claimed == 1) {
                holder.actionButton.setText("Claimed");
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
              } else if (goalReached) {
                holder.actionButton.setText("Claim");
                holder.actionButton.setEnabled(true);
                holder.actionButton.setClickable(true);
                // The listener is only replaced here. Other branches leave the old listener
                // attached but keep the button disabled.
                holder.actionButton.setOnClickListener(clickView -> startClaim(item, holder, achievementId, clickView));
              } else {
                holder.actionButton.setText("In Progress");
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
              }
            }
          }
          return updatedView;
        } 
		}	    

  }
