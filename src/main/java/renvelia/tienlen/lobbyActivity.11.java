package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import unnamed.ChipFormatter;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

    int selectedTab = 0;
    LeaderAdapter rankAdapter;
    CollectionAdapter collectionAdapter;
    JailAdapter jailAdapter;

    int pendingCount = 0;
    private AsyncHttpClient httpClient;
    CountDownTimer countdownTimer = null;
    CountDownTimer dailyTimer = null;
    String filterText = "";
    private PopupWindow cardPopup2 = null;
    private PopupWindow addBailPopup2 = null;
    private PopupWindow addBailPopup = null;
    private PopupWindow bonusPopup;
    ListView leaderListView=null,rankListView=null;
    ListView cardList = null;
    View leaderHeaderView = null;
    private PopupWindow weeklyPopup=null;
    String abuseId = null;
    String friendName = null;
    /**
     * busy and busy2 are true while the hourly and daily countdowns are running.
     */
    boolean busy = false;
    boolean busy2 = false;
    
    Date lastImageClick = null;
    Date lastTableClick = null;
    String secKey = null;
    String currentSetName = "";
    
    int profileImageState = 0;   
    
    /**
     * Fetches a user's profile and fills the exit popup. Request failures are ignored.
     */
    void showProfile2(String who) {
       
        RequestParams p = new RequestParams();
        p.put("userId", who);

        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", p, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] response, Throwable arg2) {
            }

            @Override
            public void onRetry(int arg0) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] response) {
                String result="";
                try {
                     // UTF-8 is always supported by Java, so the empty fallback is not expected to
                     // be used.
                     result =  new String(response,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                };
                
                // Any response containing "Error" or either user-id message is ignored silently,
                // with no popup.
                if ((result.contains("Error,")==false)&&(result.contains("invalid userid") == false)&&(result.contains("no user id")==false)&&(result.contains("Error")==false))
                {
                    // The -1 limit keeps trailing empty fields, so the positional indices below
                    // stay aligned even when the last values are blank.
                    String[] profile = result.split("\\|", -1);
                    if (profile.length<19) {
                        showErrorPopup("Sorry, there was a server error.");
                        return;
                    }
                    String chips = "" + profile[1];
                    String wins = "" + profile[5];
                    String rank = "" + profile[6];
                    String screenName = profile[19];
                    
                    // Integer.parseInt throws NumberFormatException if field 27 is empty or not an
                    // integer. Field 10 is parsed the same way.
                    int repCount = Integer.parseInt(profile[27]);
                    String rep = "" + repCount;
                    // Only positive counts get a sign added. For example 3 becomes "+3", -2 stays
                    // "-2" and 0 stays "0".
                    if (repCount > 0) rep = "+" + rep;
                    int abuse = Integer.parseInt(profile[10]);
                    
                    // The screen name is stored even when the profile popup is no longer showing.
                    friendName = new String(screenName);
                    // The fields are filled in only if the exit popup is still open when the reply
                    // arrives.
                    if (getExitPopup(lobbyActivity.this)!=null && getExitPopup(lobbyActivity.this).isShowing()) {
                        View layout = getExitPopup(lobbyActivity.this).getContentView();
                        TextView t = (TextView)layout.findViewById(R.id.profileName);
                        t.setText(screenName);
                        TextView c = (TextView)layout.findViewById(R.id.playerChips);
                        c.setText(chips);
                        // The first tap reformats the chip text with ChipFormatter and then
                        // removes the listener, so the formatting happens only once.
                        c.setOnClickListener(view -> {
                            TextView v = (TextView) view;
                            String chipText = "" + ChipFormatter.format(v.getText().toString());
                            v.setText(chipText);
                            v.setOnClickListener(null);
                            v.setClickable(false);
                        });
                        TextView wonWL = (TextView)layout.findViewById(R.id.playerWins);
                        wonWL.setText(wins);
                        TextView r = (TextView)layout.findViewById(R.id.playerRank);
                        r.setText(rank);
                        TextView repl = (TextView)layout.findViewById(R.id.rep);
                        if (repCount < 0)repl.setTextColor(Color.RED);
                        else if (repCount > 0) repl.setTextColor(Color.GREEN);
                        else repl.setTextColor(Color.WHITE);
                        repl.setText(rep);

                        TextView r2 = (TextView)layout.findViewById(R.id.abuseReports);
                        // Only a zero count is forced to white. Other counts keep the layout's
                        // colour.
                        if (abuse==0) r2.setTextColor(Color.WHITE);
                        r2.setText("" + abuse);
                        String status = profile[23];
                        String allowed = profile[21];
                        // The VIP image appears only when both fields are exactly "1". Otherwise
                        // it keeps its layout visibility.
                        if (allowed!=null && allowed.equals("1") && status!=null && status.equals("1")) {
                        	ImageView vipImage = (ImageView)layout.findViewById(R.id.vipImage);
                        	vipImage.setVisibility(View.VISIBLE);
                        }
                        
                    }   
                   

                }
            }
            
        });
    }
    private View.OnClickListener closeProfileListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getConfirmPopup(lobbyActivity.this)!=null) {
                getConfirmPopup(lobbyActivity.this).dismiss();

            }

        }
    };

    private View.OnClickListener chipsCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getConfirmPopup(lobbyActivity.this)!=null) {
                // Opens the wild card popup without dismissing the current one.
                showWildCardPopup();
            }
        }
    };

    private View.OnClickListener shopCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getConfirmPopup(lobbyActivity.this)!=null) {
                showVipWildCardPopup();
            }
        }
    };

    private View.OnClickListener lobbyActionListener = new View.OnClickListener() {
        public void onClick(View view) {
            performLobbyAction();
        }
    };

    /**
     * Holds the JailEntry objects from the most recent jail load.
     */
    ArrayList cardsInHand = new ArrayList<>();

    void showBonusPopup(int time1, int time2) {
    	// An open bonus popup is dismissed before a new one is inflated, so only one is open at a
    	// time.
    	if (bonusPopup!=null && bonusPopup.isShowing()) {
    		bonusPopup.dismiss();
    		
    	}
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.bonus, null);
            // -1 by -1 makes the popup fill the parent. true makes it focusable.
            bonusPopup = new PopupWindow(layout, -1, -1, true);
            bonusPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Button btn = (Button)layout.findViewById(R.id.closeBtn);
            btn.setOnClickListener(resetVipListener);
            
            // All four buttons start disabled and blank. Only the two chosen below can be enabled
            // or get a countdown.
            btn = (Button)layout.findViewById(R.id.hourlyNormalBtn);
            btn.setEnabled(false);
            btn.setText(" ");
            btn.setOnClickListener(hourlyVipRequestZeroListener);
            
            btn = (Button)layout.findViewById(R.id.hourlyVIPBtn);
            btn.setEnabled(false);
            btn.setText(" ");
            btn.setOnClickListener(hourlyVipRequestOneListener);
            
            btn = (Button)layout.findViewById(R.id.dailyNormalBtn);
            btn.setEnabled(false);
            btn.setText(" ");
            btn.setOnClickListener(dailyVipRequestZeroListener);
            
            btn = (Button)layout.findViewById(R.id.dailyVIPBtn);
            btn.setEnabled(false);
            btn.setText(" ");
            btn.setOnClickListener(dailyVipRequestOneListener);
            
        	// A table index above zero selects the VIP hourly and daily buttons. Otherwise the
        	// normal pair is used, and the other pair stays disabled and blank.
        	int uId = ((Tienlen)getApplication()).getTableIndex();
            if (uId>0) {
            	btn = (Button)layout.findViewById(R.id.hourlyVIPBtn);
            	int time = time1;
            	// time1 is in seconds. The hourly bonus is claimable once it reaches 3600.
            	if (time>=60*60) {
            		btn.setEnabled(true);
            		btn.setBackgroundColor(Color.GREEN);
            		btn.setText("Claim");
            	}
            	else {
            		// Seconds left until the hourly mark, converted to milliseconds. For example
            		// time1 = 600 gives (3600 - 600) * 1000 = 3,000,000 ms, or 50 minutes.
            		int millis = (60*60-time)*1000;
            		btn.setBackgroundColor(Color.LTGRAY);
            	    // A running hourly timer is cancelled first so two timers never update the
            	    // same button.
            	    if (busy==true && countdownTimer!=null){
            	    	countdownTimer.cancel();
            	    	busy = false;
            	    }
            		// Each tick and the finish look the button up again in the getWarningPopup
            		// content, not in the layout created above.
            		countdownTimer = new CountDownTimer(millis,1000) {
            			public void onFinish() {
            				busy = false;
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            				    if (layout!=null) {
            				    	Button btn = (Button)layout.findViewById(R.id.hourlyVIPBtn);
            				    	btn.setBackgroundColor(Color.GREEN);
            				    	btn.setText("Bonus Ready!");
            				    	countdownTimer = null;
            				    }
            				}
            			}             			
            			public void onTick(long millisUntilFinished) {
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            					if (layout!=null) {
            						Button b = (Button)layout.findViewById(R.id.hourlyVIPBtn);
            						long sec =  (millisUntilFinished / 1000);
            						// Shown as minutes:seconds. For example 2999 s becomes
            						// "49:59".
            						b.setText("Bonus in: " + String.format("%d:%02d", sec/60, sec%60));
            					}
            					
            				}
            			}
            		};
            		countdownTimer.start();
            		busy = true;
            	}
            	
            	
            	btn = (Button)layout.findViewById(R.id.dailyVIPBtn);
            	time = time2;
            	// The daily bonus is claimable once time2 reaches 86400 seconds.
            	if (time>=60*60*24) {
            		btn.setEnabled(true);
            		btn.setBackgroundColor(Color.GREEN);
            		btn.setText("Claim");
            	}
            	else {
            		// For example time2 = 80000 gives (86400 - 80000) * 1000 = 6,400,000 ms. The
            		// full day, 86,400,000 ms, still fits in an int.
            		int millis = (60*60*24-time)*1000;
            		btn.setBackgroundColor(Color.LTGRAY);
            	    // A running daily timer is cancelled first so two timers never update the same
            	    // button.
            	    if (busy2==true && dailyTimer!=null){
            	    	dailyTimer.cancel();
            	    	busy2 = false;
            	    }
            		dailyTimer = new CountDownTimer(millis,1000) {
            			public void onFinish() {
            				busy2 = false;
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            				    if (layout!=null) {
            				    	Button btn = (Button)layout.findViewById(R.id.dailyVIPBtn);
            				    	btn.setBackgroundColor(Color.GREEN);
            				    	btn.setText("Bonus Ready!");
            				    	dailyTimer = null;
            				    	busy2 = false;
            				    }
            				}
            			}             			
            			public void onTick(long millisUntilFinished) {
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            					if (layout!=null) {
            						Button b = (Button)layout.findViewById(R.id.dailyVIPBtn);
            						long sec =  (millisUntilFinished / 1000);
            						// Shown as hours:minutes:seconds. For example 6400 s becomes
            						// "1:46:40".
            						b.setText("Bonus in: " + String.format("%d:%d:%02d",sec/3600, (sec%3600)/60, sec%60));
            						
            					}
            					
            				}
            			}
            		};
            		dailyTimer.start();
            		busy2 = true;
            	}
            	
            	
            }
            else {
            	btn = (Button)layout.findViewById(R.id.hourlyNormalBtn);
            	int time = time1;
            	if (time>=60*60) {
            		btn.setEnabled(true);
            		btn.setBackgroundColor(Color.GREEN);
            		btn.setText("Claim");
            	}
            	else {
            		int millis = (60*60-time)*1000;
            		btn.setBackgroundColor(Color.LTGRAY);
            	    if (busy==true && countdownTimer!=null){
            	    	countdownTimer.cancel();
            	    	busy = false;
            	    }
            		countdownTimer = new CountDownTimer(millis,1000) {
            			public void onFinish() {
            				busy = false;
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            				    if (layout!=null) {
            				    	Button btn = (Button)layout.findViewById(R.id.hourlyNormalBtn);
            				    	btn.setBackgroundColor(Color.GREEN);
            				    	btn.setText("Bonus Ready!");
            				    	countdownTimer = null;
            				    	busy = false;
            				    }
            				}
            			}             			
            			public void onTick(long millisUntilFinished) {
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            					if (layout!=null) {
            						Button b = (Button)layout.findViewById(R.id.hourlyNormalBtn);
            						long sec =  (millisUntilFinished / 1000);
            						b.setText("Bonus in: " + String.format("%d:%02d", sec/60, sec%60));
            					}
            					
            				}
            			}
            		};
            		countdownTimer.start();
            		busy = true;
            	}
            	
            	
            	btn = (Button)layout.findViewById(R.id.dailyNormalBtn);
            	time = time2;
            	if (time>=60*60*24) {
            		btn.setEnabled(true);
            		btn.setBackgroundColor(Color.GREEN);
            		btn.setText("Claim");
            	}
            	else {
            		int millis = (60*60*24-time)*1000;
            		btn.setBackgroundColor(Color.LTGRAY);
            	    if (busy2==true && dailyTimer!=null){
            	    	dailyTimer.cancel();
            	    	busy2 = false;
            	    }
            		dailyTimer = new CountDownTimer(millis,1000) {
            			public void onFinish() {
            				busy2 = false;
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            				    if (layout!=null) {
            				    	Button btn = (Button)layout.findViewById(R.id.dailyNormalBtn);
            				    	btn.setBackgroundColor(Color.GREEN);
            				    	btn.setText("Bonus Ready!");
            				    	dailyTimer = null;
            				    	busy2 = false;
            				    }
            				}
            			}             			
            			public void onTick(long millisUntilFinished) {
            				if (getWarningPopup(lobbyActivity.this)!=null) {
            					View layout = getWarningPopup(lobbyActivity.this).getContentView();
            					if (layout!=null) {
            						Button b = (Button)layout.findViewById(R.id.dailyNormalBtn);
            						long sec =  (millisUntilFinished / 1000);
            						b.setText("Bonus in: " + String.format("%d:%d:%02d",sec/3600, (sec%3600)/60, sec%60));
            						
            					}
            					
            				}
            			}
            		};
            		dailyTimer.start();
            		busy2 = true;
            	}
            	
            }
            

        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
	}	
	
	public void loadJailList() {
		if (jailAdapter!=null) {
			jailAdapter.clearViews();
			jailAdapter.clear();
		}
		// The old adapter's views and entries are cleared and a fresh empty adapter is created
		// before the request goes out.
		jailAdapter = null;
		jailAdapter = new JailAdapter(lobbyActivity.this, new ArrayList<JailEntry>());
		
        // The room name is cached in secKey on the first call only.
        if (secKey == null) {
        	secKey = ((Tienlen)getApplication()).getRoomName();
        }

        RequestParams p = new RequestParams();
        
        httpClient.get("https://www.cardgame.example/tienlen/getjail.php", p, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] response, Throwable arg2) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
                enableJailButton();
            }

            @Override
            public void onRetry(int arg0) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] response) {
                String stringResponse="";
        		try {
        			stringResponse = new String(response,"UTF-8");
        		} catch (UnsupportedEncodingException e) { }

        		// Responses containing "Error," end here without a popup and without enabling the
        		// jail button.
        		if (stringResponse.contains("Error,")) return;

                // A valid list always contains the "_fr_" separator. Anything else is shown to the
                // user as the error text.
                if (stringResponse.contains("_fr_")==false) {
                    showErrorPopup(stringResponse);
                    enableJailButton();
                    return;
                }
                // Cleared before refilling so it holds the same entries as the new adapter.
                cardsInHand.clear();
                String[] cards = stringResponse.split("_fr_");
                for (int i=0;i<cards.length;i++) {
                    // Empty pieces, such as the one before a leading separator, are skipped.
                    if (cards[i].equals("")) continue;
                    // The -1 limit keeps trailing empty fields, so indices stay fixed. Each record
                    // needs at least ten fields because index 9 is read.
                    String[] infoTokens = cards[i].split("\\|", -1);

					// A flag of exactly "0" means Bailed. Any other value, including an empty
					// field, means Jailed.
					String state = infoTokens[7].equals("0") ? "Bailed" : "Jailed";

                    // Field order differs from the constructor order: the name comes from field 6,
                    // bail amount from 3, bail posted from 4, reason from 5, date from 9 and extra
                    // from 8.
                    JailEntry f = new JailEntry(infoTokens[1],infoTokens[2],infoTokens[6], infoTokens[3], infoTokens[4], state, infoTokens[5],infoTokens[9],infoTokens[8]);
                    cardsInHand.add(f);
                    jailAdapter.add(f);
                }
                // Views are rebuilt once after all entries are added, then the jail popup is
                // shown.
                jailAdapter.rebuildViews();

                showJail();                
            }
            
        });
    	
	}
	
	/**
	 * One row of the jail list, built from the fields of one "_fr_" record.
	 */
	class JailEntry {
		String firstValue;
		String avatarKey;
		String name;
		String bailAmount;
		String bailPosted;
		String sixthValue;
		String reason;
		String date;
		String extra;

		/**
		 * Each argument is copied with new String, so a null argument throws NullPointerException.
		 */
		public JailEntry(String cardValue,String cardId, String name, String bailAmount, String bailPosted, String sixthValue, String reason, String date, String extra) {
			this.firstValue=new String(cardValue);
			this.avatarKey=new String(cardId);
			this.name=new String(name);
			this.bailAmount=new String(bailAmount);
			this.bailPosted=new String(bailPosted);
			this.sixthValue=new String(sixthValue);
			this.reason=new String(reason);
			this.date=new String(date);
			this.extra=new String(extra);

		}
	}
	
	
	/**
	 * Shows only field 1 of the user info, or "?" when the reply has fewer than two fields. The
	 * text is set only if the avatar popup is still showing.
	 */
	void showChipsInfo(String who) {
        RequestParams p = new RequestParams();
        p.put("userId", who);

        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", p, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] response, Throwable arg2) {
            }

            @Override
            public void onRetry(int arg0) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] response) {
                String result = "";
                try {
                    result = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                ;

                if ((result.contains("Error,") == false) && (result.contains("Error,") == false)) 
                {
                    String text = "?";

                    String[] userInfo = result.split("\\|", -1);

                    if (userInfo.length > 1) {
                        text = "" + userInfo[1];
                    }
                    if (getAvatarPopup(lobbyActivity.this)!=null && getAvatarPopup(lobbyActivity.this).isShowing()) {
                    	View layout = getAvatarPopup(lobbyActivity.this).getContentView();
                    	TextView chips = (TextView)layout.findViewById(R.id.chipsInfoChips);
                    	chips.setText(text);
                    }
                    
                } 

            }
        });
        
        
    }
	/**
	 * Replaces any open collections popup with a new one bound to collectionAdapter.
	 */
	void showCollections() 

    {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.collections, null);
            
            { 
                if (cardPopup2 != null) {
                    if (cardPopup2.isShowing()) {
                        cardPopup2.dismiss();
                    }
                    cardPopup2 = null;
                }
                cardPopup2 = new PopupWindow(layout, -1, -1, true);
                cardPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);

                Button close = (Button) layout.findViewById(R.id.closeBtn);
                close.setOnClickListener(closeProfileListener);
                Button close2 = (Button) layout.findViewById(R.id.wildCardBtn);
                close2.setOnClickListener(chipsCloseListener);
                Button close3 = (Button) layout.findViewById(R.id.vipWildCardBtn);
                close3.setOnClickListener(shopCloseListener);
                // The adapter is detached from the previous list before the list reference moves
                // to the new layout.
                if (cardList!=null) cardList.setAdapter(null);
                cardList = null;
                cardList = (ListView) layout.findViewById(R.id.cardcollectionslist);
                cardList.setAdapter(collectionAdapter);
                cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        
                    }
                    
                });
                
                
            }
            

           
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private View.OnClickListener closeCollectionsListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getMenuPopup(lobbyActivity.this)!=null) {
                getMenuPopup(lobbyActivity.this).dismiss();
            }
            // The friend list is reloaded every time this close button is used.
            loadFriendList();
        }
    };

    private View.OnClickListener cancelReportListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getCancelPopup(lobbyActivity.this)!=null) {
                getCancelPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener closeJailListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getChipsPopup(lobbyActivity.this)!=null) {
                getChipsPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener closeInfoListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getInfoPopup(lobbyActivity.this)!=null && getInfoPopup(lobbyActivity.this).isShowing()) {
                getInfoPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    // lets the user choose an image from the device
    private View.OnClickListener pickImageListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The chosen image is returned to onActivityResult with this request code.
            startActivityForResult(intent, 11333315);
        }
    };

    private View.OnClickListener closeOptionsListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (getOptionsPopup(lobbyActivity.this)!=null) {
                getOptionsPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener extraActionListener = new View.OnClickListener() {
        public void onClick(View view) {
            performExtraAction();
        }
    };
    
	/**
	 * Does nothing unless the weekly popup is showing. Table mode 5 is set and the old rows are
	 * cleared before the last-week data is requested.
	 */
	public void refreshWeeklyTable() {
		if (weeklyPopup == null || weeklyPopup.isShowing() == false) return;
		setTableMode(5);
		if (rankAdapter != null) {
			rankAdapter.clearViews();
			rankAdapter.clear();
		}
		leaderListView.invalidateViews();
		final View layout = weeklyPopup.getContentView();
		TextView tv = layout.findViewById(R.id.tableTitle);
		tv.setText("Last Week");
		loadLeaderboard(5);
	}
}
