package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import unnamed.ChipFormatter;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener{

	AchievementAdapter achievementDailyAdapter;
    AchievementAdapter2 achievementVipAdapter;
	
    Typeface typeface = null;
    ListView leaderListView = null;
    ListView playerList = null;
    
    String abuseId = null;
    
    String lastMessage = "";

    int initState = 0;
    private PopupWindow bailPopup = null;
    private PopupWindow cardPopup = null;
    private PopupWindow achievementsPopup = null;
    
    private View.OnClickListener closePopupListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (lobbyActivity.getProfilePopup(lobbyActivity.this) != null) {
				lobbyActivity.getProfilePopup(lobbyActivity.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener closeAndRefreshListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			if (lobbyActivity.getNewsPopup(lobbyActivity.this) != null) {
				lobbyActivity.getNewsPopup(lobbyActivity.this).dismiss();
			}
			
			enableJailButton();

		}
	};
    
	private View.OnClickListener closeMenuListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			if (lobbyActivity.getRankPopup(lobbyActivity.this) != null) {
				lobbyActivity.getRankPopup(lobbyActivity.this).dismiss();
			}
			
		}
	};
	
	private View.OnClickListener closeFeedbackListener  = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (lobbyActivity.getShopPopup(lobbyActivity.this) != null) {
				lobbyActivity.getShopPopup(lobbyActivity.this).dismiss();
			}
		}
	};

	private View.OnClickListener closeFeedbackListener2  = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			if (lobbyActivity.getFriendsPopup(lobbyActivity.this) != null) {
				lobbyActivity.getFriendsPopup(lobbyActivity.this).dismiss();
			}
			
		}
	};
	
	private View.OnClickListener friendsClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			refreshNews2();
			
		}
	};
	
	private View.OnClickListener chatClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			refreshNews();
			
		}
	};
	
	private View.OnClickListener reward5Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			purchaseProduct("tlreward5");
			
		}
	};
	
	private View.OnClickListener reward10Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			purchaseProduct("tlreward10");
			
		}
	};
	
	private View.OnClickListener reward50Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			purchaseProduct("tlreward50");
			
		}
	};
	
	private View.OnClickListener blueGemListener = new View.OnClickListener() {
		public void onClick(View arg0) {

			purchaseProduct("tlbluegem");
			
		}
	};
	
	private View.OnClickListener pickImageListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, 11333315);
			
		}
	};
	
	private View.OnClickListener bonusListener2  = new View.OnClickListener() {
		public void onClick(View arg0) {
			submitAbuseReport();			
		}
	};
	
	private View.OnClickListener refreshListener2  = new View.OnClickListener() {
		public void onClick(View arg0) {
			exitLobby2();			
		}
	};
	
	private View.OnClickListener claimAllListener  = new View.OnClickListener() {
		public void onClick(View arg0) {
			arg0.setEnabled(false);
			
			loadJailList();
			
		}
	};
    
    long counter = 1;
    
    NewsAdapter newsAdapter;
    
    Context context = this;
    
    long cacheMarker = 0;
    
    View leaderHeaderView = null;
    
    String package100Name = "";
    
    LeaderAdapter rankAdapter;
    AsyncHttpClient httpClient;
    String currentSetName = "";
    
    class Achievement {
    	
    	int achievementId;
    	String title, iconName, image2Name, description;
    	int progress, goal, claimed;
    	
    	public Achievement(int achievementId, String title, int progress, int goal, String iconName, String image2Name, String description, int claimed) {
    		super();
    		this.achievementId = achievementId;
    		this.title = new String(title);
    		this.progress = progress;
    		this.goal = goal;
    		this.iconName = new String(iconName);
    		this.image2Name = new String(image2Name);
    		this.description = new String(description);
    		this.claimed = claimed;
    	}
    	
    }
	
	class LeaderEntry {

		String rank, name, avatarUrl, score, detail;
		
		public LeaderEntry(String rank, String name, String avatarUrl,
				String score, String detail) {
			super();
			this.rank = new String(rank);
			this.name = new String(name);
			this.avatarUrl = new String(avatarUrl);
			this.score = new String(score);
			this.detail = new String(detail);
		}
		
	}

	class NewsEntry {
		
		String id, message, details, date;
		
		public NewsEntry(String id, String message, String details, String date) {
			super();
			this.details = new String(details);
			this.id = new String(id);
			this.message = new String(message);
			this.date = new String(date);
		}
	}
	
	ArrayList inviteList = new ArrayList();
	ArrayList newsItems = new ArrayList();
	ArrayList achievements = new ArrayList();
    ArrayList historyEntries = new ArrayList();
	
	private PopupWindow weeklyPopup = null;
	private PopupWindow infoPopup = null;
	
	private PopupWindow friendsPopup2 = null;
	private PopupWindow changeNamePopup = null;
	
	void showLeaderItem(LeaderEntry entry) {
		
		if (entry == null) {
			return;
		}
		
		final String avatarId = entry.avatarUrl;
		
		if (avatarId == null || avatarId.equals("") || avatarId.equals("-1")) {
			return;
		}
		
		if (infoPopup != null && infoPopup.isShowing()) {
			infoPopup.dismiss();
		}
		
		try {
			LayoutInflater inflater = getLayoutInflater(); 
			View layout = inflater.inflate(R.layout.leaderitem, null);
			
			infoPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT, true);
			
			infoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
			btnClose.setOnClickListener(closePopupListener);
			
			ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);
			if (initState == 0) {
				initProfileImage();
			}
			final String imageUrl = "http://avatars.cardgame.example/" + avatarId + ".jpg?time=" + cacheMarker;
			Picasso.get().load(imageUrl).placeholder(R.drawable.profilefs8).into(profileImage);
			
			profileImage.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View paramAnonymousView) {
		            Intent localIntent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
		            localIntent.putExtra("imageUrl", imageUrl);
		            startActivity(localIntent);
		        }
		    });
			
			TextView nameText = (TextView) layout.findViewById(R.id.playerName);
			nameText.setTypeface(typeface);
			nameText.setText(entry.name);
			
			TextView detailsText = (TextView) layout.findViewById(R.id.detailsText);
			if (rankAdapter.displayMode == 6) {
				detailsText.setText("Rank:   " + entry.rank + "\r\n\r\nRep:     " + entry.score);
			} else {
				detailsText.setText("Rank:   " + entry.rank + "\r\n\r\nChips:  " + entry.score);
			}
			
			// A single tap replaces the raw chip count with its formatted form
			detailsText.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View clickedView) {
		        	TextView textView = (TextView) clickedView;
		        	String text = textView.getText().toString();
		        	if (text.contains("Chips:")) {
		        		String[] parts = text.split("Chips:", -1);
		        		textView.setText(parts[0] + "Chips: " + ChipFormatter.format(parts[1]));
		        		textView.setOnClickListener(null);
		        		textView.setClickable(false);
		        	}
		        }
		    });

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void refreshReputationBoard() {
		
		if (weeklyPopup == null || !weeklyPopup.isShowing()) {
			return;
		}
		
		setTableMode(6);
		
		if (rankAdapter != null) {
			rankAdapter.clearViews();
			rankAdapter.clear();
		}
		
		leaderListView.invalidateViews();
		
		TextView mTextView = (TextView) weeklyPopup.getContentView().findViewById(R.id.tableTitle);
		mTextView.setText("Reputation");
		
		loadLeaderboard(6);
		
    }
	
	void loadGameEntries(String result, int genre) {
		
		if (achievements != null) {
			achievements.clear();
		} else {
			achievements = new ArrayList();
		}

		String[] outerResults = result.split("_Game_");
		for (int i = 0; i < outerResults.length; i++) {
			if (!outerResults[i].equals("")) {

				String[] rowItem = outerResults[i].split("\\|", -1);
				
				if (Integer.parseInt(rowItem[2]) != genre) {
					continue;
				}

				int achievementId = Integer.parseInt(rowItem[1]);
				int progress = Integer.parseInt(rowItem[4]);
				int goal = Integer.parseInt(rowItem[5]);
				int claimed = Integer.parseInt(rowItem[6]);

				Achievement mAchievement = new Achievement(achievementId, rowItem[3], progress, goal, rowItem[9], rowItem[10], rowItem[7], claimed);

				achievements.add(mAchievement);
				
				if (achievementDailyAdapter != null) {
					achievementDailyAdapter.add(mAchievement);
				}
				
			}
		}
		
	}
	
	void showNewsPopup(int genre) {

		try {

			if (bailPopup != null && bailPopup.isShowing()) {
				View layout = bailPopup.getContentView();
				
				TextView mTextView = (TextView) layout.findViewById(R.id.title);
				if (genre == 1) {
					mTextView.setText("Site News");
				} else {
					mTextView.setText("Player News");
				}

				newsAdapter.notifyDataSetChanged();
				
				if (playerList != null) {
					playerList.setAdapter(null);
				}
				
				playerList = null;

				playerList = (ListView) layout.findViewById(R.id.playerList);
				playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						
						if (position > newsItems.size() || position < 0) {
							return;
						}
						
						NewsEntry e = (NewsEntry) newsItems.get(position);
							
						String dateString = e.message;
						
						if (dateString == "") {
							dateString = "-1";
						}
						
						if (position == 0 && e.details.contains("Power Up Store")) {
		        			openStore();
		        			return;
		        		}
						
						showNewsItem(e.id, dateString, e.date, e.details);
				    
					}			            
				});
				
				playerList.setAdapter(newsAdapter);


			} else {
				
				LayoutInflater inflater = getLayoutInflater(); 
				View layout = inflater.inflate(R.layout.news, null);
				this.bailPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 
		                ViewGroup.LayoutParams.MATCH_PARENT, true);
				this.bailPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				
				Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
				btnClose.setOnClickListener(closeFeedbackListener2);
				
				Button btnClose2 = (Button) layout.findViewById(R.id.siteNewsBtn);
				btnClose2.setOnClickListener(friendsClickListener);
				
				Button btnClose3 = (Button) layout.findViewById(R.id.playerNewsBtn);
				btnClose3.setOnClickListener(chatClickListener);

				TextView mTextView = (TextView) layout.findViewById(R.id.title);
				
				if (genre == 1) {
					mTextView.setText("Site News");
				} else {
					mTextView.setText("Player News");
				}
				
				if (playerList != null) {
					playerList.setAdapter(null);
				}

				playerList = null;

				playerList = (ListView) layout.findViewById(R.id.playerList);
				playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						
						if (position > newsItems.size() || position < 0) {
							return;
						}

						NewsEntry e = (NewsEntry) newsItems.get(position);
							
						String dateString = e.message;
						
						if (dateString == "") {
							dateString = "-1";
						}
						
						if (position == 0 && e.details.contains("Power Up Store")) {
		        			openStore();
		        			return;
		        		}
						
						showNewsItem(e.id, dateString, e.date, e.details);
				    
					}			            
				});
				
				playerList.setAdapter(newsAdapter);

			}



		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void loadLeaderboard(int genre) {
		
		String getUrl = "http://www.cardgame.example/tienlen/getrank";
		
		switch(genre) {
			case 1:
				getUrl += ".php";
				rankAdapter.displayMode = 1;
				break;
			case 2:
				getUrl += "today15.php";
				rankAdapter.displayMode = 2;
				break;
			case 3:
				getUrl += "week15.php";
				rankAdapter.displayMode = 3;
				break;
			case 4:
				getUrl += "yesterday.php";
				rankAdapter.displayMode = 4;
				break;
			case 5:
				getUrl += "lastweek.php";
				rankAdapter.displayMode = 5;
				break;
			case 6:
				rankAdapter.displayMode = 6;
				getUrl = "http://www.cardgame.example/tienlen/getreputationleaderboard.php";
				break;
		}
		
		leaderListView.removeHeaderView(leaderHeaderView);  
		
		if (rankAdapter.displayMode != 6) {
			leaderHeaderView = getLayoutInflater().inflate(R.layout.list_leaderheader, null);
			leaderListView.addHeaderView(leaderHeaderView);   
		} else {
			leaderHeaderView = getLayoutInflater().inflate(R.layout.list_leaderheaderrep, null);
			leaderListView.addHeaderView(leaderHeaderView);   
		}
		
		leaderListView.setSelection(0);
		 
		 
		httpClient.get(getUrl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
				
				String result = "";
				try {
					result = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					
				}
				
				if (result.contains("Error,")) {
					return;
				}
				
				if (!result.contains("_Game_")) {
					new AlertDialog.Builder(context).setTitle("Server Error").setMessage("Sorry, there was an error contacting the server" + result).setPositiveButton("OK", null).show();
					return;
				}
				
				inviteList.clear();
				
					String[] outerResults = result.split("_Game_");
					for (int i = 0; i < outerResults.length; i++) {
						if (!outerResults[i].equals("")) {

							String[] leaderItem = outerResults[i].split("\\|", -1);
							
							if (i == 0) {
								leaderItem[0] = leaderItem[0].replace("\r", "");
								leaderItem[0] = leaderItem[0].replace("\n", "");
								leaderItem[0] = leaderItem[0].trim();
							}

							LeaderEntry leaderEntry = new LeaderEntry((i+1) + "", leaderItem[3], leaderItem[0], leaderItem[2], leaderItem[1]);

							inviteList.add(leaderEntry);
							
							rankAdapter.add(leaderEntry);
						}
					}
				
				rankAdapter.prepareViews();
				leaderListView.invalidateViews();
				
			}

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
				
				new AlertDialog.Builder(context).setTitle("Error").setMessage("Sorry, there was a server error. Please try again.").setPositiveButton("OK", null).show();
				
			}

			@Override
			public void onRetry(int retryNo) {
				
			}
			
		});

	}
    
    void loadHistoryEntries(String result, int genre) {
    	
    	if (historyEntries != null) {
    		historyEntries.clear();
		} else {
			historyEntries = new ArrayList();
		}

		String[] outerResults = result.split("_Game_");
		for (int i = 0; i < outerResults.length; i++) {
			if (!outerResults[i].equals("")) {

				String[] rowItem = outerResults[i].split("\\|", -1);
				
				if (Integer.parseInt(rowItem[2]) != genre) {
					continue;
				}

				int achievementId = Integer.parseInt(rowItem[1]);
				int progress = Integer.parseInt(rowItem[4]);
				int goal = Integer.parseInt(rowItem[5]);
				int claimed = Integer.parseInt(rowItem[6]);

				Achievement mAchievement = new Achievement(achievementId, rowItem[3], progress, goal, rowItem[11], rowItem[12], rowItem[8], claimed);

				historyEntries.add(mAchievement);
				
				if (achievementVipAdapter != null) {
					achievementVipAdapter.add(mAchievement);
				}
				
			}
		}
		
	}

	
void showNewsItem(String dateString, String itemId, String message, String details) {
		
		if (dateString == null || dateString.equals("") || dateString.equals("-1")) {
			return;
		}
		
		if (cardPopup != null && cardPopup.isShowing()) {
			cardPopup.dismiss();
		}
		
		try {
			LayoutInflater inflater = getLayoutInflater(); 
			View layout = inflater.inflate(R.layout.newsitem, null);
			
			cardPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT, true);
			
			cardPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
			btnClose.setOnClickListener(closeNewsItemListener);
			
			ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage1);
			if (initState == 0) {
				initProfileImage();
			}
			final String imageUrl = "http://avatars.cardgame.example/" + dateString + ".jpg?time=" + cacheMarker;
			Picasso.get().load(imageUrl).placeholder(R.drawable.profilefs8).into(profileImage);
			
			profileImage.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View paramAnonymousView) {
		            Intent localIntent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
		            localIntent.putExtra("imageUrl", imageUrl);
		            startActivity(localIntent);
		        }
		    });
			
			if (itemId != null && !itemId.equals("0") && !itemId.equals("") && !itemId.equals("-1")) {
				ImageView profileImage2 = (ImageView) layout.findViewById(R.id.profileImage2);
				if (initState == 0) {
					initProfileImage();
				}
				final String imageUrl2 = "http://avatars.cardgame.example/" + itemId + ".jpg?time=" + cacheMarker;
				Picasso.get().load(imageUrl2).placeholder(R.drawable.profilefs8).into(profileImage2);
				
				profileImage2.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View paramAnonymousView) {
			            Intent localIntent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
			            localIntent.putExtra("imageUrl", imageUrl2);
			            startActivity(localIntent);
			        }
			    });
			}
			
			TextView mTextView = (TextView) layout.findViewById(R.id.newsDate);
			mTextView.setText(message);

			TextView mTextView2 = (TextView) layout.findViewById(R.id.newsDetails);
			mTextView2.setTypeface(typeface);
			mTextView2.setText(details);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void loadAchievements() {
		
		if (achievementsPopup != null) {
			achievementsPopup.dismiss();
		}
		
		RequestParams mParams = new RequestParams();
		mParams.put("userId", userId);
		mParams.put("secKey", secKey);
		
		httpClient.get("http://www.cardgame.example/tienlen/getachievements.php", mParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
				
				String result = "";
				try {
					result = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					
				}
				
				if (result.contains("Error")) {
					showErrorPopup("Sorry, there was a server error01ach. Please retry request.");
					return;
				}
				
				if (!result.contains("_Game_")) {
					showErrorPopup("Sorry, there was a server error03ach. Please retry request.");
					return;
				}
				
				if (result.split("_Game_", -1).length < 13) {
					showErrorPopup("Sorry, there was a server error04ach.");
					return;
				}
				
				showAchievements(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
				
				showErrorPopup("Sorry, there was a server error01. Please retry request.");

			}
			
			@Override
			public void onRetry(int retryNo) {
				
			}
			
		});
		
	}
	
}
