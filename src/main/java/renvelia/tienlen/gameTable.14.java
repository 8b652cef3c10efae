package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {
	
	boolean chatConnected;
	boolean autoPlay;
	boolean canPass;
	boolean chatActive;
	Date lastActionTime;
	TextView infoText;
	TextView infoLabel2;
	TextView bonus1View;
	TextView bottomMessageText;
	TextView userObject;
	BufferedReader chatReader;
	Integer anvilIconId;
	Integer cachedChips;
	DataOutputStream gameWriter;
	Activity activity;
	String playerName;
	String userId;
	String secKey;
	String gameId;
	String player3Id;
	private AsyncHttpClient httpClient;
	ImageView bombImage;
	ImageView avatarImageT;
	ImageView avatarImageU;
	long messageCounter=1;
	Socket socket2=null;
	int cardCount=0;//used to position the face cards
	int retryCount=0;
	int avatarSize=0;
	int[] bombFrames=null;
	int[] handCards=null;
	ArrayList rankedCards=null;
	ArrayList animationFrames=null;//decoded bomb animation bitmaps
	ArrayList phoenixBitmaps=null;
	ArrayList playedCards2=null;
	int messageIndex=0;
	int roundNumber=0;
	int chatSeatIndex=0;
	int actionCount=0;
	Date lastFriendRequest2=null;
	boolean firstConnect=true;
	boolean canSit=true;
	int dragState=0;
	String lastMessage="";
	ListView playerListView=null;
	private PopupWindow confirmPopup=null;
	private PopupWindow chatPopup2=null;
	private PopupWindow chipTransferPopup=null;
	private PopupWindow abusePopup=null;
	private PopupWindow errorPopup2=null;
	Map cardImageMap=new HashMap<>();
	String chatText2=null;//id of the selected player
	private Handler uiHandler=new Handler();
	
	private View.OnClickListener sendChipsListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	showSendChipsPopup(chatText2);
                }
            };
    
            
    private View.OnClickListener declineFriendListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	
                        	showSendChipsPopup2(chatText2);

                        }
                    };         
                    
            
                    private View.OnClickListener infoListener =
                  		  new View.OnClickListener() {
                  		    @Override
                  		    public void onClick(View v) {
                  		    	
                  		    	
                  		    	sendFriendRequest(chatText2);
                  		    }
                  		  };      		  
                    private View.OnClickListener refreshClickListener =
                          new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	sendChipsToPlayer();
                            }
                        };   
                        
                    private View.OnClickListener actionClickListener =
                            new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                            	  selectGem(1);
                              }
                          };
                       
                          
                          private View.OnClickListener actionEightListener =
                                  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                  	  selectGem(8);
                                    }
                                };
                               
                                
                                private View.OnClickListener closeVoteListener =
                                         new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                        	   if(getProfilePopup(gameTable.this)!=null)
                                        		   getProfilePopup(gameTable.this).dismiss();
                                             
                                           }
                                       };
			
	public class ReaderThread extends Thread {
		 @Override
		 public void run() {
		    try
		    {		    					
		    	while (isConnected) 
		    	{
		    		String message = socketReader.readLine();		    		
		    		if(message != null)
		    		handleServerMessage(message);
		    	}				
		    }
		    
		    catch (SocketException e) 
		    {
		    	chatLive=false;
		    }
		    catch (IOException e) 
		    {
		    	chatLive=false;
		    }
		    catch (Exception e) {
		    	chatLive=false;
			}
		    
		 }
	}
	
	
	class NewsItem
	{
	String author;
	String imageId;
	String avatarUrl;
	String date;
	
	public NewsItem(String s1,String s2,String s3,String s4)
	{
		author=new String(s3);
		imageId=new String(s1);
		avatarUrl=new String(s2);
		date=new String(s4);
		
		
	}

	}
	
	
	void sendChipsToPlayer()
	{
		
		if(chipTransferPopup==null)
			return;
		if(!chipTransferPopup.isShowing())
			return;
		
		View popupView = chipTransferPopup.getContentView(); 
		
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.sendChipsEditText);
		
		String chips=myOwn3.getText().toString();
		if(chips==null)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
		}
		long chip2=0;	
		
		try{
		chip2 = Long.parseLong(chips);
		}
		catch(NumberFormatException e)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		if(chip2<=0)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		Button button3 = (Button)popupView.findViewById(R.id.sendChipsSendBtn);
		button3.setVisibility(ImageView.INVISIBLE);
		
		sendChipsSincere(chips,this.chatText2);
		resetRound();
	
		
	}
		
	
	//returns the length of a straight, 0 if the cards do not form one
	int getStraightLength(ArrayList xxcards)
	{
	 
	 if(xxcards.size()<3)
			 return 0;
	
	  xxcards=mapToRanks(sortByRank(xxcards));
	  
	  if(xxcards.size()!=13)
	   if(xxcards.contains(15))
		   return 0;
	  
	   int xcard=(Integer) xxcards.get(0);
	   xcard++;
	  
	  int yz=1;
	  
	  for(int z1=1;z1<xxcards.size();z1++)
	  {
		  if((Integer) xxcards.get(z1)!=xcard)
			return 0;
		  xcard++;
		  yz++;
		  
	  }
	  
	  return yz;
	  	
	}
	
	
	void handlePlayAction()
	{
		
		Date d = new Date();
		
		//counts presses made within 7 seconds of each other
		if(d.getTime()-lastActionTime.getTime()<7000)
			actionCount++;
		else
			actionCount=1;
		
		if(actionCount>2)
			actionCount=1;
		
		lastActionTime=new Date();
		
		try{
		switch(actionCount)
		{
		case 1:
			playBombAnimation();
			break;
		case 2:
			playBombEffect();
			break;
		default:
			playBombAnimation();
			break;
		}
		}
		catch(OutOfMemoryError e)
		{
			sendToApp(6);
		}
		
	}
		

	void showTopMessage2(String message)
	{
		infoLabel2.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
	    (FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);		
		
		params.gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		
		infoLabel2.setPadding(30,5,30,5);
		infoLabel2.setLayoutParams(params);
		infoLabel2.setVisibility(TextView.VISIBLE);
		
		Animation a = new TranslateAnimation
		(
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, -330.0f,
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, 160.0f
		);
		a.setDuration(3000);


		AnimationSet abs = new AnimationSet(false);
		abs.addAnimation(a);
		abs.setFillAfter(true);

		infoLabel2.startAnimation(abs);
		
		
		uiHandler.postDelayed(new Runnable(){

		@Override
		public void run() {
			infoLabel2.setVisibility(TextView.INVISIBLE);
		infoLabel2.clearAnimation();
		}
		}, 3500);
		
	}
	
	void showBottomMessage(String message)
	{
		bottomMessageText.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
	    (FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);		
		
		params.gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		
		bottomMessageText.setPadding(30,5,30,5);
		bottomMessageText.setLayoutParams(params);
		bottomMessageText.setVisibility(TextView.VISIBLE);
		
		Animation a = new TranslateAnimation
		(
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, -330.0f,
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, 160.0f
		);
		a.setDuration(3000);


		AnimationSet abs = new AnimationSet(false);
		abs.addAnimation(a);
		abs.setFillAfter(true);

		bottomMessageText.startAnimation(abs);
		
		
		uiHandler.postDelayed(new Runnable(){

		@Override
		public void run() {
		bottomMessageText.setVisibility(TextView.INVISIBLE);
		bottomMessageText.clearAnimation();
		}
		}, 3500);
		
	}
	
	
	
	//returns the number of consecutive pairs, 0 if the cards do not form such a run
	int getPairRunLength(ArrayList xxcards)
	{
		int b=xxcards.size();
		
		if(b<6)
		return 0;
		
		//an odd number of cards cannot be a run of pairs
		if((b==7)||(b==9)||(b==11)||(b==13))
			return 0;
				
		xxcards=mapToRanks(sortByRank(xxcards));
		
		if(xxcards.contains(15))
			return 0;
		
		
		int xcard=(Integer) xxcards.get(0);
		
		int xll=xcard+1;
		int round=0;
		
		for(int z1=1;z1<xxcards.size();z1+=2)
		{
			int y1=(Integer) xxcards.get(z1);
			if(y1!=xcard)
			return 0;
			
			
			if(z1+1<xxcards.size())
			{
				y1=(Integer) xxcards.get(z1+1);
				if(y1!=xll)
				return 0;
			}
			
			xcard++;
			xll++;
			
			round++;
			
			
		}
		
		
		return round;
		
	}
	
	
	void submitAbuseReport()
	{
		if(abusePopup==null)
		return;
		
		if(!abusePopup.isShowing())
		return;
		
		final View popupView = abusePopup.getContentView(); 
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.abuseText);
		String text=myOwn3.getText().toString();
		
		if(text==null)
		{
			showErrorPopup("Please enter abuse details.");
			return;
		}
		text=text.trim();
		
		if(text==null)
		{
			showErrorPopup("Please enter the abuse details.");
			return;
		}
		
		if(text.length()<1)
		{
			showErrorPopup("Please enter the abuse details.");
			return;
		}
		
		if(text.length()>250)
		{
			showErrorPopup("Max of 250 characters allowed. Please edit down details to 250 or less characters.");
			return;
		}
		
		final Button button = (Button)popupView.findViewById(R.id.submitBtn);
		
		
		ToggleButton other = (ToggleButton)popupView.findViewById(R.id.other);
		int other2=0;
		if(other.isChecked())
			other2=1;
		
		ToggleButton suspicious = (ToggleButton)popupView.findViewById(R.id.suspicious);
		int suspicious2=0;
		if(suspicious.isChecked())
			suspicious2=1;
		
		ToggleButton vulgar = (ToggleButton)popupView.findViewById(R.id.vulgar);
		int vulgar2=0;
		if(vulgar.isChecked())
			vulgar2=1;
		
		ToggleButton harassment = (ToggleButton)popupView.findViewById(R.id.harassment);
		int harassment2=0;
		if(harassment.isChecked())
			harassment2=1;
		
		ToggleButton illegalChip = (ToggleButton)popupView.findViewById(R.id.illegalChip);
		int illegalChip2=0;
		if(illegalChip.isChecked())
			illegalChip2=1;
		
		int totalChecked=other2+suspicious2+vulgar2+harassment2+illegalChip2;
		
		if(totalChecked==0)
		{
			showErrorPopup("Please select at least one abuse category.");
			return;
		}
		
			RequestParams params = new RequestParams();
			params.put("userId",userId);
			params.put("abuseId",chatText2);
			params.put("secKey",secKey);	
			params.put("abuseText",text);
			params.put("susp", ""+suspicious2);
			params.put("chiptransfer", ""+illegalChip2);
			params.put("harass", ""+harassment2);
			params.put("other", ""+other2);
			params.put("vulgar", ""+vulgar2);
			
			
			httpClient.get("http://www.cardserver.example/tienlen/submitabuseiphone.php", params,
			new AsyncHttpResponseHandler() {
			    @Override
			    public void onStart() {
			    }
			    
			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			        String res="";
			        
			        try {
						res=new String(response, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}

			        if(res.contains("success"))
			        {
			        	showSuccess("Success! Thanks for reporting this player. Please allow up to 3 days for this report to be reviewed and investigated.");
			        	if(getBetPopup(gameTable.this)!=null)
						getBetPopup(gameTable.this).dismiss();
						
						
			        	showUserProfile(gameTable.this.chatText2);
			        }
			        else
			        {
			        	showErrorPopup(res);
			        }
			        
			    }
			    
			    
			    @Override
			    public void onRetry(int retryNo) {
			    }
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					showErrorPopup("Sorry, there was a server error. Please try again.");
				}
			});
		
	}
	
	
	void showHandCards(ArrayList xxcards)
	{
		
		
		hideTimer(4);
		int c1=xxcards.size();
		
		hideFaceCards(4);
		if(c1<1) return;
		
		int cc=0;
		ImageView ivf;
		
		
	
		if(c1>=1)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard1);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(0)));
         cc++;
		}
		
	
		if(c1>=2)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard2);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));
		cc++;	
		}
		
		if(c1>=3)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard3);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=4)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard4);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=5)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard5);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=6)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard6);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=7)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard7);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=8)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard8);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=9)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard9);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=10)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard10);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		
		if(c1>=11)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard11);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=12)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard12);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=13)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard13);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		}
		
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
		(FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);
		
		View popupView2 = (FrameLayout)findViewById(R.id.p4facecards);
		
		if(this.cardCount==0)
       	{
       	resetCardLayout();
       	}
		
		//centers the face cards
		float middle=(191-(12*c1+(cardCount-12)))/2;
		params.leftMargin=scaleToScreen((int)middle);	
		params.gravity=Gravity.NO_GRAVITY;
		
		popupView2.setLayoutParams(params);
		
		popupView2.postInvalidate();
		popupView2.invalidate();
		popupView2.setVisibility(View.VISIBLE);
			
	}
	
	
	void sendChipsToTable()
	{
		if(chatPopup2==null)
			return;
		if(!chatPopup2.isShowing())
			return;
		
		View popupView = chatPopup2.getContentView(); 
		String chips="";
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.sendChipsEditText);
		
		chips=myOwn3.getText().toString();
		if(chips==null)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		long chip2=0;	
		
		try{
		chip2 = Long.parseLong(chips);
		}
		catch(NumberFormatException e)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		if(chip2<=0)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		Button button3 = (Button)popupView.findViewById(R.id.sendChipsSendBtn);
		button3.setVisibility(ImageView.INVISIBLE);
		sendChips(chips,this.chatText2);
		resetRound();
		
	}
	
	
	void playBombAnimation()
	{
		sendToApp(6);
		if(bombImage==null)
			bombImage=(ImageView)findViewById(R.id.bomb);
		bombImage.setVisibility(ImageView.VISIBLE);
		
		//decodes the frames off the UI thread, then shows one every 250 ms
		Thread thread=new Thread(){
			@Override
			public void run() {
				for(int i=0;i<bombFrames.length;i++)
				{
					try{
						animationFrames.add(BitmapFactory.decodeResource(getResources(), bombFrames[i]));
					}
					catch(OutOfMemoryError | Exception e){}
				}
				for(int i=0;i<animationFrames.size();i++)
				{
					final int frame=i;
					getHandler(gameTable.this).postDelayed(new Runnable(){
						@Override
						public void run() {
							try{
								bombImage.setImageBitmap((Bitmap)animationFrames.get(frame));
							}
							catch(Exception e){}
						}
					}, i*250);
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		
		uiHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				endBombAnimation();
				bombImage.setVisibility(ImageView.INVISIBLE);
				animationFrames.clear();
				bombImage.setImageDrawable(null);
			}
		}, 1400);
	}
	
	
	void sitAtSeat(int seat)
	{
		addTableMessage("000000","Attempting to sit at seat #"+seat);
		RequestParams params = new RequestParams();
		String seatNum=""+seat;
		params.put("userId", userId);
		params.put("seatNum", seatNum);
		params.put("tournModeKey", "333");
		params.put("gameId", gameId);
		
		httpClient.get("http://www.cardserver.example/tienlen/getSeat.php", params,
		new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {
		    }
		    
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		        String res="";
		        
		        try {
					res=new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
		        
		        hideLoading();
		        if(!res.contains("success"))
		        {
		        	showErrorPopup(res);
		        	return;
		        }
		        addTableMessage("0000FF","You are now seated. Please press the Start button when ready to play.");
		        showStandUpButton();
		        hideLoading();
		        showStartButton();
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		    	hideLoading();
		    	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
		    }
		    @Override
		    public void onRetry(int retryNo) {
		    }
		});
	}
	
	
	void acceptFriendRequest(String id2)
	{
		Date d = new Date();
		
		//ignores requests made less than a second apart
		if(d.getTime()-lastFriendRequest2.getTime()<1000)
			return;
		
		lastFriendRequest2=new Date();
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", this.secKey);
		params.put("fbId", id2);
		
		httpClient.get("http://www.cardserver.example/tienlen/acceptfriend.php", params,
		new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {
		    }
		    
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		        String res="";
		        
		        try {
					res=new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
		        
		        if(res.contains("success"))
		        {
		        	showSuccess("You successfully added this player to your friends list.");
		        }
		        else
		        {
		        	showErrorPopup("Sorry, there was an error contacting the server. Please try again.");	
		        }
		       
		        dismissInfoPopup2();
		        refreshHand2();
		        return;
		 
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		    	showErrorPopup("Sorry, there was an error contacting the server. Please try again.");
		    	
		    }
		    @Override
		    public void onRetry(int retryNo) {
		    }
		});
		
	}
	
	
	//handles the server reply to a vote to start the game
	void handleVoteResponse(String response)
	{
		if(response==null)
		{
			showErrorPopup("Sorry, there was a server error. Please try again.");
			return;
		}
		
		if(response.contains("4999"))
		{
			showErrorPopup("Sorry, you do not have enough chips. You have been given $4,999 chips for good luck.");
			broadcastTableMessage("660033", "Player "+playerName+" has been dropped from this game due to insufficient chips. This player has been given $4,999 chips for good luck.");
			return;
		}
		
		if(response.contains("revote"))
		{
			broadcastTableMessage("FF4040", "All players will need to revote in order to start the game. Thanks.");
			return;
		}
		
		if(response.contains("Sorry"))
		{
			showErrorPopup(response);
			return;
		}
		
		if(response.contains("success"))
			broadcastTableMessage("804000", "Player "+playerName+" has voted to start the game.");
		
		hideLoading();
		
		if(response.contains("success1"))
			startGame();
	}
	
	
	//returns the number of consecutive four-of-a-kinds in a 12 card set, 0 if there is no such run
	int getQuadRunLength(ArrayList xxcards)
	{
		if(xxcards.size()!=12)
			return 0;
		
		xxcards=mapToRanks(sortByRank(xxcards));
		
		if(xxcards.contains(15))
			return 0;
		
		int xcard=(Integer) xxcards.get(0);
		int xll=xcard+1;
		int round=0;
		
		for(int z1=1;z1<xxcards.size();z1+=4)
		{
			if((Integer) xxcards.get(z1)!=xcard)
				return 0;
			
			if(z1+1<xxcards.size() && (Integer) xxcards.get(z1+1)!=xcard)
				return 0;
			
			if(z1+2<xxcards.size() && (Integer) xxcards.get(z1+2)!=xcard)
				return 0;
			
			if(z1+3<xxcards.size() && (Integer) xxcards.get(z1+3)!=xll)
				return 0;
			
			xcard++;
			xll++;
			round++;
		}
		
		return round;
	}

}
