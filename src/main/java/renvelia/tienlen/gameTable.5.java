package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity {
	  private Handler uiHandler = new Handler();
	  boolean isConnected;
	  boolean chatConnected;
	  boolean gameFlag;
	  ArrayList outgoingQueue;
	  ArrayList chatOutQueue;
	  

	  long messageCounter = 1;	

	  private AsyncHttpClient httpClient;
	  	  
	  Socket socket = null;
	  Socket socket2 = null;
	  String serverHost = "203.0.113.10";
	  String gameId;
	  String userId;
	  String playerName;
	  String secKey;
	  BufferedReader socketReader;
	  DataOutputStream socketWriter;
	  String chatTag = "__TIENLEN33981933__";
	  int tableNumber2 = 0;
	  int popupWidth = 0;
	  int popupHeight = 0;
	  boolean muted = false;

	  
	  ImageView avatar2;

	  int actionCardsWidth = 0;
	  int avatarSize = 0;
	  ChatAdapter chatAdapter;
	  CachedViewAdapter playerAdapter;
	  int[] cardIds = null;
	  int[] cardIds2 = null;
	  ArrayList cardList = null;
	  ArrayList playedCards = null;
	  TextView bonus4cView;
	  boolean isTournament = false;
	  String buyinText = null;
	  int connectAttempts = 0;
	  Date lastConnectTime2 = new Date();
	  boolean canSit = true;
	  int roundCount2 = 0;
	  int chopCount = 0;
	  public int chatPort = 0;
	  long lastActionTime2 = 0;
	  boolean chatLive = false;
	  
	  private PopupWindow helpPopup = null;
	  private PopupWindow errorPopup2 = null;
	  ImageView cardSlot9 = null;
	  ImageView cardSlot10 = null;
	  ReaderThread chatReaderThread = null;
	  ActionThread actionThread = null;

	  ArrayList cardNames = null;
	  String friendName = null;
	  int playerCount2 = 0;
	  

	private View.OnClickListener dismissPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getBetPopup(gameTable.this) != null) {
				getBetPopup(gameTable.this).dismiss();
			}			
		}
	};	
	
	  private View.OnClickListener refreshListener = new OnClickListener() {
		     public void onClick(View v) {		    		
					submitAbuseReport();		
		     }
		  };

		  private View.OnClickListener refreshListener2 = new OnClickListener() {
		     public void onClick(View v) {		     
					sendChipsToTable();		     
		     }
		  };		  
		  
		  
	  private View.OnClickListener confirmListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 reconnect();	    		
					if(getHelpPopup(gameTable.this) != null) {
						getHelpPopup(gameTable.this).dismiss();
					}					
		     }
		  };	  
		  
	
	  private View.OnClickListener closeOptionsListener = new OnClickListener() {
		     public void onClick(View v) {
				if(getHelpPopup(gameTable.this) != null) {
					getHelpPopup(gameTable.this).dismiss();
				}
		     }
		  };
		  
	  
	  private View.OnClickListener chatExpandListener = new OnClickListener() {
		     public void onClick(View v) {
				if(getHelpPopup(gameTable.this) != null) {
					getHelpPopup(gameTable.this).dismiss();
				}
				expandChat();
		     }
		  };
	  
	  private View.OnClickListener friendsListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 loadFriends();
		     }
		  };	
		  
	  private View.OnClickListener historyListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 showSpectators();
		     }
		  };

		  private View.OnClickListener colorListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 chooseChatColor();
		     }
		  };
		  

		  private View.OnClickListener infoListener2 = new OnClickListener() {
		     public void onClick(View v) {			 
				    refreshUserInfo();
		     }
		  };

		  private View.OnClickListener hostListener = new OnClickListener() {
		     public void onClick(View v) {			    		
					toggleOrientation();		    		
		     }
		  };	  
		  
		  private View.OnClickListener changePassListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 swapActionButtons();
		     }
		  };
		  
		  private View.OnClickListener betListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 exitTable();
		     }
		  };

		  private View.OnClickListener exitListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 exitGame();
		     }
		  };
		  
		  private View.OnClickListener emoteSendListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 bronzeGemListener();
		     }
		  };
		  
		  
		  
		  private View.OnClickListener exitListener2 = new OnClickListener() {
			     public void onClick(View v) {
			    	 showSoundPopup();
			     }
			  };		  
		  
		  
		  private View.OnClickListener chatListener = new OnClickListener() {
			     public void onClick(View v) {
			    	 setSlotTouchListeners();		             		             		             
			     }
			  };
			  
	  
	  
	  void showOptionsPopup() {
			try {
				LayoutInflater inflater = getLayoutInflater();
				final View layout = inflater.inflate(R.layout.optionsgame, null);
				
				if(helpPopup != null) {
					if(helpPopup.isShowing()) {
						helpPopup.dismiss();
					}
					helpPopup = null;
				}
				
				helpPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
				helpPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

				// set button listeners
				Button closeBtn = (Button)layout.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeOptionsListener);
				
				Button friendBtn = (Button)layout.findViewById(R.id.friendsBtn);
				friendBtn.setOnClickListener(friendsListener);
				
				Button historyBtn = (Button)layout.findViewById(R.id.spectatorsBtn);
				historyBtn.setOnClickListener(historyListener);

				Button colorBtn = (Button)layout.findViewById(R.id.colorBtn);
				colorBtn.setOnClickListener(colorListener);
				
				Button infoBtn = (Button)layout.findViewById(R.id.infoBtn);
				infoBtn.setOnClickListener(infoListener2);
				
				infoBtn = (Button)layout.findViewById(R.id.infoBtn);
				infoBtn.setOnClickListener(infoListener2);
				
				Button rotateBtn = (Button)layout.findViewById(R.id.rotateBtn);
				rotateBtn.setOnClickListener(hostListener);
				
				Button changePassBtn = (Button)layout.findViewById(R.id.changepassBtn);
				changePassBtn.setOnClickListener(changePassListener);
				
				Button betBtn = (Button)layout.findViewById(R.id.lobbyBtn);
				betBtn.setOnClickListener(betListener);
				
				
				Button exitBtn = (Button)layout.findViewById(R.id.exitBtn);
				exitBtn.setOnClickListener(exitListener);

				
				Button emoteSendBtn = (Button)layout.findViewById(R.id.standupBtn);
				emoteSendBtn.setOnClickListener(emoteSendListener);
				

				
				Button soundBtn = (Button)layout.findViewById(R.id.soundBtn);
				soundBtn.setOnClickListener(exitListener2);
				
				Button requestBtn = (Button)layout.findViewById(R.id.requestBtn);
				if(requestBtn != null) {
					requestBtn.setOnClickListener(chatListener);
				}
				
				Button chatExpBtn = (Button)layout.findViewById(R.id.chatExpandBtn);
				if(chatExpBtn != null) {
					chatExpBtn.setOnClickListener(chatExpandListener);
				}				
								
				Button confirmRefreshBtn = (Button)layout.findViewById(R.id.resetBtn);
				if(confirmRefreshBtn != null) {
					confirmRefreshBtn.setOnClickListener(confirmListener);
				}
				
				Button closeBtn2 = (Button)layout.findViewById(R.id.closeBtn2);
				if(closeBtn2 != null) {				
					closeBtn2.setOnClickListener(closeOptionsListener);
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}	 			
	  }	  	  
	  
	  void playTigerAnimation() {
		  if(avatar2 == null) {
			  avatar2 = (ImageView)findViewById(R.id.tiger2);
		  }
		  avatar2.setVisibility(View.VISIBLE);
		  
		  Thread bgThread = new Thread()
		  {
			   public void run()
			   {
				   for(int a = 0; a < cardIds2.length; a++) {
					   int res = cardIds2[a];
					   
					   try {
						   playedCards.add(BitmapFactory.decodeResource(getResources(), res));
					   } 
					   catch (OutOfMemoryError ex) {
						   
					   } catch (Exception ex) {
						   
					   }			  
				   }
				   
			       for (int i = 0; i < playedCards.size(); i++) {
			    	   final int index = i;
			    	   getHandler(gameTable.this).postDelayed(new Runnable() {
			    	        public void run() {
			    		       try {
			    		    	   avatar2.setImageBitmap((Bitmap)playedCards.get(index));
			    		       } catch(Exception ex) {
			    		    	   
			    		       }
			    	        }
			    	   }, i * 80);
			       }
			   }
			};
			bgThread.setPriority(Thread.MAX_PRIORITY);
			bgThread.start();
			  
			uiHandler.postDelayed(new Runnable() {
		        public void run() {
		        	applyAppCommand(gameTable.this, 5);
		        }
		    }, 50); 
			  
			  uiHandler.postDelayed(new Runnable() { 
					@Override 
					public void run() {
						avatar2.setVisibility(View.INVISIBLE);
						playedCards.clear();						
					}					
			  }, 3000);
	  }	  
	  
		
  		
	  	public class ReaderThread extends Thread
	  	 	{	  	  
	  	  	  
	  	  	  public void run()
	  	  	  {
	  	  	    String line;
	  	  	    
	  	  	    try
	  	  	    {
	  	  	        while(isConnected)  
	  	  	        {
	  	  	          line = socketReader.readLine();    
					  
	  	  	          if(line != null) {
		  	  	          handleServerMessage(line);
	  	  	          }	
	  	  	        }
	  	  	    }
	  	  	    catch (SocketException sx) {
	  	  	    	chatLive = false;
	  	  	    } catch (IOException iox) {
	  	  	    	chatLive = false;
	  	  	    } catch (Exception ex) {
	  	  	    	chatLive = false;
	  	  	    }
	  	  }
	  	}

	  // a chat line with its color
	  class ChatMessage {
		  String color;
		  String text;

		  public ChatMessage(String color, String text) {
			  this.color = new String(color);
			  this.text = new String(text);
		  }
	  }
	  
	  // encode plain text for use inside chat markup
	  private static String htmlText(String s) {
		  return s == null ? null : TextUtils.htmlEncode(s);
	  }

	  // append a message to the chat log
	  void appendChatMessage(String color, String message) {
		  message = "<font color=\"#" + color + "\">" + message + "</font>|" + color + "|0\r\n" + chatTag;
		  if(chatOutQueue != null) {
			  chatOutQueue.add(message);	    
		  }
	  }
	  
	  // return a list of selected cards
	  ArrayList getSelectedCards() {		  		  
		  ArrayList selCards = new ArrayList();
		  final int maxCards = cardNames.size();
		  
		  if(maxCards >= 1) {
			  // get card states.
			  ImageView card1 = (ImageView)findViewById(R.id.playerCards1);
			  if(card1.isSelected()) {
				  selCards.add(cardNames.get(0));
			  }
		  }
		  
		  if(maxCards >= 2) {
			  ImageView card2 = (ImageView)findViewById(R.id.playerCards2);
			  if(card2.isSelected()) {
				  selCards.add(cardNames.get(1));
			  }  
		  }
		  
		  if(maxCards >= 3) {
			  ImageView card3 = (ImageView)findViewById(R.id.playerCards3);
			  if(card3.isSelected()) {
				  selCards.add(cardNames.get(2));
			  } 
		  }
		  
		  if(maxCards >= 4) {
			  ImageView card4 = (ImageView)findViewById(R.id.playerCards4);
			  if(card4.isSelected()) {
				  selCards.add(cardNames.get(3));
			  } 
		  }
		  
		  if(maxCards >= 5) {	  
			  
			  ImageView card5 = (ImageView)findViewById(R.id.playerCards5);
			  if(card5.isSelected()) {
				  selCards.add(cardNames.get(4));
			  } 
		  }	 
		  
		  if(maxCards >= 6) {
			  ImageView card6 = (ImageView)findViewById(R.id.playerCards6);
			  if(card6.isSelected()) {
				  selCards.add(cardNames.get(5));
			  } 
		  }	 
		  
		  if(maxCards >= 7) {  
			  ImageView card7 = (ImageView)findViewById(R.id.playerCards7);
			  if(card7.isSelected()) {
				  selCards.add(cardNames.get(6));
			  } 
		  }	 
		  
		  
		  if(maxCards >= 8) {  
			  ImageView card8 = (ImageView)findViewById(R.id.playerCards8);
			  if(card8.isSelected()) {
				  selCards.add(cardNames.get(7));
			  } 
		  }		  
		  
		  if(maxCards >= 9) {  
			  ImageView card9 = (ImageView)findViewById(R.id.playerCards9);
			  if(card9.isSelected()) {
				  selCards.add(cardNames.get(8));
			  } 
		  }

		  if(maxCards >= 10) {
			  ImageView card10 = (ImageView)findViewById(R.id.playerCards10);
			  if(card10.isSelected()) {
				  selCards.add(cardNames.get(9));
			  } 
		  }	
		  
		  if(maxCards >= 11) {		
			  ImageView card11 = (ImageView)findViewById(R.id.playerCards11);
			  if(card11.isSelected()) {
				  selCards.add(cardNames.get(10));
			  } 
		  }		  
		  
		  if(maxCards >= 12) {
			  
			  ImageView card12 = (ImageView)findViewById(R.id.playerCards12);
			  if(card12.isSelected()) {
				  selCards.add(cardNames.get(11));
			  }	
		  }	
		  
		  if(maxCards >= 13) {		  	  
			  ImageView card13 = (ImageView)findViewById(R.id.playerCards13);
			  if(card13.isSelected()) {
				  selCards.add(cardNames.get(12));
			  }						  
		  }
		  
		  return selCards;
	  }	  
	  
	  void sendTableRequest() {
		    String tmp = new String("7" + "|" + this.userId + "|" + this.gameId + "|" + "0|" + "\0\r\n");
		    outgoingQueue.add(tmp);
	  }
	  
	  
 	 
	  public void connectChat() {
		  Date nowDate = new Date();
		  long diff = nowDate.getTime() - lastConnectTime2.getTime();
		  
		  if(canSit == false) {
			  // throttle
			  if(diff < 2000) {
				  return;
			  }
		  }
		  
		  canSit = false;
		  
		  lastConnectTime2 = new Date();
		  
		  if(socket != null) {
			  try {
				  socket.close();
			  } catch (IOException e) {
			  }
			  
			  socket = null;
		  }
		  
		  chatLive = false;		  

		  
		  try { 
		  	   InetAddress serverAddr = InetAddress.getByName(serverHost);				   
		  	   SocketAddress socketAddr = new InetSocketAddress(serverAddr, this.chatPort);				   				  	  
				  
		  	   socket = new Socket();
		  	   				  	   
		  	   // init the read buffers
		  	   socket.connect(socketAddr, this.chatPort);
		  	   
		  	   socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
		  	   socketWriter = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));	  	   			  	   
		  	   
		  	   // start read thread
		  	   chatReaderThread = new ReaderThread();			  	   
		  	   chatReaderThread.start();

		  	   // start thread
		  	   actionThread = new ActionThread();			  	   
		  	   actionThread.start();

		  	   // set flags
		  	   isConnected = true;		  	   			  	   
		  	   chatConnected = true;		  	   
	
		  	   
		  	   // reset queue
		  	   chatOutQueue = new ArrayList();
		  	   
		  	   chatLive = true;
		  	   
		  	   String typeStr =  "0";
		  	   int colorNum =  1;
		  	   int styleNum =  1;

		  	   
		  	   String tmp = new String(typeStr + "|tienlenconnect|" + tableNumber2 + "|tienlenconnect|" + userId + "|tienlenconnect|" + playerName + "|tienlenconnect|" + colorNum + "|tienlenconnect|" + styleNum + "\0\r\n");
   			   chatOutQueue.add(tmp);	   			   				  
		  	   
		  	   // push the banner
		  	   tmp = new String("<font color=\"#" + "0000A9" + "\"><b>" + htmlText(this.playerName) + " has joined the table.</b> </font>" + "|" + "0000A9" + "|0\r\n" + chatTag);
		  	   chatOutQueue.add(tmp);

		  	   if(muted) {
		  		 String pcolor = "FF0000";

		  		   tmp = new String("<font color=\"#" + pcolor + "\"><b>" + htmlText(this.playerName) + " has been muted from chat.</b> </font>" + "|" + pcolor + "|0\r\n" + chatTag);
					chatOutQueue.add(tmp);
		  	   }
		  	   
		  	   uiHandler.post(new Runnable()	{
		  	       		@Override
		  	       		public void run(){		  	       		
		  	       		 chatAdapter.messages.add(new ChatMessage("004400", "Connected to chat server."));				   
		  		  		 chatAdapter.notifyDataSetChanged();		  	       			
		  	       		}
		  	       		});
			  } catch (SocketException sx) {
				chatLive = false;
				
				chopCount += 1;
				
				if(chopCount < 2) {
					uiHandler.post(new Runnable()	{
		  	       		@Override
		  	       		public void run(){
		  	       			if(chatAdapter != null) {
		  	       				chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the chat server..."));
				  		  		 chatAdapter.notifyDataSetChanged();
		  	       			}				   
				  		  		 		
		  	       		}
		  	       		});					
				} else if(chopCount > 20) {
					chopCount = 0;
				}
			  } catch (UnknownHostException uhe) {
				  roundCount2 += 1;
				
				  if(roundCount2 < 2) {
					uiHandler.post(new Runnable()	{
			  	       	@Override
			  	       	public void run(){		  	       			
			  	       		if(chatAdapter != null) {
					  	       	chatAdapter.messages.add(new ChatMessage("FF0000", "Error001! Unable to connect to chat server! Retrying...."));
					  		  	chatAdapter.notifyDataSetChanged();			  	       			
			  	       		}				   
					  		  		 	
			  	       		}
			  	       	});					
				} else if(roundCount2 > 20) {
						roundCount2 = 0;
					}
				  chatLive = false;
	  	  	    } catch (IOException ioe) {
	  	  	    	roundCount2 += 1;
	  	  	    	
					if(roundCount2 < 2) {
						uiHandler.post(new Runnable()	{
			  	       		@Override
			  	       		public void run(){
			  	       		if(chatAdapter != null) {	
				  	       			chatAdapter.messages.add(new ChatMessage("FF0000", "Error002! Unable to connect to chat server! Retrying...."));
						  		  		 chatAdapter.notifyDataSetChanged();			  	       			
			  	       		}					   
					  		  		 			  		  		 	
			  	       		}
			  	       		});					
					} else if(roundCount2 > 20) {
							roundCount2 = 0;
						}
					
	  	  	      chatLive = false;
	  	  	    }
	  }
	  
	  public void showPassIndicator(int position)
	  {
		  ImageView playerImg = null;
		  
		  switch(position) {
		  case 1:
			  playerImg = (ImageView)findViewById(R.id.pass1);
			  break;
			  
		  case 2:
			  playerImg = (ImageView)findViewById(R.id.pass2);			  
			  break;
			  
		  case 3:
			  playerImg = (ImageView)findViewById(R.id.pass3);			  
			  break;
		  
		  case 4:
			  playerImg = (ImageView)findViewById(R.id.pass4);			  
		  	break;
		  }		
		  
		  playerImg.setVisibility(View.VISIBLE);
	  }	  
	  
	  public void showTimer(int position)
	  {
		  TextView timerField = null;
		  ImageView imgField = null;
		  
		  if(position == 1) {
			  timerField = (TextView)findViewById(R.id.timer1);
			  imgField = (ImageView)findViewById(R.id.pass1);			  
		  } else if(position == 2) {
			  timerField = (TextView)findViewById(R.id.timer2);			  
			  imgField = (ImageView)findViewById(R.id.pass2);
		  } else if(position == 3) {
			  timerField = (TextView)findViewById(R.id.timer3);
			  imgField = (ImageView)findViewById(R.id.pass3);
		  } else if(position == 4) {
			  timerField = (TextView)findViewById(R.id.timer4);
			  imgField = (ImageView)findViewById(R.id.pass4);
		  } else {
			  return;
		  }
		  
		  timerField.setVisibility(View.VISIBLE);
		  imgField.setVisibility(View.GONE);
	  }	  	  
	 
	  void sendFriendRequest(final String fbId)
			 {			 			  
			       RequestParams params = new RequestParams();
				   params.put("userId", userId);
				   params.put("fbId", fbId);
				   params.put("secKey", secKey);
				   
				   setAddFriendVisible(1);				   
				   
				   httpClient.get("http://www.cardgame.example/tienlen/addfriendrequest.php", params, new AsyncHttpResponseHandler()
				   {				      
				    
				    public void onSuccess(int responseCode, Header[] arg1, byte[] response) 
					{
						String respText = "";
						
						try {
							respText = new String(response, "UTF-8");											
						} catch (UnsupportedEncodingException e) {
						}		
						
						setAddFriendVisible(0);
						
						if(respText.contains("Sorry,")) {
							showErrorPopup(respText);							
						} else {
							showSuccess("You successfully sent a friend request to " + friendName);
							String pushNotice = htmlText(playerName) + " has sent a friend request to player " + htmlText(friendName);
							appendChatMessage("0B610B", pushNotice);
						}
					}
				    
				    public void onRetry(int retryNo)
					{
				    }
					
					public void onStart()
					{
					}					
					
					public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable ex)
					{
						setAddFriendVisible(0);
						
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");						
					}
				   });			  	
			 }	  
	  
	  ////////////////////////////////////////////////////////////////////////
		// loadTableExtras
		////////////////////////////////////////////////////////////////////////	 	
	  public void loadTableExtras()
	  {
		  // get extras if they exist
	        Bundle extras = getIntent().getExtras();
	        
	        if(extras != null) {	        
	        	int tableNum = extras.getInt("tableNum");
	        	this.tableNumber2 = tableNum;
	        	if(extras.getInt("muteFlag") == 1) {
	        		this.muted = true;
	        	}	        	
	        	
	        	this.lastStatusCode = this.tableNumber2 + 7100;
	        	       
	        	
	        	// 7401-7415
				if (tableNum < 10) chatPort = 7403; // table 1 - 9
				else if (tableNum < 19) chatPort = 7401; // table 10 - 18
				
				else if (tableNum < 28) chatPort = 7404; // table 19 - 27
				else if (tableNum < 36) chatPort = 7402; // table 28 - 35	
				
				else if (tableNum < 43) chatPort = 7405; // table 36 - 42
				else if (tableNum < 50) chatPort = 7406; // table 43 - 49

				else if (tableNum < 58) chatPort = 7407; // table 50 - 57
				else if (tableNum < 66) chatPort = 7408; // table 58 - 65
				
				else if (tableNum < 74) chatPort = 7409; // table 66 - 73
				else if (tableNum < 82) chatPort = 7410; // table 74 - 81
				
				else if (tableNum < 90) chatPort = 7411; // table 82 - 89
				else if (tableNum < 98) chatPort = 7412; // table 90 - 97
				
				else if (tableNum < 106) chatPort = 7413; // table 98 - 105
				else if (tableNum < 114) chatPort = 7414; // table 106 - 113
				
				else chatPort = 7415; // table 114 and above
				
	        	// determine if this is a tournament table
	        	if(extras.getInt("tournMode") == 1) {
	        		isTournament = true;
	        		buyinText = extras.getString("buyinAmountStr");
	        		
	        		long lbuyAmount = Long.parseLong(buyinText);
	        		long lpayoutAmount = 0;
	        		
	        		if(lbuyAmount <= 20000000) {	        		
	        			lpayoutAmount = lbuyAmount * 5;
	        			lpayoutAmount /= 1000000;
	        		} else {
	        			lpayoutAmount = lbuyAmount * 4;
	        			lpayoutAmount /= 1000000;
	        		}
	        		
	        		if(lbuyAmount >= 1000000000) {
	        			lbuyAmount /= 1000000000;	        			
	        			
	        			buyinText = lbuyAmount + "B";
	        		} else {
	        			lbuyAmount /= 1000000;
	        			buyinText = lbuyAmount + "M";
	        		}
	        		
	        		if(lpayoutAmount < 1000) {
	        			payoutText = lpayoutAmount + "M";
	        		} else {
	        			lpayoutAmount /= 1000;
	        			
	        			payoutText = lpayoutAmount + "B";	        			
	        		}
	        	} else {
	        		isTournament = false;
	        		buyinText = null;	        		
	        	}
	        }
	  }	  
}
