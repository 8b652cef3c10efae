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
import android.widget.PopupWindow;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The table screen for a Tien Len game.
 */
public class gameTable extends Activity {

    // Variables used to size popup windows.
    int popupWidth = 0,
    		popupHeight = 0;

    int[] handCards2 = null;

    boolean autoReconnect = true;

    boolean autoPlay;

    boolean chatConnected;
    
    String player1Name,
    		player2Name,
    		player3Name,
    		player4Name;
    
    String player1Id,
    		player2Id,
    		player3Id,
        	player4Id,
 		    userId,
 		    secKey,
 		    gameId;

    int bannerSlot = 0;

    private AsyncHttpClient httpClient;

    int passCount2 = 0;

    String lastMessage2 = "";

    int chatCount = 0;
    
    int messageIndexB = 0;
    
    
    CardAdapter newsAdapter;
    
    
    FriendAdapter friendAdapter;
    
    FriendAdapter2 friendAdapter2;
    
    FriendRequestAdapter friendAdapter3;

    boolean awaitingReply = false;

    String lastMessage = "";

    int roundCount2 = 0;

    int gameReadErrorCount = 0;
    
    TextView bonus3bView,
    		 bonus3cView,
    		 centerMessageView2,
        	 bidText,
        	 cardCountLabel,
        	 bottomMessage,
   		  	 infoLabel,
        	 centerBanner2;
    
    private PopupWindow friendPopup = null;
    private PopupWindow chatPopup3 = null;
    private PopupWindow infoPopup = null;
    private PopupWindow confirmPopup2 = null;
    private PopupWindow alertPopup = null;
    private PopupWindow errorPopup2 = null;

    private View.OnClickListener closeSecondPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close the popup window if it is showing.
            PopupWindow popupWin2 = getInvitePopup(gameTable.this);

            if (popupWin2 != null) {
            	popupWin2.dismiss();

            }
        }
    };
    
    
    private View.OnClickListener closeSendChipsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close the popup window if it is showing.
        	PopupWindow popupWin2 = getConfirmPopup(gameTable.this);

            if (popupWin2 != null) {
            	popupWin2.dismiss();

            }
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

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the dialog turns off automatic reconnection, so the game does not reconnect
            // behind the user's back.
            autoReconnect = false;

            PopupWindow popupWin2 = getAlertPopup(gameTable.this);

            if (popupWin2 != null) {
                popupWin2.dismiss();
            }
        }
    };

    // This reconnects to the table.
    private View.OnClickListener chatColorCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attempt to reconnect.
        	PopupWindow popupWin2 = getAlertPopup(gameTable.this);
                        	
            // Reconnects only while getAlertPopup returns a popup. A click arriving after the
            // dialog is gone does nothing.
            if (popupWin2 != null) {
            	// Reconnect to the table.
                reconnectGame();

                popupWin2.dismiss();
            }
        }
    };

    private Handler uiHandler = new Handler();


    
    private View.OnClickListener chatCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close the popup window if it is showing.
            if (getChatPopup(gameTable.this) != null) {
            	// The player count is sent before the chat popup is dismissed.
            	sendPlayerCount();

                // Dismiss the popup.
            	getChatPopup(gameTable.this).dismiss();

            }
        }
    };


    
    ArrayList cardHistory = null;


    
    public class ReaderThread extends Thread {
        public void run() {
        	String data = null;

            try {
            	// Reads lines until isConnected goes false. A null line is not dispatched.
            	while (isConnected)
            	{
	            	// Retrieve the data from the chat server.
	            	data = socketReader.readLine();
	            	
                    if (data != null)
                    {
	                    handleServerMessage(data);
                    }
            	}
            } 
           	catch (SocketException e)
            {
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

    public class DelayedIndexTask implements Runnable {

        private int code;

        public DelayedIndexTask(int code) {
            this.code = code;
        }

        public void run() {
            updatePlayerView(code);
        }
    }

    public class DispatchListRunnable implements Runnable {

        private ArrayList cards;
        private int action;

        public DispatchListRunnable(ArrayList cards, int action) {
            this.cards = cards;
            this.action = action;
        }

        @Override
        public void run() {
            // Action 1 shows the local hand, 2 and 3 the matching seats, and 4 goes to
            // showHandCards. Other codes do nothing.
            switch (this.action) {
                case 1:
                    showHand(this.cards);
                    break;

                case 2:
                    showPlayer2Cards(this.cards);
                    break;

                case 3:
                    showPlayer3Cards(this.cards);
                    break;

                case 4:
                    showHandCards(this.cards);
                    break;

                default:
                    return;
            }
        }
    }


    public class CommandRunnable implements Runnable {
        private String message;
        private int command;

        public CommandRunnable(String message, int command) {
            this.message = message;
            this.command = command;

        }

        @Override
        public void run() {
            // Commands 1 to 4 pick the notice, rotating banner, cycled message or status display.
            // Other codes are ignored.
            switch (this.command) {
	            case 1:
                    showNextNotice(message);
                    break;
                case 2:
                    showNextBanner(this.message);
                    break;
                case 3:
                   	showCycledMessage(this.message);
                    break;
                case 4:
                    showNextStatus(this.message);
                    break;
                default:
                    return;
            }
        }
    }

    public class ApplyFourStatesTask implements Runnable {
        private int firstValue;
        private int secondValue;
        private int thirdValue;
        private int fourthValue;

        public ApplyFourStatesTask(int firstValue, int secondValue, int thirdValue, int fourthValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
        }

        /**
         * One value per seat, applied in seat order 1 to 4.
         */
        public void run() {
        	layoutBackCards(firstValue);
        	layoutBackCards2(secondValue);
        	layoutBackCards3(thirdValue);
        	layoutBackCards4(fourthValue);
        }
    }
    
    void showNextMessageA(String commandNode)
    {
    	// Cycles 1, 2, 3, 1… across the three side views, so messages that arrive back to back
    	// land in different places. A value of 0 after resetGameState restarts at slot 1.
    	chatCount++;
    	
    	if (chatCount > 3)
    		chatCount = 1;
    	
    	
    	switch (chatCount)
    	{
    		case 1:
    			showSideMessage(commandNode);
    		break;
    		
    		case 2:
    			showRightMessage(commandNode);
    		break;
    		
    		case 3:
    			showLeftMessage(commandNode);
    		break;
    	}
    }
    
    
    void showNextBanner(String commandNode)
    {
    	// Same rotation as showNextMessageA, over the center, lower and top views. A value of 0
    	// starts at slot 1.
    	bannerSlot++;
    	
    	if (bannerSlot > 3)
    		bannerSlot = 1;
    	
    	
    	switch (bannerSlot)
    	{
    		case 1:
    			showCenterMessage2(commandNode);
    		break;
    		
    		case 2:
    			showLowerMessage(commandNode);
    		break;
    		
    		case 3:
    			showTopMessage4(commandNode);
    		break;
    	}
    }
    
    // Shows the reconnect dialog.
    void showReconnectDialog() {
        // The dialog takes over reconnection, so the automatic path is turned off first.
        autoReconnect = false;

        // Close the dialog if it is already opened.
        if ((alertPopup != null) && (alertPopup.isShowing())) {
        	// The old popup is dismissed before the field is replaced. Otherwise the earlier
        	// window would stay on screen with no reference left to close it.
        	alertPopup.dismiss();
        }
        
        alertPopup = null;

        // Prepare and display a reconnect dialog.
        try {
            LayoutInflater inflater2 = getLayoutInflater();

            View subView2 = inflater2.inflate(R.layout.reconnect, null);

            alertPopup = new PopupWindow(subView2, popupWidth, popupHeight, true);

            alertPopup.showAtLocation(subView2, Gravity.CENTER, 0, 0);

            // Set the action to perform when the close button is clicked.
            Button closeBtn = ((Button) subView2.findViewById(R.id.closeBtn));
            closeBtn.setOnClickListener(closePopupListener);

            // Set the action to perform when reconnect is clicked.
            Button reconnectBtn = ((Button) subView2.findViewById(R.id.reconnectBtn));
            reconnectBtn.setOnClickListener(chatColorCancelListener);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    	// Runs even when building the dialog failed, because the catch above only logs the error.
    	sendPing();
    }

    // Reconnect to the server.
    void reconnectGame() {

        // Attempt to reconnect to the server.
        RequestParams params = new RequestParams();

        params.put("userId", this.userId);
        params.put("gameId", this.gameId);
        params.put("secKey", this.secKey);
        
        httpClient.get("https://www.cardgame.example/tienlen/reconnectGame.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String responseString = "";

                        try {
                            // If UTF-8 decoding fails, the empty string is still passed on to
                            // handleReconnectResponse.
                            responseString = new String(response, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        handleReconnectResponse(responseString);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // No automatic retry happens here. The user sees an error popup and has to
                        // try again.
                        showErrorPopup("Sorry, there was an error processing this request. Please try again.");
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
    }

    // Checks the hand for the combination selected by checkCount (1 returns the sum of all counts).
    int hasSpecialHand(int checkCount, ArrayList SubHand) {
        if (SubHand == null)
            return 0;

        if (SubHand.size() < 2)
            return 0;
        
        ArrayList SubHand5 = sortByRank(SubHand);
        
        ArrayList SubHand2 = filterCards(SubHand5);

        int aceCount = hasPair(15, SubHand2),
            	checkCount2 = hasPair(3, SubHand2),
            	checkCount22 = hasPair(4, SubHand2),
            	checkCount23 = hasPair(5, SubHand2),
            	checkCount24 = hasPair(6, SubHand2),
            	checkCount25 = hasPair(7, SubHand2),
            	kingCount = hasPair(8, SubHand2),
            	queenCount = hasPair(9, SubHand2),
            	jackCount = hasPair(10, SubHand2),
            	checkCount7 = hasPair(11, SubHand2),
            	checkCount8 = hasPair(12, SubHand2),
            	checkCount9 = hasPair(13, SubHand2),
            	twoCount = hasPair(14, SubHand2);
               	
        // checkCount picks the test: 1 returns the total of every rank count, 3 to 6 ask for that
        // many consecutive ranks, and any other value, 2 included, gives 0. Each window test is on
        // the sum of the counts in the window, not on each rank by itself.
        switch (checkCount) {
            case 1:
                return aceCount + checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount;
            case 3:
                // A run of three ranks needs at least 6 cards, so smaller hands stop here. With
                // counts of 1 for ranks 5, 6 and 7, the window 5+6+7 sums to 3 and the method
                // returns 1.
                if (SubHand.size() < 6)
                    return 0;
                
                // The windows step one rank at a time from rank 3 up to rank 14. Rank 15
                // (aceCount) takes no part in runs of three or four.
                if (checkCount2 + checkCount22 + checkCount23 >= 3)
                    return 1;

                if (checkCount22 + checkCount23 + checkCount24 >= 3)
                    return 1;

                if (checkCount23 + checkCount24 + checkCount25 >= 3)
                    return 1;

                if (checkCount24 + checkCount25 + kingCount >= 3)
                    return 1;

                if (checkCount25 + kingCount + queenCount >= 3)
                    return 1;

                if (kingCount + queenCount + jackCount >= 3)
                    return 1;

                if (queenCount + jackCount + checkCount7 >= 3)
                    return 1;

                if (jackCount + checkCount7 + checkCount8 >= 3)
                    return 1;

                if (checkCount7 + checkCount8 + checkCount9 >= 3)
                    return 1;

                if (checkCount8 + checkCount9 + twoCount >= 3)
                    return 1;
                // Falls through to the longer runs.
            case 4:
                // Each extra rank in the run needs two more cards: 8 for four ranks, 10 for five
                // and 12 for six.
                if (SubHand.size() < 8)
                    return 0;

                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 >= 4)
                    return 1;

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 >= 4)
                    return 1;

                if (checkCount23 + checkCount24 + checkCount25 + kingCount >= 4) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount >= 4)
                    return 1;

                if (checkCount25 + kingCount + queenCount + jackCount >= 4) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 >= 4) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 >= 4) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 >= 4) {
                    return 1;
                }

                if (checkCount7 + checkCount8 + checkCount9 + twoCount >= 4) {
                    return 1;
                }
                // Falls through to the longer runs.
            case 5:
                if (SubHand.size() < 10)
                    return 0;

                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 >= 5) {
                    return 1;
                }

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount >= 5) {
                    return 1;
                }

                if (checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount >= 5) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount + jackCount >= 5) {
                    return 1;
                }

                if (checkCount25 + kingCount + queenCount + jackCount + checkCount7 >= 5) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 + checkCount8 >= 5) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 >= 5) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount >= 5) {
                    return 1;
                }

                // Only the last window of five reaches up to rank 15.
                if (checkCount7 + checkCount8 + checkCount9 + twoCount + aceCount >= 5) {
                    return 1;
                }
                // Falls through to the longest run.
            case 6:
                if (SubHand.size() < 12)
                    return 0;
                
                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount >= 6) {
                    return 1;
                }

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount >= 6) {
                    return 1;
                }

                if (checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount + jackCount >= 6) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount + jackCount + checkCount7 >= 6) {
                    return 1;
                }

                if (checkCount25 + kingCount + queenCount + jackCount + checkCount7 + checkCount8 >= 6) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 >= 6) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount >= 6) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount + aceCount >= 6) {
                    return 1;
                }
                // No six-rank window matched, so the result is 0.
                break;
            default:
                return 0;
        }

        return 0;
    }

    // Parses the result of an instant win.
    void parseGameState(String[] messageParts) {

        // Posted before the length check, so the play buttons and pass icons are hidden even when
        // the message is rejected as malformed.
        uiHandler.post(new Runnable() {
            public void run() {
            	hideSubmitButtons();
            	
            	hidePlayButtons();
            	showAllGemEffects();
            	hidePassIcons();
            }
        });

        // If there is an error in the format, don't proceed further.
        if (messageParts.length < 23) {
            return;
        }

        // Field 2 holds the winner's id. It is compared with userId below and turned into a seat
        // number by rateToValue.
        String rate = messageParts[2];

        long refundAmount1 = Long.parseLong(messageParts[3]),
        	 refundAmount2 = Long.parseLong(messageParts[4]),
        	 refundAmount3 = Long.parseLong(messageParts[5]),
        	 refundAmount4 = Long.parseLong(messageParts[6]),
        	 timeLeft = Long.parseLong(messageParts[7]);
        int value = Integer.parseInt(messageParts[8]),
        	place = Integer.parseInt(messageParts[9]),
        	value2 = Integer.parseInt(messageParts[10]),
        	place2 = Integer.parseInt(messageParts[11]),
        	value3 = Integer.parseInt(messageParts[12]),
        	place3 = Integer.parseInt(messageParts[13]),
        	value4 = Integer.parseInt(messageParts[14]),
        	place4 = Integer.parseInt(messageParts[15]);
        long maxChips = Long.parseLong(messageParts[16]);
        long lostAmount = 0L;
        long rateAmount = 0L;
        // An unparsable field 24 leaves rateAmount at 0 instead of failing the whole message.
        try {
        	rateAmount = Long.parseLong(messageParts[24]);
        }
        catch (NumberFormatException e) { }
        String tableName = messageParts[25];
        int bannerRate = Integer.parseInt(messageParts[23]);
        String bannerText = getModeDescription(bannerRate);

        String invitePopup = "" + buildStatsText(rate, this.player1Id, this.player1Name, place, refundAmount1, rateAmount, tableName, timeLeft, maxChips, value, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player2Id, this.player2Name, place2, refundAmount2, rateAmount, tableName, timeLeft, maxChips, value2, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player3Id, this.player3Name, place3, refundAmount3, rateAmount, tableName, timeLeft, maxChips, value3, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player4Id, this.player4Name, place4, refundAmount4, rateAmount, tableName, timeLeft, maxChips, value4, bannerRate, bannerText);

        // Fields 19 to 22 hold the four seats' cards, separated by '+'. The regex escape is needed
        // because split takes a pattern and a bare + is a quantifier.
        String[] sharedPrefs = messageParts[19].split("\\+");
        String[] sharedPrefs2 = messageParts[20].split("\\+");
        String[] sharedPrefs3 = messageParts[21].split("\\+");
        String[] sharedPrefs4 = messageParts[22].split("\\+");       

        ArrayList SubHand1 = sortCardsByRank(sharedPrefs),
        		   SubHand2 = sortCardsByRank(sharedPrefs2),
        		   SubHand3 = sortCardsByRank(sharedPrefs3),
        		   SubHand4 = sortCardsByRank(sharedPrefs4);
        
        int iWinRate = rateToValue(rate);

        // Show cards held by the different players.
        if (iWinRate != 1) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand1, 1);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 2) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand2, 2);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 3) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand3, 3);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 4) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand4, 4);
            uiHandler.post(cardBorderTask);
        }

        String popupText = "Instant win was declared with: ";

        popupText += getBonusDescription(Integer.parseInt(messageParts[17]));

        // The winner's line reports field 7 (timeLeft) as the chips won. NumberFormat uses the
        // default locale, so 12500 shows as "12,500" in a US locale.
        if (rate.equals(this.userId)) {
            String value17;
            value17 = "" + NumberFormat.getInstance().format(timeLeft);
            invitePopup +=
                    "\n You won " + value17 + " chips. \n";
            
            sendToApp(1);
            
        } else {

            // If userId matches none of the four seat ids, lostAmount stays 0 and the text reports
            // a loss of 0 chips.
            if (userId.equals(player1Id)) 
            	lostAmount = refundAmount1;
        	
            if (userId.equals(player2Id)) 
            	lostAmount = refundAmount2;
            
            if (userId.equals(player3Id)) 
            	lostAmount = refundAmount3;
            
            if (userId.equals(player4Id)) 
            	lostAmount = refundAmount4;

            String infoText = "" + NumberFormat.getInstance().format(lostAmount);
            invitePopup +=
                    "\n You lost " + infoText + " chips. \n";
 
        }

        InstantWinTask instantWinTask = new InstantWinTask(popupText, invitePopup);

        // Handler runs posted tasks in FIFO order, so the instant-win popup is shown before
        // prepareNextHand runs.
        uiHandler.post(instantWinTask);

        uiHandler.post(new Runnable() {
            public void run() {
            	prepareNextHand();
            }
        });
    }
    
    // Shows a floating message in the center of the board.
    void showCenterMessage2(String messageText) {

        // Show the message displaying in the middle of the board.
        this.centerMessageView2.setText(messageText);

        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout2.gravity = Gravity.CENTER;
  
        this.centerMessageView2.setPadding(30, 5, 30, 5);
        this.centerMessageView2.setLayoutParams(layout2);

        this.centerMessageView2.setVisibility(View.VISIBLE);

        // Moves the text 300 px right and 140 px up over 3000 ms. setFillAfter keeps it at the end
        // point until the hide below.
        TranslateAnimation animation1 = new TranslateAnimation(0, 300, 0, -140);

        animation1.setDuration(3000);

        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation1);

        animationSet.setFillAfter(true);

        // Run the text animation.
        this.centerMessageView2.startAnimation(animationSet);

        // Hides the view 500 ms after the animation ends. clearAnimation drops the kept end
        // position so the next message starts from the center again.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
            	centerMessageView2.setVisibility(View.INVISIBLE);

                centerMessageView2.clearAnimation();
            }
        }, 3500);
    }



    /**
     * Does nothing without a network. Otherwise it clears the old thread references and counters
     * before starting a new thread.
     */
    void startConnection() {
        // Only connect when the network is available.
        if (!isNetworkAvailable())
            return;

        // Reset the socket and threads.
        socket = null;
        this.handPollThreadRef = null;
        this.chatReaderThread = null;
        this.actionThread = null;

        roundCount2 = 0;
        this.chopCount = 0;
        this.cardsPlayed = 0;
    	
        this.chatIdleCount = 0;
        
        this.isConnected = true;
        this.chatConnected = true;
        this.canPass = true;

        // Each start passes a new actionCount value to the connection thread.
        this.actionCount += 1;

        // chatLive starts false on each new connection.
        this.chatLive = false;

        // Connect to the main server.
        this.handPollThreadRef = new ConnectThread2(actionCount);
        this.handPollThreadRef.start();
    }

    int isDragonHand(ArrayList SubHand) {
        if (SubHand == null)
            return 0;
        
        // Ensure enough cards are held to represent a dragon hand.
        if (SubHand.size() < 12)
            return 0;

        ArrayList SubHand5 = sortByRank(SubHand);
        
        ArrayList SubHand2 = filterCards(SubHand5);

        int aceCount = hasPair(15, SubHand2),
        	oneCount = hasPair(3, SubHand2),
        	checkCount2 = hasPair(4, SubHand2),
        	checkCount22 = hasPair(5, SubHand2),
        	checkCount23 = hasPair(6, SubHand2),
        	checkCount24 = hasPair(7, SubHand2),
        	checkCount25 = hasPair(8, SubHand2),
        	kingCount = hasPair(9, SubHand2),
        	queenCount = hasPair(10, SubHand2),
        	jackCount = hasPair(11, SubHand2),
        	checkCount7 = hasPair(12, SubHand2),
        	checkCount8 = hasPair(13, SubHand2),
        	twoCount = hasPair(14, SubHand2);
        	
        // Counts how many of the 13 ranks from 3 to 15 get a nonzero hasPair result. aceCount
        // comes first, so setting the count to 1 there gives the same result as adding 1.
        int checkCount = 0;

        if (aceCount > 0) {
            checkCount = 1;
        }

        if (oneCount > 0) {
            checkCount += 1;
        }

        if (checkCount2 > 0) {
            checkCount += 1;
        }

        if (checkCount22 > 0) {
            checkCount += 1;
        }

        if (checkCount23 > 0) {
            checkCount += 1;
        }

        if (checkCount24 > 0) {
            checkCount += 1;
        }

        if (checkCount25 > 0) {
            checkCount += 1;
        }

        if (kingCount > 0) {
            checkCount += 1;
        }

        if (queenCount > 0) {
            checkCount += 1;
        }

        if (jackCount > 0) {
            checkCount += 1;
        }

        if (checkCount7 > 0) {
            checkCount += 1;
        }

        if (checkCount8 > 0) {
            checkCount += 1;
        }

        if (twoCount > 0) {
            checkCount += 1;
        }

        // Six or more ranks present is enough on its own. For example, ranks 3, 4, 5, 9, 10 and 14
        // give a count of 6, so the method returns 1.
        if (checkCount >= 6) {
            return 1;
        }

        // Exactly five ranks only qualify when countMatches finds value 1 in the unsorted original
        // hand.
        if (checkCount == 5) {
            if (countMatches(1, SubHand) > 0) {
                return 1;
            }
        }

        return 0;
    }



    // Reset the state of the gameboard.
    void resetGameState() {
        // The board views are cleared on the UI thread. The counters below are reset on the
        // calling thread right away.
        uiHandler.post(new Runnable() {
            public void run() {
                clearPlayedCards(1);
                clearPlayedCards(2);
                clearPlayedCards(3);
                clearPlayedCards(4);
                hidePassIcons();
                
            	resetPlayerCards(1);
            	resetPlayerCards(2);
            	resetPlayerCards(3);
            	resetPlayerCards(4);
            }
        });

        this.playCount = 0;

        this.tableNumber = 0;
        
        // Slot counters go back to 0 so the next banner and side message start again at slot 1.
        this.bannerSlot = 0;
        this.messageSlot = 0;
        this.messageIndex = 0;
        this.currentTurn2 = 0;
        this.phaseStep = 0;
        this.roundCount = 0;
        this.passCount2 = 0;
        this.chatCount = 0;
        this.chatSlot = 0;
        this.messageIndexB = 0;

        this.chatSeatIndex = 0;
        
        // Reset the card history.
        if (this.cardHistory != null) {
            this.cardHistory.clear();
        }
    }

    // Shows a floating message on the lower message view.
    void showLowerMessage(String messageText) {

        // Show the message displaying in the middle of the board.
        this.bonus2bView.setText(messageText);

        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout2.gravity = Gravity.CENTER;
  
        this.bonus2bView.setPadding(30, 5, 30, 5);
        this.bonus2bView.setLayoutParams(layout2);

        this.bonus2bView.setVisibility(View.VISIBLE);

        TranslateAnimation animation1 = new TranslateAnimation(0, 300, 0, -140);

        animation1.setDuration(3000);

        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation1);

        animationSet.setFillAfter(true);

        // Run the text animation.
        this.bonus2bView.startAnimation(animationSet);

        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus2bView.setVisibility(View.INVISIBLE);

                bonus2bView.clearAnimation();
            }
        }, 3500);
    }



    // Shows a floating message moving up and to the left.
    void showSideMessage(String messageText) {
 
        this.refund1View.setText(messageText);

        FrameLayout.LayoutParams layout22 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout22.gravity = Gravity.CENTER;
        
   	 	// Create the animinated text.
        this.refund1View.setPadding(30, 5, 30, 5);           
        this.refund1View.setLayoutParams(layout22);
         
        this.refund1View.setVisibility(View.VISIBLE);
         
        // This variant drifts 180 px left and 300 px up, so it does not overlap the center and
        // lower messages.
        TranslateAnimation animation22 = new TranslateAnimation(0, -180, 0, -300);
         
        animation22.setDuration(3000);
         
        AnimationSet animationSet2 = new AnimationSet(false);
         
        animationSet2.addAnimation(animation22);
         
        animationSet2.setFillAfter(true);
         
        // Run the text animation.
        this.refund1View.startAnimation(animationSet2);

        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund1View.setVisibility(View.INVISIBLE);

                refund1View.clearAnimation();
            }
        }, 3500);
    }

    // Starts the second connection thread.
    void startReconnect() {
        // Only connect when the network is available.
        if (!isNetworkAvailable())
               return;
 	
        this.socket2 = null;
        this.cardsView = null;
        this.handPollThread = null;
        this.bombThread = null;

        cardsLeft = 0;
        lastPlayIndex2 = 0;
        gameReadErrorCount = 0;

        this.connected = true;
        this.cardsSelected = true;
        this.autoPlay = true;
        	
        // Each start passes a new gameActionCount value to GameCheckThread, as actionCount does in
        // startConnection.
        gameActionCount += 1;

        this.gameConnected = false;

        this.cardsView = new GameCheckThread(gameActionCount);
        this.cardsView.start();
    }

}
