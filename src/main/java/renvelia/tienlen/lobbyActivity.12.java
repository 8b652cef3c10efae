package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import unnamed.Aa;
import unnamed.Dw;
import unnamed.Nu;
import unnamed.So;
import unnamed.Uo;
import unnamed.ot;
import unnamed.za;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

	long counter = 1;
	Context context = this;
	long cacheMarker = 0;
	int currentPage = 1;
	int selectedTab = 0;

	int pendingCount = 0;

	Typeface typeface = null;
	ListView listView = null;
	long lastUpdateTime = 0;

	private ExoPlayer player;

	int retryCount = 0;
	boolean isMuted = false;

	String currentVideoName = "";
	String activeCode =null;

	boolean isBusy = false;

	Date lastNetworkCheck =null;

	private AsyncHttpClient httpClient;
	LeaderAdapter rankAdapter;
	NewsAdapter newsAdapter;
	private ArrayList entryList;
	int needsStartup = 1;
	int appVersionMinor = 0;
	int initState=0;
	private PopupWindow cardPopup = null;
	private PopupWindow sendChipsPopup = null;


	private PopupWindow rewardPopup2 = null;
	private PopupWindow changeNamePopup = null;
	private PopupWindow cardDetailPopup = null;

	private View.OnClickListener closeCardPopupListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getStatsPopup(lobbyActivity.this)!=null)
						lobbyActivity.getStatsPopup(lobbyActivity.this).dismiss();
				}
			};

	private View.OnClickListener exitLobbyToWhichRoom = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			exitLobbyToRoom();
		}
	};

	private View.OnClickListener profileClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showYesterdayTable();
				}
			};


	private View.OnClickListener closePopupListener2 =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getLogoutConfirmPopup(lobbyActivity.this)!=null)
						lobbyActivity.getLogoutConfirmPopup(lobbyActivity.this).dismiss();

				}
			};

	private View.OnClickListener onCloseRewardListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getLogoutConfirmPopup(lobbyActivity.this)!=null)
					{
						loadPendingFriends();
					}
				}
			};


	private View.OnClickListener closeHelpListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getPromptPopup(lobbyActivity.this)!=null)
					{
						lobbyActivity.getPromptPopup(lobbyActivity.this).dismiss();
					}
				}
			};

	private View.OnClickListener closeProfileListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getConfirmPopup(lobbyActivity.this)!=null)
					{
						lobbyActivity.getConfirmPopup(lobbyActivity.this).dismiss();
					}
				}
			};

	private View.OnClickListener acceptFriendButtonListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptFriend(pendingToken);
				}
			};

	private View.OnClickListener closeChipsListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getCancelPopup(lobbyActivity.this)!=null)
					{
						lobbyActivity.getCancelPopup(lobbyActivity.this).dismiss();
					}
				}
			};

	private View.OnClickListener bonusListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					claimPusBonus();
				}
			};

	private View.OnClickListener pickImageListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 11333315);
				}
			};

	private View.OnClickListener closeFeedbackListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getShopPopup(lobbyActivity.this)!=null)
					{
						lobbyActivity.getShopPopup(lobbyActivity.this).dismiss();
					}
				}
			};

	private View.OnClickListener refreshListener2 =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitLobby2();
				}
			};

	private View.OnClickListener closePopupListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lobbyActivity.getProfilePopup(lobbyActivity.this)!=null)
					{
						lobbyActivity.getProfilePopup(lobbyActivity.this).dismiss();
					}
				}
			};

	private View.OnClickListener feedbackListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitFeedback();
				}
			};

	private View.OnClickListener bonusListener2 =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitAbuseReport();
				}
			};

	ArrayList inviteList = new ArrayList();



	void showCardPopup(String title,String set,int setSize,int qty,
							String imgName,int cardQty,String videoName,int justReceived,int type)
	{
		if(cardDetailPopup!= null && cardDetailPopup.isShowing())
		{
			cardDetailPopup.dismiss();
		}

		cardDetailPopup = null;

		try {
			final View popupView = getLayoutInflater().inflate(R.layout.card, null);

			cardDetailPopup= new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,true);

			cardDetailPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			if(justReceived == 1)
			{
				LinearLayout ll = popupView.findViewById(R.id.congratsLayout);
				ll.setVisibility(View.VISIBLE);
				TextView congratsText = (TextView) popupView.findViewById(R.id.congratsText);

				SpannableString spannedText = Dw.a("Congratulations!");

				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append(spannedText);

				if(type == 1) {
					ssb.append(" You successfully collected all 5 cards in the set and received  "+title);
				}
				else
				{
					ssb.append(" You received the card: "+title);
				}
				congratsText.setText(ssb);

				final KonfettiView konfetti = (KonfettiView) popupView.findViewById(R.id.konfettiView);
				konfetti.setVisibility(View.VISIBLE);

				final Aa em3 = new za(3L, TimeUnit.SECONDS)
						.c(50);

				final So party3 = new Uo(em3)
						.a(270)
						.h(360)
						.e(1.0f, 5.0f)
						.i(2000L)
						.f(ot.b.a, ot.a.a)
						.g(new Nu(12, 5f, 0.2f))
						.c(0.0, 1.0, 0.0, 0.0)
						.b();

				// fire from three points once the view has a width, otherwise fall back to the default burst
				konfetti.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								konfetti.getViewTreeObserver().removeOnGlobalLayoutListener(this);

								float viewWidth = konfetti.getWidth();

								if (viewWidth > 0) {
									So emitter1 = new Uo(em3)
											.a(270)
											.h(360)
											.e(0.0f, 50.0f)
											.i(2000L)
											.f(ot.b.a, ot.a.a)
											.g(new Nu(12, 5f, 0.2f))
											.d(0.0f, 0.0f)
											.b();

									So emitter2 = new Uo(em3)
											.a(270)
											.h(360)
											.e(0.0f, 50.0f)
											.i(2000L)
											.f(ot.b.a, ot.a.a)
											.d(viewWidth/2f, 0.3f)
											.b();

									So emitter3 = new Uo(em3)
											.a(270)
											.h(360)
											.e(0.0f, 50.0f)
											.i(2000L)
											.f(ot.b.a, ot.a.a)
											.g(new Nu(12, 5f, 0.2f))
											.d(viewWidth, 0.0f)
											.b();

									So[] em5=new So [3];

									em5[0]=emitter1;
									em5[1]=emitter2;
									em5[2]=emitter3;

									List<So> ee = Arrays.asList(em5);
									konfetti.c(ee);

									float volume = 0.2f;

									lobbyActivity.setSoundVolumeFor(lobbyActivity.this, 10, volume);

								} else {
									konfetti.b(party3);

									float volume = 0.2f;

									lobbyActivity.setSoundVolumeFor(lobbyActivity.this, 10, volume);
								}
							}
						});

			}

			TextView tv = (TextView)popupView.findViewById(R.id.cardTitle);
			tv.setText(title);
			tv = (TextView)popupView.findViewById(R.id.cardSet);
			tv.setText(set);
			tv = (TextView)popupView.findViewById(R.id.cardName);
			tv.setText(title);

			if(setSize>5)
			{
				tv = (TextView)popupView.findViewById(R.id.cardNameL);
				if(tv!=null)
					tv.setText("Set Reward:");

				if(type == 0) {
					LinearLayout ll = popupView.findViewById(R.id.cardQtyLayout);

					if(ll!=null)
						ll.setVisibility(View.GONE);
					tv = (TextView)popupView.findViewById(R.id.cardQtya);

					tv.setText("");
					tv.setVisibility(View.GONE);
				}
				else
				{
					LinearLayout ll = popupView.findViewById(R.id.cardQtyLayout);
					if(ll!=null)
						ll.setVisibility(View.VISIBLE);

					tv = (TextView)popupView.findViewById(R.id.cardQtya);

					tv.setText("Qty: "+cardQty);
					tv.setVisibility(View.VISIBLE);


					String qty2 = Integer.toString(cardQty);

					tv = (TextView) popupView.findViewById(R.id.cardQty);

					tv.setVisibility(View.VISIBLE);

					tv.setText(qty2);

				}

				tv = (TextView)popupView.findViewById(R.id.obtainInfoL);
				tv.setText("Reward Info: ");
			}
			else
			{
				String qty2 = Integer.toString(cardQty);

				tv = (TextView) popupView.findViewById(R.id.cardQtya);

				tv.setText("Qty: "+qty2);

				tv = (TextView) popupView.findViewById(R.id.cardQty);

				tv.setText(qty2);
			}

			tv = (TextView)popupView.findViewById(R.id.obtainInfo);

			if(setSize>5) {
				String text = "";

				if(type == 1) {
					String gemType = "";

					if (title.contains("Phoenix")) {
						gemType = " Phoenx Gems";
					}
					if (title.contains("Ice")) {
						gemType = " Ice Gems";
					}
					text = "You now have " + Integer.toString(cardQty) + gemType;
				}
				else
				{
					String gemType = "";

					if (imgName.contains("phoenixgem")) {
						gemType = "The Phoenix Gem gives a bonus of 6x to  any game winnings and also reduces any game losses to 1/2.  Collect all 5 cards in this set and receive: "+title+"\n\nVIP Players will receive 2X the given set rewards.";
					}
					if (imgName.contains("icegem")) {
						gemType = "The Ice Stone Gem gives a bonus of 6x to  any game winnings and also reduces any game losses to 1/2.  Collect all 5 cards in this set and receive: "+title+"\n\nVIP Players will receive 2X the given set rewards.";
					}

					text = gemType;
				}
				tv.setText(text);
			}
			else {
				tv.setText("This card can be collected from any of the following:\n\n-Hourly and Daily  Bonus Rewards\n-Daily and Weekly Achievements\n-Randomly in Table Game Winnings\n-Randomly in Collective Wild Card\n-VIP Collective Wild Card");
			}

			Button button = (Button) popupView.findViewById(R.id.closeBtn);
			button.setOnClickListener(closeCardListener);

			ImageView im = (ImageView) popupView.findViewById(R.id.cardImg);

			try {

				int rId = getResources().getIdentifier(imgName , "drawable", getPackageName());

				im.setImageResource(rId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			/// AND NOW THE VIDEO
			if(videoName !=null && videoName.length()>1) // if the card has a short clip prepare to play it
			{

				final PlayerView videoView = popupView.findViewById(R.id.cardVideo);
				player = new ExoPlayer.Builder(this).build();
				videoView.setPlayer(player);
				final ImageView cardImage = im;

				String actualname = resolveVideoName(videoName);

				String videoUrl = "android.resource://" + getPackageName() + "/raw/"+actualname;
				currentVideoName = new String(actualname);

				Uri videoUri = Uri.parse(videoUrl);
				MediaItem mediaItem = MediaItem.fromUri(videoUri);
				player.setMediaItem(mediaItem);
				if(isMuted)
				{
					player.setVolume(0f);
				}

				player.addListener(new Player.Listener() {
					@Override
					public void onPlaybackStateChanged(int playbackState) {
						if (playbackState == ExoPlayer.STATE_ENDED) {
							videoView.setVisibility(View.GONE);

							cardImage.setVisibility(View.VISIBLE);

							lobbyActivity.getPlayer(lobbyActivity.this).stop();
							lobbyActivity.getPlayer(lobbyActivity.this).release();
							lobbyActivity.setPlayer(lobbyActivity.this, null);
						}
					}

					@Override
					public void onPlayerError(PlaybackException error) {
						Log.e("ExoPlayer", "Playback error: " + error.getMessage());
						videoView.setVisibility(View.GONE);
						cardImage.setVisibility(View.VISIBLE);
					}
				});

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(videoView!=null) {
							// Show the video view and hide the image view
							cardImage.setVisibility(View.GONE);
							videoView.setVisibility(View.VISIBLE);

							// Start playing the video
							if (lobbyActivity.getPlayer(lobbyActivity.this) != null) {
								lobbyActivity.getPlayer(lobbyActivity.this).prepare();
								lobbyActivity.getPlayer(lobbyActivity.this).play();
							}
						}

					}
				}, 500);

				cardImage.setOnClickListener((v) -> onCardImageClicked(videoView, cardImage, v));


			}

			/// END VIDEO
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void loadRanking() {

		if(rankAdapter!=null)
		{
			rankAdapter.clearViews();
			rankAdapter.clear();
		}

		rankAdapter = null;
		rankAdapter = new LeaderAdapter(this, new ArrayList<LeaderEntry>());

		httpClient.get("http://game-server.example/tienlen/getrank.php",  new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String responseString="";
				try {
					responseString = new String(response, "UTF-8");
				}
				catch(UnsupportedEncodingException e)
				{
				}

				if(responseString.contains("Error,"))
				{
					return;
				}
				if(responseString.contains("_Game_"))
				{
					String delims = "_Game_";
					String[] message = responseString.split(delims);

					inviteList.clear();

					for(int j=0;j<message.length;j++)
					{
						if(message[j].equals(""))
							continue;

						String[]params=message[j].split("\\|",-1);

						String avatarTag;
						if(j==0)
						{
							avatarTag=params[0].replace("\r","").replace("\n","").trim();
						}
						else
							avatarTag=params[0];

						LeaderEntry e= new LeaderEntry(""+(j+1),params[3],avatarTag,params[2],params[1]);
						inviteList.add(e);
						rankAdapter.add(e);
					}

					rankAdapter.prepareViews();

					showLeaderboard();

					enableLeaderButton();
				}
				else
				{
					new AlertDialog.Builder(context).setTitle("Server Error")
							.setMessage("Sorry, there was an error contacting the server").setPositiveButton("OK", null)
							.show();

					enableLeaderButton();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
			{
				showErrorPopup("Sorry, there was a server error. Please try again.");

				enableLeaderButton();
			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});

	}

	String resolveVideoName(String videoName)
	{
		String actualName = new String(videoName);

		if(videoName.contains("ngocsu"))
			actualName = getNgocsuVideo();
		if(videoName.contains("yanggu"))
			actualName = getYangguVideo();
		if(videoName.contains("bladeofsoul"))
			actualName = getBladeOfSoulVideo();
		if(videoName.contains("firefly"))
			actualName = getFireflyVideo();
		if(videoName.contains("icestone"))
			return getIceStoneVideo();

		return actualName;
	}

	class NewsEntry {
		String message;
		String details;
		String id;
		String date;
		public NewsEntry(String id,String message,String details,String date) {
			this.details = new String(details);
			this.id=new String(id);
			this.message = new String(message);
			this.date = new String(date);
		}
	}


	class LeaderEntry {
		String rank;
		String name;
		String avatarUrl;
		String score;
		String fifth;
		public LeaderEntry(String id,String name,String pic,String score,String fifth) {
			this.rank = new String(id);
			this.name=new String(name);
			this.avatarUrl = new String(pic);
			this.score = new String(score);
			this.fifth = new String(fifth);
		}
	}

	void fetchUserInfo(String id)
	{
		RequestParams params = new RequestParams();
		params.put("userId", id);

		httpClient.get("http://game-server.example/tienlen/getUserInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// called before request is started


			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				String responseString="";
				try {
					responseString = new String(response, "UTF-8");
				}
				catch(UnsupportedEncodingException e)
				{

				}

				if (responseString.contains("Error,")|| responseString.contains("Error,"))
				{

				}
				else
				{
					String []parts = responseString.split("\\|",-1);

					String chips="?";
					if(parts.length>1)
						chips="" + parts[1];

					if(lobbyActivity.getRedeemPopup(lobbyActivity.this) != null && lobbyActivity.getRedeemPopup(lobbyActivity.this).isShowing())
					{
						TextView chipsInfo = ((TextView)(lobbyActivity.getRedeemPopup(lobbyActivity.this).getContentView().findViewById(R.id.chipsInfoChips)));
						chipsInfo.setText(chips);
					}
				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// Response failed :(

			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});
	}

	void showChangeNamePopup(String name) {

		if (changeNamePopup != null && changeNamePopup.isShowing()) {
			changeNamePopup.dismiss();
		}

		changeNamePopup = null;

		if(appVersionMinor == 0)
			updateScreenSize();


		try {

			final View popupView = getLayoutInflater().inflate(R.layout.changename, null);

			changeNamePopup = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			changeNamePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			TextView tv = popupView.findViewById(R.id.playerRewardPts);

			tv.setText(name);

			Button c = (Button) popupView.findViewById(R.id.btnSubmit);
			c.setOnClickListener(logoutListener);


			c = (Button) popupView.findViewById(R.id.btnCancel);
			c.setOnClickListener(closeInfoListener);

		    tv =(TextView) popupView.findViewById(R.id.currentName);
			tv.setTypeface(typeface);

			tv.setText(activeCode);
		} catch (Exception e2)

		{
			e2.printStackTrace();
		}


	}
	public void exitLobby2()
	{
		if(isBusy)
		{
			SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage",  MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("loginPassword");

			editor.commit();
			onBackPressed();
			return;
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra("rrr","333");

		Tienlen appState = ((Tienlen)getApplication());
		appState.reset();
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}


}
