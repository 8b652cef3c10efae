package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener  {

	private PopupWindow feedbackPopup;
	private PopupWindow rewardPopup;
	private PopupWindow bonusPopup;
	private PopupWindow achievementsPopup;

	CollectionAdapter collectionAdapter;
	CardGroupAdapter cardGroupAdapter;

	AchievementAdapter achievementDailyAdapter;
    AchievementAdapter2 achievementVipAdapter;

	long cacheMarker = 1L;
	int currentPage = 1;
	private AsyncHttpClient httpClient;
	Context context = this;

	long startTimestamp = 0L;
	int selectedIndex = 0;
	private List itemList = new ArrayList<>();

    int achievementPeriod = 1;

    int wildCardCount = 0;
    int vipQuantity = 0;

    String loginResponse = "";
    boolean imagePreviewListener = false;
    ListView lobbyListView = null;

    ListView cardList = null;

    ListView monthlyListView = null;

    String imageUrl = null;

	String activeCode = null;

	boolean claimInProgress = false;

	String jailId = null;

	int appVersionMinor = 0;
	int appVersionMajor = 0;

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

		public JailEntry(String a, String b, String c, String d, String e, String f, String g, String h, String i) {
			firstValue = new String(a);
			avatarKey = new String(b);
			name = new String(c);
			bailAmount = new String(d);
			bailPosted = new String(e);
			sixthValue = new String(f);
			reason = new String(g);
			date = new String(h);
			extra = new String(i);
		}
	}

	class LeaderEntry {
		String rank;
		String name;
		String avatarUrl;
		String score;
		String fifth;

		public LeaderEntry(String a, String b, String c, String d, String e) {
			rank = new String(a);
			name = new String(b);
			avatarUrl = new String(c);
			score = new String(d);
			fifth = new String(e);
		}
	}

	private PopupWindow shopPopup = null;
	private PopupWindow bailPopup2 = null;
	private PopupWindow addBailPopup = null;
	private PopupWindow friendsPopup2 = null;
	private PopupWindow changeNamePopup = null;
	private PopupWindow friendsPopup3 = null;
	private PopupWindow cardPopup2 = null;
	private PopupWindow slotPopup = null;

	private PopupWindow collectionsVipPopup = null;

	private View.OnClickListener closeProfileListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			if (getExitPopup(lobbyActivity.this) != null)
				getExitPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener acceptFriendListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadPlayerNews(abuseId);
		}
	};

	private View.OnClickListener acceptFriendButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			acceptFriend(pendingToken);
		}
	};

	private View.OnClickListener closeChipsListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (getCancelPopup(lobbyActivity.this) != null)
				getCancelPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener closeCardListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (getRedeemPopup(lobbyActivity.this) != null)
				getRedeemPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (getRedeemPopup(lobbyActivity.this) != null)
				redeemCode(lobbyActivity.this, "10");
			getRedeemPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener pickImageListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent photoPickerIntent = new Intent(
					Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent,
					11333315);

		}
	};

	private View.OnClickListener closeFeedbackListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (getShopPopup(lobbyActivity.this) != null)
				getShopPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener closeButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (getTutorialPopup(lobbyActivity.this) != null && getTutorialPopup(lobbyActivity.this).isShowing()) {
				getTutorialPopup(lobbyActivity.this).dismiss();
			}
		}
	};


	private View.OnClickListener closePopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (getProfilePopup(lobbyActivity.this) != null)
				getProfilePopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
		public void onClick(View v) {
            achievementPeriod = 2;

            requestAchievements();
		}
	};
	private View.OnClickListener bonusListener2 = new View.OnClickListener() {
		public void onClick(View v) {
            submitAbuseReport();
		}
	};

    String userId = "";


    void showVipCollections() {
        if (collectionsVipPopup != null && collectionsVipPopup.isShowing())
            collectionsVipPopup.dismiss();
        collectionsVipPopup = null;
        imagePreviewListener = false;

        try {
            View popupView = getLayoutInflater().inflate(R.layout.collectionsvip, null);
            collectionsVipPopup = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);

            collectionsVipPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button closeBtn = (Button) popupView.findViewById(R.id.closeBtn);

            closeBtn.setOnClickListener(closeButtonListener);

            TextView vipQty = (TextView) popupView.findViewById(R.id.vipQty);

            String color = "<font color=\"#00FF00\">" + vipQuantity + "</font>";
            vipQty.setText(Html.fromHtml("Qty: " + color));

            if (monthlyListView != null)
                monthlyListView.setAdapter(null);

            monthlyListView = null;
            monthlyListView = (ListView) popupView.findViewById(R.id.cardcollectionslistVIP);
            monthlyListView.setAdapter(cardGroupAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    void disableNewsButton() {
        if (friendsPopup3 != null) {

            View parent = friendsPopup3.getContentView();

            if (parent == null)
                return;

            Button btn = (Button) parent.findViewById(R.id.newsBtn);

            btn.setEnabled(false);

        }
    }
	
	void enablePayBailButton() {
	    if (bailPopup2 != null)
	    {

	        View parent = bailPopup2.getContentView();

	        if (parent == null)
	            return;

	        Button btn = (Button) parent.findViewById(R.id.payBailBtn);

	        btn.setEnabled(true);

	    }
	}


    void showAchievements(String s, int period) {

        if (achievementsPopup != null) {

            if (achievementDailyAdapter != null) {
                achievementDailyAdapter.clearViews();
                achievementDailyAdapter.clear();
            }

            achievementDailyAdapter = null;

            achievementDailyAdapter = new AchievementAdapter(lobbyActivity.this, new ArrayList<>());

            if (achievementVipAdapter != null) {
                achievementVipAdapter.clearItems();
                achievementVipAdapter.clear();
            }

            achievementVipAdapter = null;

            achievementVipAdapter = new AchievementAdapter2(lobbyActivity.this, new ArrayList<>());

            try {

                View root = achievementsPopup.getContentView();

                TextView achDailyTitle = (TextView) root.findViewById(R.id.achDailyTitle);


                if (period == 1) {

                    achDailyTitle.setText("Daily Achievements (resets everday at 1:00am)");
                    achDailyTitle.setTextColor(Color.WHITE);

                } else {

                    achDailyTitle.setText("Weekly Achievements (resets every Monday at 1:00am)");
                    achDailyTitle.setTextColor(Color.YELLOW);
                }

                loadGameEntries(s, period);

                ListView listView = (ListView) root.findViewById(R.id.dailyNormalList);
                listView.setAdapter(achievementDailyAdapter);
                listView.setOnItemClickListener(null);


                loadHistoryEntries(s, period);

                listView = (ListView) root.findViewById(R.id.dailyVIPList);
                listView.setAdapter(achievementVipAdapter);
                listView.setOnItemClickListener(null);

            } catch (Exception ex) {

                ex.printStackTrace();

            }
        }
    }



    void spinSlotMachine(final int position) {
        if (slotPopup != null && slotPopup.isShowing() && position >= 0) {

            View parent = slotPopup.getContentView();

            if (parent == null)
                return;


            final ImageView cardImg = (ImageView)parent.findViewById(R.id.cardImg);
            final Button submitBtn = (Button)parent.findViewById(R.id.submitBtn);
            final RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.slotRecyclerView);

            submitBtn.setEnabled(false);
            cardImg.setVisibility(View.GONE);

            recyclerView.setEnabled(false); // Disable interaction
            recyclerView.setNestedScrollingEnabled(false); // Prevent nested scrolling interference
            recyclerView.setLayoutFrozen(true); // Freeze layout during animation
            recyclerView.setOnTouchListener((v, event) -> true);

            TextView cardQty = (TextView)parent.findViewById(R.id.cardQtya);

            String q = Integer.toString(wildCardCount);
            cardQty.setText("Qty: " + q);

            TextView cardQty2 = (TextView)parent.findViewById(R.id.cardQty);

            cardQty2.setText(q);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.requestLayout();
            recyclerView.invalidate();


            final int slowScrollPosition = 1073741823 + (slotCardImages.size() * 50);
            final int fastScrollPosition = slowScrollPosition + (slotCardImages.size() * 850) + position;

            final LinearSmoothScroller slowScroller = new LinearSmoothScroller(this) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 200f / displayMetrics.densityDpi; // Slower speed (higher value = slower)
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return 1000; // 1 second for slow scroll
                }
            };
            slowScroller.setTargetPosition(slowScrollPosition);

           final LinearSmoothScroller fastScroller = new LinearSmoothScroller(this) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 15f / displayMetrics.densityDpi; // Faster speed (lower value = faster)
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return 2000; // 2 seconds for fast scroll
                }
            };
            fastScroller.setTargetPosition(fastScrollPosition);

            recyclerView.stopScroll();

            new Handler().postDelayed(() -> {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(slowScroller);
                    Log.d("SlotMachine", "Slow scroll started to position: " + slowScrollPosition);

                    // Schedule fast scroll after 1 second
                    new Handler().postDelayed(() -> {
                        recyclerView.stopScroll();
                        layoutManager.startSmoothScroll(fastScroller);
                        Log.d("SlotMachine", "Fast scroll started to position: " + fastScrollPosition);
                    }, 1000); // Match slow scroll duration
                } else {
                    Log.e("SlotMachine", "LayoutManager is null");
                }
            }, 200);

            // Once the spin is over, show the won card and apply the stored result
            new Handler().postDelayed(()->{
                submitBtn.setEnabled(true);
                recyclerView.setVisibility(View.GONE);
                cardImg.setVisibility(View.VISIBLE);
                cardImg.setImageResource((Integer) slotCardImages.get(position));

                if (loginResponse != null) {
                    String s[] = loginResponse.split("\\|",-1);

                    if (s[1] != null)
                    {
                        wildCardCount = Integer.parseInt(s[8]);
                        String imageUrl = s[4];
                        String cardName = s[9];

                        int totalQty = Integer.parseInt(s[2]);
                        int cardCount = Integer.parseInt(s[3]);

                        String cardId = s[5];
                        int cardRarity = Integer.parseInt(s[7]);
                        String cardImage = s[6];

                        showCardPopup(imageUrl, cardName, totalQty, cardCount, cardId, cardRarity, cardImage, 1, 0);

                        collectionAdapter.setQuantity(imageUrl, cardCount, cardRarity);

                        if (cardList != null)
                            cardList.invalidateViews();

                    }

                }
            }, 3000);
        }
    }

	void submitAddBail() {
		enableAddBailButton();
		if (addBailPopup != null && addBailPopup.isShowing()) {

			View root = addBailPopup.getContentView();
			String addBailAmount = ((EditText) root
					.findViewById(R.id.addBailEditText)).getText().toString();

			if (addBailAmount == null) {
				showErrorPopup("Please enter a valid chip amount to add.");
			}

			long value = 0;

			try {
				value = Long.parseLong(addBailAmount);
			} catch (NumberFormatException e) {
				showErrorPopup("Please enter a valid chip amount to add.");
				return;
			}

			if (value <= 0)
			{
				showErrorPopup("Please enter a valid chip amount to add.");
				return;
			}

			((Button) root.findViewById(R.id.addBailBtn)).setEnabled(false);

			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("jailId", jailId);
			params.put("payAmount", addBailAmount);
			params.put("secKey", secKey);
			httpClient.get("http://www.cardserver.example/tienlen/addbail.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onRetry(int retryNo) {
							// called when request is retried
						}

						@Override
						public void onStart() {
							// called before request is started
						}

						@Override
						public void onSuccess(int state, Header[] headers,
								byte[] siteResponse) {
							String s = "";
							try {
								s = new String(siteResponse, "UTF-8");
							} catch (UnsupportedEncodingException e) {
							}

							if (s.contains("successfully")) {
								showSuccessPopup(s);

							} else {
								showErrorPopup(s);
							}

							Button broadcastBtn = (Button) getErrorPopup(
									lobbyActivity.this)
									.getContentView().findViewById(
											R.id.addBailBtn);

							broadcastBtn.setEnabled(true);
						}

						@Override
						public void onFailure(int state, Header[] headers,
								byte[] errorResponse, Throwable e) {

							showErrorPopup(
									"Sorry, there was an error processing this request. Please try again.");

							Button broadcastBtn = (Button) getErrorPopup(
									lobbyActivity.this)
									.getContentView().findViewById(
											R.id.addBailBtn);

							broadcastBtn.setEnabled(true);
						}
					});
		}
	}

	void dismissFriendsPopup() {
		if (friendsPopup2 != null && friendsPopup2.isShowing())
			friendsPopup2.dismiss();
	}

    String secKey = null;
    public void requestAchievements()
    {
        if (achievementsPopup == null)
            return;

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);

        httpClient.get("http://www.cardserver.example/tienlen/getachievements.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int state, Header[] headers, byte[] siteResponse) {
                        String s = "";
                        try {
                            s = new String(siteResponse, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        if (s.contains("Error"))
                            return;

                        if (!s.contains("_Game_"))
                            return;

                        String t[] = s.split("_Game_", -1);

                        if (t.length < 13){
                            return;
                        }

                        showAchievements(s, achievementPeriod);

                    }


                    @Override
                    public void onFailure(int state, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        return;

                    }
                });
    }

	void submitFeedback() {

		if (feedbackPopup != null) {
			View root = feedbackPopup.getContentView();

			if (root == null)
				return;

			EditText emailText = (EditText) root.findViewById(R.id.emailText);
			String email = "no_email";

			if (!isBlank(emailText)) {
				email = emailText.getText().toString().trim();

				if (!isValidEmail(email)) {
					showErrorPopup("Sorry, invalid email. Please enter a valid email.");
					return;
				}
			}

			EditText feedbackText = (EditText) root
					.findViewById(R.id.feedbackText);

			if (isBlank(feedbackText)) {
				showErrorPopup("No feedback found. Please enter your feedback and submit again.");
				return;
			}

			String feedback = feedbackText.getText().toString().trim();

			String androidOS = android.os.Build.VERSION.RELEASE;
			int sdkVer = android.os.Build.VERSION.SDK_INT;

			String device = "android-" + appVersionMajor + "-" + appVersionMinor
					+ " android version: " + androidOS + ":sdk: " + sdkVer;

			RequestParams params = new RequestParams();

			params.put("userId", userId);
			params.put("device", device);
			params.put("email", email);
			params.put("feedback", feedback);
			params.put("screen", "lobby");

			httpClient.post("http://www.cardserver.example/tienlen/submitfeedback.php",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onRetry(int retryNo) {
							// called when request is retried
						}

						@Override
						public void onStart() {
							// called before request is started
						}

						@Override
						public void onSuccess(int state, Header[] headers,
								byte[] siteResponse) {
							String s = "";
							try {
								s = new String(siteResponse, "UTF-8");
							} catch (UnsupportedEncodingException e) {
							}

							if (s.contains("Error,")) {
								return;
							}

							if (!s.contains("success")) {
								showErrorPopup(s);

							} else {
								showSuccessPopup("Thanks for providing your feedback. If you have entered an email address, please allow up to 7 to 14 days for a resposne.");

								getProfilePopup(lobbyActivity.this).dismiss();
							}

						}

						@Override
						public void onFailure(int state, Header[] headers,
								byte[] errorResponse, Throwable e) {
						}
					});

		}
	}

	Date lastFriendRequest = null;

	void acceptFriend(String token) {

		long diff = new Date().getTime() - lastFriendRequest.getTime();

		if (diff < 1000) {
			return;
		}

		lastFriendRequest = new Date();

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", secKey);
		params.put("fbId", token);



		httpClient.get("http://www.cardserver.example/tienlen/acceptfriend.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onRetry(int retryNo) {
						// called when request is retried
					}

					@Override
					public void onStart() {
						// called before request is started
					}

					@Override
					public void onSuccess(int state, Header[] headers,
							byte[] siteResponse) {
						String s = "";
						try {
							s = new String(siteResponse, "UTF-8");

						} catch (UnsupportedEncodingException e) {

						}

						if (s.contains("Error,")) {
                            return;
                        }

						if (s.contains("success")) {

							final AlertDialog alertGameAlive = new AlertDialog.Builder(
									context)
									.setTitle("Success!")
									.setMessage(
											"You successfully added this player to your friends list.")
									.setPositiveButton("OK", null).show();


						} else {

							final AlertDialog alertGameAlive = new AlertDialog.Builder(
									context)
									.setTitle("Server Error")
									.setMessage(
											"Sorry, there was an error contacting the server")
									.setPositiveButton("OK", null).show();
						}
						dismissRulesPopup();
						reloadData();
					}

					@Override
					public void onFailure(int state, Header[] headers,
							byte[] errorResponse, Throwable e) {

                        final AlertDialog alertGameAlive = new AlertDialog.Builder(
                                context)
                                .setTitle("Error")
                                .setMessage(
                                        "Sorry, there was a server error. Please try again.")
                                .setPositiveButton("OK", null).show();
					}
				});

	}

	public void exitLobby() {
		Tienlen.clearStatics();
	}

    public void requestBonusInfo() {

        if (bonusPopup == null)
            return;

        cancelTimers();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);

        httpClient.get("http://www.cardserver.example/tienlen/getbonusinfo.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int state, Header[] headers, byte[] siteResponse) {
                        String s = "";
                        try {
                            s = new String(siteResponse, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        if (s.contains("Error"))
                            return;

                        if (!s.contains("Success"))
                            return;

                        String t[] = s.split("\\|", -1);

                        if (t.length < 3) {
                            return;
                        }

                        int awesomeBonus = Integer.parseInt(t[1]);
                        int megaBonus = Integer.parseInt(t[2]);

                        updateBonusButtons(awesomeBonus, megaBonus);
                    }


                    @Override
                    public void onFailure(int state, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        return;
                    }
                });

    }

}
