package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

	long                            cacheMarker = 0;					// used to prevent caching of pictures
	int                             selectedTab = 0;
	Typeface                        typeface = null;

	ListView leaderboardList = null;
	ListView chatListView = null;

	boolean         errorCloseable = false;
	private AsyncHttpClient             httpClient;
	private BillingClient               billingClient;

	private PopupWindow                 confirmPopup;

	TextView                            infoText;

	private PopupWindow                 ratePlayerPopup = null;
	private PopupWindow                 cardPopup = null;
	private PopupWindow                 addBailPopup = null;
	private PopupWindow                 errorPopup = null;
	private PopupWindow                 successPopup = null;

	private PopupWindow                 confirmPopup2 = null;
	private PopupWindow                 friendsPopup2 = null;
	private PopupWindow                 changeNamePopup = null;

	private View.OnClickListener closeFirstPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( getCreditPopup(lobbyActivity.this)!= null)
				getCreditPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener closeChipsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getCancelPopup(lobbyActivity.this) != null)
				getCancelPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener redeemTenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getHelpPopup(lobbyActivity.this) != null)
				redeemCode(lobbyActivity.this, "10");
			getHelpPopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener closeFriendPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getFriendPopup(lobbyActivity.this) != null && getFriendPopup(lobbyActivity.this).isShowing())
				getFriendPopup(lobbyActivity.this).dismiss();
		}
	};

	void loadPrivacySettings() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", secKey);
		httpClient.get("http://game-server.example/tienlen/getprivacy.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess( int statusCode, Header[] headers, byte[] bytes){
				String content = "";
				try {
					content = new String(bytes, "UTF-8");
				}
				catch(UnsupportedEncodingException err) {}
				if (content.contains("Error,")) {
					return;
				}
				if (content.contains("invalid userid") || content.contains("no user id") || content.contains("Error")) {
					showErrorPopup("Sorry, there was a server error02. Please retry request.");
					return;
				}
				String[] values = content.split("\\|", -1);
				if (values.length < 5) {
					showErrorPopup("Sorry, there was a server error03.");
					return;
				}
				blueGems = Integer.parseInt(values[2]);
				countdownSecs = Integer.parseInt(values[1]);
				newsFlag = Integer.parseInt(values[3]);
				if (Integer.parseInt(values[4]) > 0) {
					rank = 0;
				}
				else {
					rank = 1;
				}
				if (getChipsPopup(lobbyActivity.this) == null || getChipsPopup(lobbyActivity.this).isShowing() == false) {
					return;
				}
				View contentView = getChipsPopup(lobbyActivity.this).getContentView();
				((ToggleButton)contentView.findViewById(R.id.togglebuttonStatus)).setChecked(countdownSecs == 1);
				((ToggleButton)contentView.findViewById(R.id.togglebuttonDonation)).setChecked(blueGems == 1);
				((ToggleButton)contentView.findViewById(R.id.togglebuttonNews)).setChecked(newsFlag == 1);
				((ToggleButton)contentView.findViewById(R.id.togglebuttonVip)).setChecked(rank == 1);

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error){
				showErrorPopup("Sorry, there was a server error01. Please retry request.");
			}

			@Override
			public void onRetry(int retryNo) {
			}
		});
	}

	private View.OnClickListener pickImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
			gallery.setType("image/*");
			startActivityForResult(gallery, 11333315);
		}
	};

	private View.OnClickListener closeSecondPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( getNamePopup(lobbyActivity.this)!= null)
				getNamePopup(lobbyActivity.this).dismiss();
		}
	};

	private View.OnClickListener closePopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( getProfilePopup(lobbyActivity.this) != null)
				getProfilePopup(lobbyActivity.this).dismiss();
		}
	};
	private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			achievementPeriod = 2;
			requestAchievements();
		}
	};
	private View.OnClickListener closeUPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( getLeaderboardPopup(lobbyActivity.this) != null)
				getLeaderboardPopup(lobbyActivity.this).dismiss();
		}
	};
	private View.OnClickListener bonusListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitAbuseReport();
		}
	};

	private View.OnClickListener submitAddBailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitAddBail();
		}
	};

	class GameRow {
		String buyIn;
		Boolean enabled;
		String avatar1;
		String avatar2;
		String address;
		String avatar4;
		String playerCount;

		String country;
		String player2Name;
		String bio;
		String avatarUrl;
		int age;


		public GameRow(String buyIn, Boolean enabled, String avatar1, String avatar2,
					   String address, String avatar4, String playerCount, int age, String country, String player2Name, String bio, String url) {
			this.buyIn = new String(buyIn);
			this.enabled = new Boolean(enabled);
			this.avatar1 = new String(avatar1);
			this.avatar2 = new String(avatar2);
			this.address = new String(address);
			this.avatar4 = new String(avatar4);
			this.playerCount = new String(playerCount);
			this.country = new String(country);
			this.player2Name = new String(player2Name);
			this.bio = new String(bio);
			this.avatarUrl = new String(url);
			this.age = age;
		}
	}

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

		public JailEntry(String firstValue, String avatarKey, String name, String bailAmount,
						 String bailPosted, String sixthValue, String reason, String date, String extra) {
			this.firstValue = new String(firstValue);
			this.avatarKey = new String(avatarKey);
			this.name = new String(name);
			this.bailAmount = new String(bailAmount);
			this.bailPosted = new String(bailPosted);
			this.sixthValue = new String(sixthValue);
			this.reason = new String(reason);
			this.date = new String(date);
			this.extra = new String(extra);
		}
	}

	String                          abuseId = null;
	String                          imageUrl = null;
	String                          secKey  = null;
	String                          package109Name = "";
	int                             appVersionMinor = 0;
	ArrayList                       inviteList = new ArrayList();
	ArrayList                       newsItems = new ArrayList();
	NewsAdapter                     newsAdapter;

	long                            bonusRefreshTime = 0;

	boolean                         donationEnabled = false;
	int                             cardCount = 0;
	int                             countdownSecs = 0;
	int                             blueGems = 0;
	int                             newsFlag = 0;
	int                             rank = 0;
	String                          userId = "";

	void showUploadPhotoPopup(String rewardPoints) {
		if (friendsPopup2 != null && friendsPopup2.isShowing())
			friendsPopup2.dismiss();
		friendsPopup2 = null;
		if (appVersionMinor == 0)
			updateScreenSize();
		try {
			View growView = getLayoutInflater().inflate(R.layout.mobileuploadphotoredeem, null);
			friendsPopup2 = new PopupWindow(growView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			friendsPopup2.showAtLocation(growView, Gravity.CENTER, 0, 0);
			TextView rewardText = growView.findViewById(R.id.playerRewardPts);
			rewardText.setText(rewardPoints);
			Button button = growView.findViewById(R.id.btnUpload);
			button.setOnClickListener(chipShopListener);
			button.setVisibility(View.GONE);
			button = growView.findViewById(R.id.btnAnother);
			button.setOnClickListener(pickImageListener);
			button.setVisibility(View.GONE);
			button = growView.findViewById(R.id.btnCancel);
			button.setOnClickListener(closeFriendPopupListener);
			button = growView.findViewById(R.id.btnSelect);
			button.setOnClickListener(pickImageListener);
			button.setVisibility(View.VISIBLE);
			ImageView profileImage = growView.findViewById(R.id.profileImage);
			profileImage.setOnClickListener(imagePreviewListener);
			// the time parameter keeps an old copy of the photo from being shown
			imageUrl = "http://photo-bucket.example/" + userId + ".jpg?time=" + cacheMarker;
			Picasso.get().load(imageUrl).placeholder(R.drawable.profilefs8).into(profileImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void consumePurchase (Purchase purchase) {
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			// consume purchase
			int qty = purchase.getQuantity();
			for (int i = 0; i < qty; i++)
				purchasePackage(purchase.getOriginalJson(), purchase.getSignature());
			ConsumeParams consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					billingResult.getResponseCode();
				}
			};
			billingClient.consumeAsync(consumeParams, listener);
			return;
		}
		purchase.getPurchaseState();
	}

	void showErrorPopup(String message) {
		if (errorPopup != null && errorPopup.isShowing())
			errorPopup.dismiss();
		errorCloseable = false;
		errorPopup = null;
		try {
			View growView = getLayoutInflater().inflate(R.layout.error, null);
			errorPopup = new PopupWindow(growView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			errorPopup.showAtLocation(growView, Gravity.CENTER, 0, 0);
			Button button = growView.findViewById(R.id.closeBtn);
			button.setOnClickListener(closeErrorListener);
			TextView endGameText = growView.findViewById(R.id.errorInfo);
			endGameText.setTypeface(typeface);
			endGameText.setText(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showErrorPopupWithFlag(String message, boolean flag) {
		if (errorPopup != null && errorPopup.isShowing())
			errorPopup.dismiss();
		errorCloseable = flag;
		errorPopup = null;
		try {
			View growView = getLayoutInflater().inflate(R.layout.error, null);
			errorPopup = new PopupWindow(growView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			errorPopup.showAtLocation(growView, Gravity.CENTER, 0, 0);
			Button button = growView.findViewById(R.id.closeBtn);
			button.setOnClickListener(closeErrorListener);
			TextView endGameText = growView.findViewById(R.id.errorInfo);
			endGameText.setText(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshNews() {
		loadNews(userId);
	}

	public void loadNews(String userId) {
		if (newsAdapter != null)
		{
			newsAdapter.clearViews();
			newsAdapter.clear();
		}
		newsAdapter = null;
		newsAdapter = new NewsAdapter(this, new ArrayList<NewsEntry>());
		if (secKey == null)
			secKey = ((Tienlen) getApplication()).getRoomName();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", secKey);
		httpClient.get("http://game-server.example/tienlen/getnews.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String info = "";
				try {
					info = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException err) {
				}
				if (info.contains("Error,")) {
					return;
				}
				if (info.contains("_News_") == false) {
					showErrorPopup(info);
					enableNewsPopupButton();
					enableNewsButton();
					return;
				}
				newsItems.clear();
				String[] news = info.split("_News_");
				for (int i = 0; i < news.length; i++) {
					if (news[i].equals(""))
						continue;
					String list[] = news[i].split("\\|", -1);
					NewsEntry newsEntry = new NewsEntry(lobbyActivity.this.userId, list[1], list[2], list[4]);
					newsItems.add(newsEntry);
					newsAdapter.add(newsEntry);
				}
				newsAdapter.rebuildViews();
				showNewsPopup(0);
				enableNewsPopupButton();
				enableNewsButton();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				showErrorPopup("Sorry, there was a server error. Please try again.");
				enableNewsPopupButton();
				enableNewsButton();
			}

			@Override
			public void onRetry(int retryNo) {
			}
		});
	}

	void submitNameChange() {
		View contentView = changeNamePopup.getContentView();
		if (contentView == null) {
			return;
		}
		EditText nameText = contentView.findViewById(R.id.playerName);
		String name = nameText.getText().toString().trim();
		if (isValidName(name) == false) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		if (secKey == null)
			secKey = ((Tienlen) getApplication()).getRoomName();
		params.put("secKey", secKey);
		params.put("playerName", name);
		httpClient.get("http://game-server.example/tienlen/changeNameValidate.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String info = "";
				try {
					info = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException err) {
				}
				if (info.contains("Error,")) {
					return;
				}
				if (info.contains("Success") == false) {
					showErrorPopup(info);
					return;
				}
				String name = info.split("\\|", -1)[1];
				showValidateNamePrompt(name);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
			}

			@Override
			public void onRetry(int retryNo) {
			}
		});
	}

	void submitRating() {
		if (ratePlayerPopup == null)
			return;
		View contentView = ratePlayerPopup.getContentView();
		// the last checked option wins
		int value = 0;
		if (((RadioButton) contentView.findViewById(R.id.radio_negvip)).isChecked() == true)
			value = -3;
		if (((RadioButton) contentView.findViewById(R.id.radio_neg)).isChecked() == true)
			value = -1;
		if (((RadioButton)contentView.findViewById(R.id.radio_zero)).isChecked() == true)
			value = 0;
		if (((RadioButton)contentView.findViewById(R.id.radio_pos)).isChecked() == true)
			value = 1;
		if (((RadioButton)contentView.findViewById(R.id.radio_posvip)).isChecked() == true)
			value = 3;

		RequestParams params = new RequestParams();
		params.put("rateId", abuseId);
		params.put("userId", userId);
		params.put("rateAmount", ""+value);
		params.put("secKey", secKey);
		httpClient.get("http://game-server.example/tienlen/ratePlayer.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String info = "";
				try {
					info = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException err) {
				}
				if (info.contains("Error,")) {
					return;
				}
				if (info.contains("Success") == false) {
					showErrorPopup(info);
					return;
				}
				showSuccessPopup("You have successfully rated this player.");
				if (getLeaderboardPopup(lobbyActivity.this) != null && getLeaderboardPopup(lobbyActivity.this).isShowing())
					getLeaderboardPopup(lobbyActivity.this).dismiss();
				showProfile2(abuseId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				String info = "";
				try {
					info = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException err) {
				}
				showErrorPopup(info);
			}

			@Override
			public void onRetry(int retryNo) {
			}
		});
	}

	void sendChipsFromPopup() {
		if (rewardPopup2 == null || rewardPopup2.isShowing() == false)
			return;
		View contentView = rewardPopup2.getContentView();
		String amt = ((EditText)contentView.findViewById(R.id.sendChipsEditText)).getText().toString();
		if (amt == null)
			showErrorPopup("Please enter a valid chip amount to send.");
		long amount = 0;
		try {
			amount = Long.parseLong(amt);
		}
		catch (NumberFormatException nfe) {
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		if (amount <= 0) {
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		((Button)contentView.findViewById(R.id.sendChipsSendBtn)).setVisibility(View.INVISIBLE);
		sendChipsSincere(amt, abuseId);

	}

	void showFeedbackPopup() {
		if (feedbackPopup != null && feedbackPopup.isShowing())
			feedbackPopup.dismiss();
		try {
			View growView = getLayoutInflater().inflate(R.layout.feedback, null);
			feedbackPopup = new PopupWindow(growView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			feedbackPopup.showAtLocation(growView, Gravity.CENTER, 0, 0);
			Button button = growView.findViewById(R.id.closeBtn);
			button.setOnClickListener(closePopupListener);
			button = growView.findViewById(R.id.submitBtn);
			button.setOnClickListener(onG3Listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestPlayerInfo() {
		RequestParams params = new RequestParams();
		if (secKey == null)
			secKey = ((Tienlen) getApplication()).getRoomName();
		params.put("userId", userId);
		params.put("secKey", secKey);
		httpClient.get("http://game-server.example/tienlen/getpusinfo3.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String info = "";
				try {
					info = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException err) {
				}
				if (info.contains("Error,")) {
					return;
				}
				if (info.contains("PUSSucess") == false) {
					showErrorPopup("Sorry, there was a server error. Please try again.");
					return;
				}
				String[] values = info.split("\\|", -1);
				if (values.length < 6) {
					showErrorPopup("Sorry, there was a server error. Please try again.");
					return;
				}
				String playerImageUrl = values[2];
				String name = values[3];
				String vipText = values[4];
				String score = values[5];
				boolean vip = vipText.contains("yes");
				showPlayerInfoPopup(playerImageUrl, name, vip, score);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				showErrorPopup("Sorry, there was a server error. Please try again.");
			}

			@Override
			public void onRetry(int retryNo) {
			}
		});
	}

	void sendChipsFromSecondPopup() {
		if (sendChipsPopup == null || sendChipsPopup.isShowing() == false)
			return;
		View contentView = sendChipsPopup.getContentView();
		String amt = ((EditText)contentView.findViewById(R.id.sendChipsEditText)).getText().toString();
		if (amt == null)
			showErrorPopup("Please enter a valid chip amount to send.");
		long amount = 0;
		try {
			amount = Long.parseLong(amt);
		}
		catch (NumberFormatException nfe) {
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		if (amount <= 0) {
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		((Button)contentView.findViewById(R.id.sendChipsSendBtn)).setVisibility(View.INVISIBLE);
		sendChips(amt, abuseId);
	}
}
