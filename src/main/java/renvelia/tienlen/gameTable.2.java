package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.Socket;
import java.util.ArrayList;

public class gameTable extends Activity 
{

   /**
    * Returns true only when the screen_type string resource contains "tablet"; the match is
    * case-sensitive. A null value counts as not a tablet.
    */
   public static boolean isTablet(Context context) 
   {
	    String screen_type = context.getResources().getString(R.string.screen_type);
	    
	    if( screen_type == null )
	    	return false;
	    
	    if( screen_type.contains("tablet") )
	    	return true;
	    else
	    	return false;
	}

    // send generic cmd to app
private void sendToApp(int cmd)
{
	// The cast requires the application class to be Tienlen; otherwise it throws
	// ClassCastException.
	Tienlen theApp = ((Tienlen) getApplication());	
	// Despite the generic name, cmd is only passed to playSound.
	theApp.playSound(cmd);
}


/**
 * new Handler() binds to the looper of the thread that builds the Activity, which is the main
 * thread, so runnables posted through it may touch views.
 */
private Handler        uiHandler = new Handler();
private boolean isBusy;

private View.OnClickListener popupOkListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        // The null check makes a click do nothing once the popup reference is gone. The table is
        // reset before the window is dismissed, and the ping is sent last.
        if( getInstantWinPopup(gameTable.this) != null )
        {         	
        	resetTable(0,0);
        	getInstantWinPopup(gameTable.this).dismiss();
        	sendPing();
        }
    }
}; 


private View.OnClickListener instantWinAgainListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        // Here the window is dismissed first, then playAgain runs before the reset and the ping.
        if( getInstantWinPopup(gameTable.this) != null )
        {         	
        	getInstantWinPopup(gameTable.this).dismiss();   
        	playAgain();   
        	resetTable(0,0);
        	sendPing();
        }
    }
}; 


private void showInstantWinPopup(String subTitle,String info)
{
	// Any earlier instant-win window is closed and dropped first, so confirmPopup and
	// getInstantWinPopup always refer to the newest one.
	if( confirmPopup != null )
	{
		if( confirmPopup.isShowing() )
			confirmPopup.dismiss();
		confirmPopup = null;
	}
	
	try 
	{
	   LayoutInflater layoutInflater 	= getLayoutInflater();
	   View popupView 					= layoutInflater.inflate(R.layout.instantwin, null);		       
	   // The popup is focusable, so it takes touch and key input while open. popupWidth and
	   // popupHeight must be set before this runs; they start at 0.
	   confirmPopup 						= new PopupWindow(popupView,popupWidth,popupHeight,true);	   
	   confirmPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);

	   TextView text 					= (TextView) popupView.findViewById(R.id.instantWinSubTitle);
	   text.setText(subTitle);
	   TextView text2 					= (TextView) popupView.findViewById(R.id.instantWinInfo);
	   text2.setText(info);
	 
	   // set the listeners for the ok button
	   Button okButton			= (Button) popupView.findViewById(R.id.okButton);
	   okButton.setOnClickListener(popupOkListener);	   
	   Button playAgainButton	= (Button) popupView.findViewById(R.id.playAgainButton);
	   playAgainButton.setOnClickListener(instantWinAgainListener);
	   
	} 
	catch (Exception e) 
	{	
		e.printStackTrace();	  
	}
}


/**
 * This is a Runnable so the popup can be posted through uiHandler. The two strings are captured
 * when the task is built.
 */
public class InstantWinTask implements Runnable 
{
	private String secondLine;            
	private String info;

	public InstantWinTask(String subTitle,String info) 
	{
		this.secondLine 	= subTitle;
		this.info 			= info;
	}

	public void run()
	{
    	showInstantWinPopup(secondLine,info);
	}
};


private View.OnClickListener confirmPopupListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        if( getWinPopup(gameTable.this) != null )
        {         	
        	resetTable(0,0);
        	getWinPopup(gameTable.this).dismiss();
        	sendPing();
        }
    }
}; 

private View.OnClickListener confirmPlayListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        // Order is playAgain, then resetTable, then dismiss, then the ping.
        if( getWinPopup(gameTable.this) != null )
        {         	
        	playAgain();   
        	resetTable(0,0);  
        	getWinPopup(gameTable.this).dismiss();
        	sendPing();
        }
    }
}; 

private void showWinPopup(String subTitle,String info,String winTitle)
{
	// This reuses the dealCardsPopup slot, which getWinPopup returns. The previous window is
	// closed before it is replaced.
	if( dealCardsPopup != null )
	{
		if( dealCardsPopup.isShowing() )
			dealCardsPopup.dismiss();
		dealCardsPopup = null;
	}
	
	try 
	{
	   LayoutInflater layoutInflater 	= getLayoutInflater();
	   View popupView 					= layoutInflater.inflate(R.layout.win, null);		       
	   dealCardsPopup 						= new PopupWindow(popupView,popupWidth,popupHeight,true);	   
	   dealCardsPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);

	   TextView text 					= (TextView) popupView.findViewById(R.id.winSubTitle);
	   text.setText(subTitle);
	   TextView text2 					= (TextView) popupView.findViewById(R.id.winInfo);
	   text2.setText(info);

	   TextView text3 = (TextView) popupView.findViewById(R.id.winTitle);
	   text3.setText(winTitle);
	   
	   // set the listeners for the ok button
	   Button okButton			= (Button) popupView.findViewById(R.id.okButton);
	   okButton.setOnClickListener(confirmPopupListener);
	   
	   Button playAgainButton	= (Button) popupView.findViewById(R.id.playAgainButton);
	   playAgainButton.setOnClickListener(confirmPlayListener);
	   
	} 
	catch (Exception e) 
	{	
		e.printStackTrace();	  
	}
}


class ChatMessage
{
	String color;
	String text;	
	
	/**
	 * Neither argument may be null; new String(null) throws NullPointerException.
	 */
	public ChatMessage(String ccolor,String ttext)
	{
		color	= new String(ccolor);
		text 	= new String(ttext);		
	}
}

/**
 * This is null until assigned. chatListener3 and selectPlayerListener pass it on as it stands.
 */
String lastCommand = null;
String chatColor;


private View.OnClickListener orangeColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	// chatColor is set before the notice is added, so the notice already uses the new color.
    	// The value is a six-digit hex string without '#'. The color listeners below follow the
    	// same pattern.
    	chatColor = "FFA500";
    	addChatMessage(chatColor,"Chat color changed to Orange.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener angryColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "E42217";
    	addChatMessage(chatColor,"Chat color changed to Angry.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener brownColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "A52A2A";
    	addChatMessage(chatColor,"Chat color changed to Brown.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener blueberryColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "5E5A80";
    	addChatMessage(chatColor,"Chat color changed to Blueberry.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener forestColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "254117";
    	addChatMessage(chatColor,"Chat color changed to Forest.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 


private View.OnClickListener mochaColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "493D26";
    	addChatMessage(chatColor,"Chat color changed to Mocha.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener loveColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "FAAFBE";
    	addChatMessage(chatColor,"Chat color changed to Love.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 


private View.OnClickListener springColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "347C2C";
    	addChatMessage(chatColor,"Chat color changed to Spring.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener happyColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "008080";
    	addChatMessage(chatColor,"Chat color changed to Happy.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener blackColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "000000";
    	addChatMessage(chatColor,"Chat color changed to Black.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener leaveCloseListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        if( getLeavePopup(gameTable.this) != null )
        	getLeavePopup(gameTable.this).dismiss();
        
    }
}; 


private View.OnClickListener hintListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// The click calls restart(), whatever the listener name suggests.
    	restart();
    }
}; 


private View.OnClickListener passListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// The click calls reconnect(), whatever the listener name suggests.
    	reconnect();
    }
}; 

private View.OnClickListener closeFriendsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 if( getTurnPopup(gameTable.this) != null )
    		 getTurnPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener friendRefreshListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// The friend list is re-requested only while friendsPopup, which getTurnPopup returns,
    	// exists.
    	if( getTurnPopup(gameTable.this) != null )
    		requestFriendList();
    }
}; 

private View.OnClickListener closePendingListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 // This closes errorPopup if it exists, then reloads friends in either case.
    	 if( getExitPopup(gameTable.this) != null )
    		 getExitPopup(gameTable.this).dismiss();
    	
    	 loadFriends();
    }
}; 

private View.OnClickListener chatListener3 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	acceptFriendRequest(lastCommand);
    }
}; 



private View.OnClickListener selectPlayerListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	deleteFriend(lastCommand);
    }
}; 


private View.OnClickListener      closeSidePopupListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	  if( getSidePopup(gameTable.this) != null )
    		  getSidePopup(gameTable.this).dismiss();
    }
}; 

/**
 * Every popup built in this class uses these two sizes; both are 0 until assigned.
 */
int                               popupWidth = 0,popupHeight = 0;


class FriendGem
{
	String displayName;
	String code;
	String avatarUrl;
	String detail;
	String extra;
	
	/**
	 * All five arguments must be non-null, because each is copied with new String. Note the order:
	 * the code comes first and the title second, unlike the field order.
	 */
	public FriendGem(String ccode,String ttitle,String avatar,String ddetail,String eextra)
	{
		displayName	= new String(ttitle);
		code 		= new String(ccode);
		avatarUrl	= new String(avatar);
		detail 		= new String(ddetail);
		extra 		= new String(eextra);
	}

}


private View.OnClickListener gemChangeListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 if( getNoticePopup(gameTable.this) != null )
    		 getNoticePopup(gameTable.this).dismiss();
    	 
    	 // Views are changed only while the profile popup is showing. Its content view must
    	 // contain friendGemImage and friendGemBtn.
    	 if( getProfilePopup(gameTable.this) != null && getProfilePopup(gameTable.this).isShowing() )
    	 {
    		 View   view 				= getProfilePopup(gameTable.this).getContentView();    		 		
 			 ImageView friendGemImage 	= (ImageView) view.findViewById(R.id.friendGemImage);
   		     Button   friendGemButton 	= (Button)  view.findViewById(R.id.friendGemBtn);

   		  friendGemImage.setImageResource(R.drawable.you);
   		  friendGemButton.setBackgroundResource(android.R.drawable.btn_default);
    	 }
    }
}; 

private View.OnClickListener confirmListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// Options are applied before the help popup closes.
    	confirmOptions();

	    if( getHelpPopup(gameTable.this) != null )
	        getHelpPopup(gameTable.this).dismiss();
    }
}; 


private View.OnClickListener closeOptionsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	if( getHelpPopup(gameTable.this) != null )
    		getHelpPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener chatExpandListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// close option popup
	    if( getHelpPopup(gameTable.this) != null )
	    	getHelpPopup(gameTable.this).dismiss();
	    
	    showSpectators();
    }
}; 

private View.OnClickListener friendsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	loadFriends();
    }
}; 

private View.OnClickListener historyListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	showHistory();
    }
}; 

private View.OnClickListener colorListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	showColorPopup();
    }
}; 

private View.OnClickListener betListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	refreshUserInfo();
    }
}; 

String playerName,userId;
String player1Id,player1Name,player2Id;
String secKey;


boolean autoRotate;
private View.OnClickListener        hostListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 
  	     toggleOrientation();
  	         
    }
}; 


private View.OnClickListener        changePassListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 
  	     swapActionButtons();  	         
    }
}; 



private View.OnClickListener    infoListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    { 
  	     showSoundPopup();  	         
    }
}; 


private View.OnClickListener exitListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	exitTable();
    }
}; 

private View.OnClickListener emoteSendListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	submitRating();
    }
}; 

private View.OnClickListener exitListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	leaveTable();
    }
}; 

private View.OnClickListener noOpListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    }
}; 


private View.OnClickListener chatListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	loadNews();
    }
}; 

Socket    socket    = null,socket2 = null;
String    chatText  = "";
String    serverHost = "203.0.113.10";
String    chatTag = "__TIENLEN33981933__";
/**
 * The counter starts at 1, not 0.
 */
long      messageCounter = 1L;
ListView  banListView = null;


private View.OnClickListener closeAlertListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	if( getWarningPopup(gameTable.this) != null )
    		getWarningPopup(gameTable.this).dismiss();
    }
}; 


    // static accessors used by the listeners and tasks
    static void setBusy(gameTable qt, boolean busy)
    {
    	// In this class, isBusy is written only through this accessor.
    	qt.isBusy = busy;
    }

    static void forwardToApp(gameTable qt, int cmd)
    {
    	qt.sendToApp(cmd);
    }

    static void openInstantWinPopup(gameTable qt, String subTitle, String info)
    {
    	qt.showInstantWinPopup(subTitle, info);
    }

    static void openWinPopup(gameTable qt, String subTitle, String info, String winTitle)
    {
    	qt.showWinPopup(subTitle, info, winTitle);
    }

    static PopupWindow getSidePopup(gameTable qt)
    {
    	return qt.sidePopup;
    }
    
    static PopupWindow getColorPopup(gameTable qt)
    {
    	return qt.colorPopup;
    }
    
    static PopupWindow getGemPopup(gameTable qt)
    {
    	return qt.chatPopup3;
    }
    
    /**
     * Returns friendsPopup. Several getters below return fields with other names, so check the
     * return line before reusing one.
     */
    static PopupWindow getTurnPopup(gameTable qt)
    {
    	return qt.friendsPopup;
    }
    
    /**
     * Returns errorPopup.
     */
    static PopupWindow getExitPopup(gameTable qt)
    {
    	return qt.errorPopup;
    }

    static PopupWindow getFriendPopup(gameTable qt)
    {
    	return qt.friendPopup;
    }
    
    static Handler getHandler(gameTable qt)
    {
    	return qt.uiHandler;
    }
    

    static PopupWindow getQuitPopup(gameTable qt)
    {
    	return qt.infoPopup;
    }
    
    /**
     * Returns bombPopup.
     */
    static PopupWindow getChatPopup(gameTable qt)
    {
    	return qt.bombPopup;
    }
    
    
    /**
     * Returns confirmPopup, the instant-win window.
     */
    static PopupWindow getInstantWinPopup(gameTable qt)
    {
    	return qt.confirmPopup;
    }
  
    /**
     * Returns chatPopup4, which leaveCloseListener dismisses.
     */
    static PopupWindow getLeavePopup(gameTable qt)
    {
    	return qt.chatPopup4;
    }
    
    /**
     * Returns friendGemPopup.
     */
    static PopupWindow getTipPopup(gameTable qt)
    {
    	return qt.friendGemPopup;
    }
  
    static PopupWindow getHelpPopup(gameTable qt)
    {
    	return qt.helpPopup;
    }
    
    static PopupWindow getMenuPopup(gameTable qt)
    {
    	return qt.friendPopup2;
    }
    
    /**
     * Returns errorPopup2.
     */
    static PopupWindow getHistoryPopup(gameTable qt)
    {
    	return qt.errorPopup2; 
    }
     
    static PopupWindow getAlertPopup(gameTable qt)
    {
    	return qt.alertPopup;
    }
    
    static PopupWindow getBetPopup(gameTable qt)
    {
    	return qt.abusePopup;
    }
    
    static PopupWindow getDialogPopup(gameTable qt)
    {
    	return qt.chipTransferPopup;
    }
    
    static PopupWindow getConfirmPopup(gameTable qt)
    {
    	return qt.confirmPopup2;
    }
    
    static PopupWindow getSharePopup(gameTable qt)
    {
    	return qt.endGamePopup;
    }
    
    static PopupWindow getInvitePopup(gameTable qt)
    {
    	return qt.confirmPopup3;
    }
    
    static PopupWindow getReportPopup(gameTable qt)
    {
    	return qt.infoPopup2;
    }
    
    static PopupWindow getNoticePopup(gameTable qt)
    {
    	return qt.chatPopup;
    }
    
    /**
     * Returns layoutSeat4Cards, which closeAlertListener dismisses.
     */
    static PopupWindow getWarningPopup(gameTable qt)
    {
    	return qt.layoutSeat4Cards;
    }
 
    /**
     * Returns chatPopup2, which gemChangeListener2 inspects.
     */
    static PopupWindow getProfilePopup(gameTable qt)
    {
    	return qt.chatPopup2;
    }
    
    /**
     * Returns dealCardsPopup, the win window.
     */
    static PopupWindow getWinPopup(gameTable qt)
    {
    	return qt.dealCardsPopup;
    }
    
 

 ImageView   cardSlot5 = null;
 String      chatText2 = null;

private View.OnClickListener chatSendListener = new View.OnClickListener()
{
    // chatText2 starts as null and is passed on as it stands.
    public void onClick(View v)
    {
    	// send chat message
    	sendChatMessage(chatText2);          
    }
}; 


private View.OnClickListener closeTipListener = new View.OnClickListener()
{
    public void onClick(View v)
    {
        if( getTipPopup(gameTable.this) != null )
        	getTipPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener closeFriendPopupListener = new View.OnClickListener()
{
    public void onClick(View v)
    {
        if( getFriendPopup(gameTable.this) != null )
        	getFriendPopup(gameTable.this).dismiss();
    }
}; 

 private View.OnClickListener historyCloseListener = new View.OnClickListener()
 {
     public void onClick(View v)
     {   
    	 if( getHistoryPopup(gameTable.this) != null )
    		 getHistoryPopup(gameTable.this).dismiss();
     }
 }; 

private View.OnClickListener infoListener3 = new View.OnClickListener()
{
    public void onClick(View v)
    {
    	showPlayerInfo();          
    }
}; 

  String                buyinText = null, payoutText = null,lastMessage= "";

  String screenType = "";
  

  long     messageTime = 0L;
  
  int      actionCardsWidth = 0;
  boolean  muted = false;
  
  
  /**
   * Both fields refer to this Activity instance.
   */
  Activity activity2 = this;
  Context  context = this;
  
  
  int retryCount 	   = 0;
  int []                  cardIds2 = null;
  int                     currentTurn = 0;
  int                     selectedIndex = -1;
  
  ArrayList playedCards2  	= null;
  ArrayList friendList      = null;
  int       tableIndex      = 0;
  long      lastUpdateTime  = 0L;
  int       refreshCount    = 0;

  /**
   * chipCount is a boxed Integer, so arithmetic on it unboxes and reboxes the value.
   */
  Integer   chipCount = 0;

  TextView  chatDisplay;
  ImageView backgroundView;
  ImageView cardImage;
  ImageView avatarImage;

  
  private PopupWindow       errorPopup2 = null;
  private PopupWindow       errorPopup = null;
  private PopupWindow       infoPopup = null;
  private PopupWindow       confirmPopup = null;
  private PopupWindow       dealCardsPopup = null;
  private PopupWindow       chatPopup3 = null;
  private PopupWindow       chatPopup4 = null;
  private PopupWindow 		sidePopup = null;
  private PopupWindow       abusePopup = null;
  private PopupWindow       bombPopup = null;
  private PopupWindow       friendPopup = null;
  private PopupWindow       friendPopup2 = null;
  private PopupWindow       helpPopup = null;
  private PopupWindow       friendGemPopup = null;
  private PopupWindow       colorPopup = null;
  private PopupWindow 		friendsPopup = null;
 
 
 public void showAllGemEffects()
 {
	   
   // hideTimer2 is called for indices 1 through 4, in order.
   hideTimer2(1);
   hideTimer2(2);
   hideTimer2(3);
   hideTimer2(4);
 }

 String getGemDescription(int gemCode)
 {
	 // Codes 1 to 6, 8 and 9 have text. Code 7 and any other value give "Unknown".
	 switch( gemCode )
	 {
	   case 1:
		 return "X2 (Red Gem)";
	   case 2:
		 return "X2.5 (Bronze Gem)";
	   case 3:
		 return "X3 (Silver Gem)";
	   case 4:
		 return "X4 (Gold Gem)";
	   case 5:
		 return "X5 (Dragon Gem)";
	   case 6:
		 return "X 1/2 (Friend Gem)";
	   case 8:
		 return "6x (Phoenix Gem)";
	   case 9:
		 return "6x (Ice Stone Gem)";
	   default:
		 return "Unknown";
	 }
 }
 
 
 private View.OnClickListener refreshListener2 = new View.OnClickListener()
 {
     public void onClick(View v)
     {
		 sendChipsToTable();
     }
 }; 

 private View.OnClickListener closeInviteListener = new View.OnClickListener()
 {
     public void onClick(View v)
     {
    	 if( getInvitePopup(gameTable.this) != null )
    		 getInvitePopup(gameTable.this).dismiss();
     }
 }; 
 
 
 /**
  * This holds the caller's list itself, not a copy, so changes made before run() are visible when
  * it runs.
  */
 public class DispatchListRunnable implements Runnable  
 {
		private ArrayList cards;
		private int action;
		public DispatchListRunnable(ArrayList xcards,int faction) 
		{
			 cards  = xcards;
			 action = faction;                
		}    
		
		public void run()
		{
		    // Only actions 1 to 4 do anything; any other value is ignored.
		    switch(action)
		    {
		      case 1:
		    	showHand(cards);
		      break; 
		      
		      case 2:
		         showPlayer2Cards(cards);
		      break; 
		      
		      case 3:
		    	 showPlayer3Cards(cards);
		      break; 
		      
		      case 4:
		    	 showHandCards(cards); 
		     break;        
		    }
		}    	
	} 	 


private View.OnClickListener bronzeGemListener = new View.OnClickListener()
{
    public void onClick(View v)
    {              
    	selectGem(2);  
    }
}; 


private View.OnClickListener gemChangeListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
   	 if( getChatPopup(gameTable.this) != null )
    	  {		   
   		    // The player count is sent before bombPopup, which getChatPopup returns, is dismissed;
   		    // nothing happens when bombPopup is null.
   		    sendPlayerCount();
			getChatPopup(gameTable.this).dismiss();	
     	  }
    }
}; 

}
