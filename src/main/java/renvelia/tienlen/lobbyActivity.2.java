package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferProgress;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lobby screen. It implements PurchasesUpdatedListener, so billing purchase results are delivered
 * to this activity.
 */
public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

	/**
	 * Both context and hostActivity refer to this activity.
	 */
	Context context = this;

	/**
	 * Appended to the profile image URL as the "time" parameter.
	 */
	long cacheMarker = 0;

	int selectedTab = 0;
	CardAdapter cardAdapter2;
	TableAdapter chipShopPopup;
	NewsAdapter newsAdapter;
	CardSetAdapter collectionAdapter;
	LeaderAdapter rankAdapter;
	CardCollectionAdapter cardGroupAdapter;
	FriendRequestAdapter friendRequestAdapter;
	JailAdapter jailAdapter;

	ArrayList friendRequests = new ArrayList();
	CountDownTimer countdownTimer = null;
	CountDownTimer dailyTimer = null;

	private PopupWindow bonusPopup;
	private PopupWindow confirmPopup2 = null;

	boolean refreshRequired = true;
	private List cardList2 = new ArrayList();
	CognitoCachingCredentialsProvider credentialsProvider = null;

	Upload upload = null;
	/**
	 * Tracks the profile image transfer; upload is polled by transferProgressTask until isDone.
	 */
	boolean uploadInProgress = false;
	String imageKey = "";
	File imageFile = null;
	int pendingUploads = 0;

	/**
	 * Period sent with the achievements request: 1 from the daily tab, 2 from the other tab.
	 */
	int achievementPeriod = 1;

	ListView friendListView = null;
	ListView chatListView = null;
	ListView cardList = null;
	ListView listView;
	ListView monthlyListView = null;

	String imageUrl = null;
	String userId = "";
	boolean canRefresh = true;

	boolean busy = false;
	String lastSearchTerm = "";

	String jailId = null;

	String filterText2 = "";
	/**
	 * Time of the last accepted click for each throttled button; elapsed time is measured from
	 * these.
	 */
	Date lastChipClick = null;
	Date lastImageClick = null;
	Date lastTableClick = null;

	Date lastNetworkCheck = null;

	int needsStartup = 1;

	Activity hostActivity = this;
	String secKey = null;

	ArrayList gilliganList = new ArrayList();
	private ArrayList pendingItems;

	String lastMessage = "";

	String package108Name = "";
	String lastStatus = "";
	int profileImageState = 0;
	long bonusRefreshTime = 0;

	boolean donationEnabled = false;

	int megaBonusAvailable = 0;

	/**
	 * Holds three strings, each stored as a new String copy. A null argument throws
	 * NullPointerException.
	 */
	class FriendRecord {
		String first, second, third;
		public FriendRecord(String left, String center, String right) {
			first = new String(left);
			second = new String(center);
			third = new String(right);
		}
	}

	/**
	 * Holds five strings, each stored as a new String copy. Any null argument throws
	 * NullPointerException.
	 */
	class LeaderEntry {
		String first, second, third, fourth, fifth;
		public LeaderEntry(String left, String center, String right, String fourth, String fifth) {
			first = new String(left);
			second = new String(center);
			third = new String(right);
			this.fourth = new String(fourth);
			this.fifth = new String(fifth);
		}
	}

	private View.OnClickListener closeFeedbackListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getCancelPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeChipsListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getProfilePopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeFeedbackListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getShopPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeActivePopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getSuccessPopup(lobbyActivity.this);
			if ((popup != null) && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener stopVideoListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (getPlayer(lobbyActivity.this) != null) {
				// The player is stopped, then released, then cleared to null, so later null checks
				// see no player.
				getPlayer(lobbyActivity.this).stop();
				getPlayer(lobbyActivity.this).release();
				setPlayer(lobbyActivity.this, null);
			}
			PopupWindow popup = getDialogPopup(lobbyActivity.this);
			if ((popup != null) && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener pickImageListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The picked image comes back through onActivityResult with this request code.
			startActivityForResult(intent, 11333315);
		}
	};

	private View.OnClickListener imagePreviewListener = new View.OnClickListener() {
		public void onClick(View view) {
			PopupWindow targetPopup = getFriendPopup(lobbyActivity.this);
			// Nothing opens unless the friend popup and its content view both exist.
			if ((targetPopup == null) || (targetPopup.getContentView() == null)) return;

			Intent intent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
			// A locally picked image file takes priority over the remote profile image URL.
			File uploadFile = lobbyActivity.this.imageFile;
			if (uploadFile != null) {
				String imagePath = uploadFile.getAbsolutePath();
				// An empty path aborts without opening the viewer.
				if ((imagePath == null) || (imagePath.isEmpty())) {
					Log.d("IMAGETEST","imagePath null or empty");
					return;
				}
				Log.d("IMAGETEST","calling intent");
				intent.putExtra("imageFilePath", imagePath);
				startActivity(intent);
			} else {
				Log.d("IMAGETEST","uploadFile == null");
				// The cacheMarker value goes into the query string, so a new marker gives a new
				// URL and a fresh fetch. For example, user "abc" with marker 0 gives
				// ".../abc.jpg?time=0".
				imageUrl = "http://bucket.cardgame.example/" + userId + ".jpg?time=" + cacheMarker;
				intent.putExtra("imageUrl", imageUrl);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener changeNameListener = new View.OnClickListener() {
		public void onClick(View v) {

			RequestParams params = new RequestParams();
			params.put("userId", userId);

			// The security key is read from the application only on first use and then cached in
			// secKey for later requests.
			if (secKey == null) {
				Tienlen app = (Tienlen)hostActivity.getApplication();
				secKey = app.getRoomName();
			}

			params.put("secKey", secKey);
			params.put("playerName", filterText2);

			getHttpClient(lobbyActivity.this).get("https://www.cardgame.example/tienlen/changeName.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onRetry(int retryNo) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					String str = "";
					try {
						// UTF-8 is always supported by Java, so the catch never runs and str ends
						// up holding the decoded body.
						str = new String(response, "UTF-8");
					} catch (UnsupportedEncodingException x) {
					}
					// A response containing "Error," is dropped without any popup. Any other reply
					// that lacks "Success" is shown to the user as-is, as error text.
					if (!str.contains("Error,")) {
						if (!str.contains("Success")) {
							showErrorPopup(str);
						} else {
							// The -1 limit keeps trailing empty fields, so the field count is
							// fixed. The third pipe-separated field is the new name:
							// "Success|x|Alice" gives "Alice".
							String splitString[] = str.split("\\|", -1);
							String echoMessage = splitString[2];
							Tienlen app3 = (Tienlen)hostActivity.getApplication();
							// The new name is stored on the application before the welcome info is
							// reloaded, so the reload can see it.
							app3.setGameState(splitString[2]);
							showSuccessPopup("You successfully used 5 Rewards Points to change your player name to " + echoMessage);

							// The news popup is dismissed both before and after loadWelcomeInfo.
							// Each time it is checked for null and isShowing.
							PopupWindow popup = getNewsPopupTwo(lobbyActivity.this);
							if ((popup != null) && (popup.isShowing())) {
								popup.dismiss();
							}
							loadWelcomeInfo(userId);

							popup = getNamePopup(lobbyActivity.this);
							if (popup != null) {
								popup.dismiss();
							}
							popup = getNewsPopupTwo(lobbyActivity.this);
							if ((popup != null) && (popup.isShowing())) {
								popup.dismiss();
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable t) {
					// Every HTTP failure gets the same generic message, whatever the status code
					// or exception.
					showErrorPopup("Unknown error occurred. Please try again.");
				}
			});

		}
	};


	private View.OnClickListener addTwentyListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getHelpPopup(lobbyActivity.this);
			if ((popup != null)) {
				redeemCode(lobbyActivity.this, "20");
			}
			popup.dismiss();
		}
	};

	private View.OnClickListener scrollTopListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getProgressPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
			if (listView != null) {
				listView.setSelection(0);
				listView.requestFocus();
			}
		}
	};

	private View.OnClickListener openStoreListener = new View.OnClickListener() {
		public void onClick(View v) {
			openStore();
		}
	};

	private View.OnClickListener refreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			Date nowDate = new Date();
			Date startDate = lastImageClick;
			// Clicks within 5000 ms of the last accepted click are ignored. The timestamp is
			// updated only when a click is accepted, so repeated tapping does not extend the wait.
			long diff = nowDate.getTime()-startDate.getTime();
			if (diff > 5000) {
				lastImageClick = new Date();
				checkRedeemPhotoFallback(userId);
			}
		}
	};

	private View.OnClickListener changeNameClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Date nowDate = new Date();
			Date startDate = lastTableClick;
			// This uses the same 5-second throttle, tracked with its own timestamp.
			long diff = nowDate.getTime()-startDate.getTime();
			if (diff > 5000) {
				lastTableClick = new Date();
				checkRedeemPhotoAndProceed(userId);
			}
		}
	};

	private View.OnClickListener chipShopListener = new View.OnClickListener() {
		public void onClick(View v) {

			PopupWindow popup = getFriendPopup(lobbyActivity.this);
			if ((popup == null)) return;

			Date nowDate = new Date();
			Date startDate = lastChipClick;
			long diff = nowDate.getTime()-startDate.getTime();
			// The throttle here is 6 seconds. Clicks are ignored entirely when the friend popup is
			// null.
			if (diff > 6*1000) {
				lastChipClick = new Date();
				checkRedeemPhoto();
				return;
			}
		}
	};

	private View.OnClickListener cancelPopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getFriendPopup(lobbyActivity.this);
			if ((popup != null) && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener uploadImageListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getSettingsPopup(lobbyActivity.this);
			View view = null;
			// The content view is assigned inside the condition, so it is set only when the popup
			// exists.
			if ((popup == null) || ((view = popup.getContentView()) == null)) return;

			ImageView imageView = (ImageView) view.findViewById(R.id.cardImg);
		}
	};

	// Reports the upload progress until the transfer is done
	private Runnable transferProgressTask = new Runnable()
	{
		// This loops until the upload is done, sleeping 200 ms per pass, so it blocks its thread
		// and must not run on the main thread.
		public void run()
		{
			if ((upload != null)) {
				PopupWindow popup = getShopPopup(lobbyActivity.this);
				// Progress is reported only if the shop popup is showing when the task starts. The
				// check is not repeated inside the loop.
				if ((popup != null) && popup.isShowing()) {
					while (!upload.isDone()) {
						TransferProgress progress = upload.getProgress();
						double progressFraction = progress.getPercentTransferred();

						// The progress value is formatted with two decimals; for example 42.5
						// becomes "Transfer: % 42.50 / 100".
						String infoMsg = "Transfer: % " + String.format("%.2f",progressFraction) + " / 100";
						showErrorInfo(infoMsg);
						try {
							// An interrupt is swallowed and the loop keeps polling.
							Thread.sleep(200);
						} catch (Exception x) {
						}
					}
				}
			}
			return;
		} // run method
	};

	private View.OnClickListener buyChip20Listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each buy button passes a fixed product id to purchaseProduct.
			purchaseProduct("tlchip20");
		}
	};

	private View.OnClickListener buyChip50Listener = new View.OnClickListener() {
		public void onClick(View v) {
			purchaseProduct("tlchip50");
		}
	};

	private View.OnClickListener buyChip100Listener = new View.OnClickListener() {
		public void onClick(View v) {
			purchaseProduct("tlchip100");
		}
	};

	private View.OnClickListener buyRedGemListener = new View.OnClickListener() {
		public void onClick(View v) {
			purchaseProduct("tlredgem");
		}
	};

	private View.OnClickListener blueGemListener = new View.OnClickListener() {
		public void onClick(View v) {
			purchaseProduct("tlbluegem");
		}
	};

	private View.OnClickListener closeInfoListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getSettingsPopup(lobbyActivity.this);
			if ((popup != null) && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener logoutListener = new View.OnClickListener() {
		public void onClick(View v) {
			uploadProfileImage();
		}
	};

	private View.OnClickListener closeAchievementsListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getPromptPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener dailyTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The period must be set before requestAchievements runs; this tab uses 1.
			achievementPeriod = 1;
			requestAchievements();
		}
	};

	private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
		public void onClick(View v) {
			// This tab sets period 2 before requesting.
			achievementPeriod = 2;
			requestAchievements();
		}
	};

	private View.OnClickListener closeCardListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getHelpPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getHelpPopup(lobbyActivity.this);
			if ((popup != null)) {
				redeemCode(lobbyActivity.this, "10");
			}
			popup.dismiss();
		}
	};

	private View.OnClickListener closeFourthPopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getRewardPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener resetVipListener = new View.OnClickListener() {
		public void onClick(View v) {
			cancelTimers();

			// refreshRequired is set to true before loginToServer is called, so it is already true
			// when the login starts.
			refreshRequired = true;
			loginToServer();

			PopupWindow popup = getWarningPopup(lobbyActivity.this);
			if (popup != null) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener hourlyVipRequestZeroListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = (PopupWindow)getWarningPopup(lobbyActivity.this);
			if ((popup == null)) return;
			Button googleButton = (Button)popup.getContentView().findViewById(R.id.hourlyVIPBtn);
			// The button is disabled and relabelled before the claim is sent, so a second tap
			// cannot send a duplicate request.
			googleButton.setEnabled(false);
			googleButton.setText("Requesting...");
			claimHourlyBonus(0);
		}
	};

	private View.OnClickListener dailyVipRequestZeroListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = (PopupWindow)getWarningPopup(lobbyActivity.this);
			if ((popup == null)) return;
			Button googleButton = (Button)popup.getContentView().findViewById(R.id.dailyVIPBtn);
			googleButton.setEnabled(false);
			googleButton.setText("Requesting...");
			claimDailyBonus(0);
		}
	};

	private View.OnClickListener hourlyVipRequestOneListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = (PopupWindow)getWarningPopup(lobbyActivity.this);
			if ((popup == null)) return;
			Button googleButton = (Button)popup.getContentView().findViewById(R.id.hourlyVIPBtn);
			googleButton.setEnabled(false);
			googleButton.setText("Requesting...");
			claimHourlyBonus(1);
		}
	};

	private View.OnClickListener dailyVipRequestOneListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = (PopupWindow)getWarningPopup(lobbyActivity.this);
			if ((popup == null)) return;
			Button googleButton = (Button)popup.getContentView().findViewById(R.id.dailyVIPBtn);
			googleButton.setEnabled(false);
			googleButton.setText("Requesting...");
			claimDailyBonus(1);
		}
	};

	private View.OnClickListener closeLeaderboardListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getLeaderboardPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener openBailListener = new View.OnClickListener() {
		public void onClick(View v) {
			showRedeemPopup();
		}
	};

	private View.OnClickListener closeReportListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getAbuseReportPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener bonusListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			submitAbuseReport();
		}
	};

	private View.OnClickListener closeCollectionListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getCollectionPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeBailListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getBailPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener showMessagesListener = new View.OnClickListener() {
		public void onClick(View v) {
			showMessages();
		}
	};

	private View.OnClickListener confirmSelectionListener = new View.OnClickListener() {
		public void onClick(View v) {
			confirmSelection(selectedEntry);
		}
	};

	private View.OnClickListener rejectSelectionListener = new View.OnClickListener() {
		public void onClick(View v) {
			rejectSelection(selectedEntry);
		}
	};

	private View.OnClickListener playerOptionsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showPlayerOptions();
		}
	};

	private View.OnClickListener closeNewsPopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getNewsPopupTwo(lobbyActivity.this);
			if ((popup != null) && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener openNameChangeListener = new View.OnClickListener() {
		public void onClick(View v) {
			showNameChangePopup();
		}
	};

	private View.OnClickListener closeNamePopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getNamePopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeFeedbackFormListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getFeedbackPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener submitFeedbackListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The clicked view is disabled before submitting, so repeated taps do not submit
			// twice.
			v.setEnabled(false);
			submitFeedback();
		}
	};

	private View.OnClickListener refreshLobbyListener = new View.OnClickListener() {
		public void onClick(View v) {
			resetLobbyState();
			refreshLobby();
		}
	};

	private View.OnClickListener friendsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showFriendsList();
		}
	};

	private View.OnClickListener leaderboardListener = new View.OnClickListener() {
		public void onClick(View v) {
			showLeaderboard();
		}
	};

	private View.OnClickListener settingsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showSettings();
		}
	};

	private View.OnClickListener helpListener = new View.OnClickListener() {
		public void onClick(View v) {
			showHelp();
		}
	};

	private View.OnClickListener openStoreListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			openStore();
		}
	};

	private View.OnClickListener newsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showNews();
		}
	};

	private View.OnClickListener leaveLobbyListener = new View.OnClickListener() {
		public void onClick(View v) {
			releaseResources();
			leaveLobby();
		}
	};

	private View.OnClickListener rankingsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showRankings();
		}
	};

	private View.OnClickListener jailListener = new View.OnClickListener() {
		public void onClick(View v) {
			showJailPopup();
		}
	};

	private View.OnClickListener requestBonusListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The clicked view is disabled before the request, so repeated taps do not request
			// twice.
			v.setEnabled(false);
			requestBonus();
		}
	};

	private View.OnClickListener reportListener = new View.OnClickListener() {
		public void onClick(View v) {
			showReportPopup();
		}
	};

	private View.OnClickListener closeReportPopupListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getReportPopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
		}
	};

	private View.OnClickListener closeNoticeListener = new View.OnClickListener() {
		public void onClick(View v) {
			PopupWindow popup = getNoticePopup(lobbyActivity.this);
			if ((popup != null)) {
				popup.dismiss();
			}
			// The profile reloads after the notice closes, whether or not the popup was found.
			reloadProfile();
		}
	};

}
