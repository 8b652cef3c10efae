package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.content.Intent;
import android.view.Display;
import java.text.NumberFormat;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import java.util.Random;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.WindowManager;
import java.util.Locale;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.view.MotionEvent;

/**
 * Activity for a four-hand table. handCards and hand2 to hand4 hold the hands, and the result,
 * menu and leave popups are created and dismissed here.
 */
public class SingleGameTable extends Activity
{
	String lastMessage;
	String previousMessage;
	RelativeLayout tableLayout;
	ImageView bomb3View;
	ImageView bombBadgeView;
	ArrayList playedCards;
	ImageView avatarImage1;
	ImageView avatarImage2;
	TextView bonus1Row3Label;
	ImageView avatarImage3;
	TextView bonus2Row3Label;
	ImageView avatarImage4;
	TextView leftMessageView;
	ImageView cardImageLeft;
	TextView bonus3Row3Label;
	TextView playerScoreOne;
	TextView bonus4Row3Label;
	TextView penalty2Label;
	TextView cashOutMessageText;
	TextView passLabel;
	TextView cashPlusMinusText;
	TextView infoLabel;
	TextView cashBoardText;
	TextView bottomMessageView;
	TextView discardCountLabel;
	TextView myCashText;
	TextView bottomMessageView2;
	TextView chipsText;
	TextView messageText;
	TextView balanceText;
	TextView cardsLeftNumberText;
	TextView winAmountText;
	TextView lossMessageText;
	TextView lossBonusText1;
	TextView lossBonusText2;
	TextView playerScoreLabel;
	Date idleStartTime;
	TextView playerScoreLabel2;
	TextView bonus1Label;
	TextView bonus2Label;
	TextView bonus3Label;
	TextView bonus4Label;
	int opponent2Index;
	TextView bonus1Row2Label;
	int opponent3Index;
	int opponent4Index;
	AnimationDrawable glowAnimation;
	String name3;
	AnimationDrawable dealAnimation;
	String name4;
	AnimationDrawable backgroundAnimation;
	Activity activity = this;
	long gameId = 1;
	int gameMode = 2;
	int playerCount = 4;
	long chips = 0;
	long elapsedMillis = 0;
	int firstRound = 1;
	int turnIndex = 1;
	int discardCount = 0;
	int popupWidth = 0;
	int popupHeight = 0;
	/**
	 * Set to 1 on 1.x and 2.x releases by checkBuildVersion.
	 */
	int buildVersionFlag = 0;
	/**
	 * Stays 0 until measureFirstCardWidth runs from showPlayerFourCards.
	 */
	int cardWidth = 0;
	long gameClock = 0;
	int gameState = 1;
	boolean gameOver = false;
	int multiplier = 0;
	String winningPlayer = "";
	boolean showRules = false;
	int[] bombAnimFrames = null;
	int[] bombAnimFrames2 = null;
	int[] bombAnimFrames_2 = null;
	int[] bombAnimFrames2_2 = null;
	ArrayList bombAnim = null;
	ArrayList bombAnim2 = null;
	ArrayList bombAnim_2 = null;
	ArrayList bombAnim2_2 = null;
	int animStepOne = 0;
	int animStepTwo = 0;
	int animStepThree = 0;
	int animStepFour = 0;
	int lastPlayedIndex = -1;
	int touchStartX = 0;
	int touchStartY = 0;
	int touchExtraX = 0;
	int touchExtraY = 0;
	int dragOffset = 0;
	int cardOffset = 0;
	long endTime = 0;
	int playerPass1 = 0;
	int playerPass2 = 0;
	int peekCount = 0;
	int obscurePass = 0;
	int flushFlag = 0;
	int enableLowSort = 0;
	int bestType = 0;
	int originalHandOrDown = 0;
	int handTypeCode = 0;
	int ruleFlag = 0;
	/**
	 * Cycles 1 to 3; it is 0 before the first rotating message.
	 */
	int messageSlot = 0;
	int lossCount = 0;
	boolean eventWin = false;
	boolean eventRight = false;
	boolean eventTheme = false;
	boolean showLastFour = false;
	long lastEmojiRefresh = 0;
	int roundCount = 0;
	int multiplierStep = 0;
	boolean autoGang = true;
	boolean autoHupaiDa = true;
	boolean autoPeng = true;
	boolean autoAsk = true;
	boolean showAverages = true;
	boolean autoHupai = true;
	int autoPassFlag = 0;
	int boardWidth = 0;
	int curveIndex = 0;
	String opponent1Name = "";
	String opponent2Name = "";
	boolean firstGameDialog = true;
	private PopupWindow instantWinPopup = null;
	private PopupWindow winPopup = null;
	private PopupWindow soundPopup = null;
	private PopupWindow exitPopup = null;
	private PopupWindow quitPopup = null;
	private PopupWindow infoPopup = null;
	private PopupWindow leavePopup = null;
	private PopupWindow losePopup = null;
	ImageView cardView1 = null;
	ImageView cardView2 = null;
	ImageView cardView3 = null;
	ImageView cardView4 = null;
	ImageView cardView5 = null;
	ImageView cardView6 = null;
	ImageView cardView7 = null;
	ImageView cardView8 = null;
	ImageView cardView12 = null;
	ImageView cardView13 = null;
	int dealDelay1 = 0;
	int dealDelay2 = 0;
	int dealDelay3 = 0;
	Map cardValues = new HashMap<>();
	Map cardSuitMap = new HashMap<>();
	ArrayList deck = null;
	ArrayList handCards = null;
	int comboMode = 0;
	private Handler uiHandler = new Handler();
	ArrayList selectedCards = null;
	ArrayList lastPlayed = null;
	ArrayList bestHand = null;

	private View.OnClickListener instantWinOkListener = new View.OnClickListener()
	{
		// Both buttons of each result popup dismiss it and start a new game. A click while the
		// field is null does nothing and starts no game.
		public void onClick(View v) 
		{
			if(getInstantWinPopup(SingleGameTable.this) != null)
			{
				getInstantWinPopup(SingleGameTable.this).dismiss();	
				startGame();
			}
		}
	};	
	private View.OnClickListener instantWinPlayAgainListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getInstantWinPopup(SingleGameTable.this) != null)
			{
				getInstantWinPopup(SingleGameTable.this).dismiss();
				startGame();
			}
		}
	};	
	private View.OnClickListener winOkListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getWinPopup(SingleGameTable.this) != null)
			{
				getWinPopup(SingleGameTable.this).dismiss();
				startGame();
			}
		}
	};
	private View.OnClickListener playAgainWinListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getWinPopup(SingleGameTable.this) != null)
			{
				getWinPopup(SingleGameTable.this).dismiss();
				startGame();
			}
		}
	};
	private View.OnClickListener closeButtonListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getErrorPopup(SingleGameTable.this) != null)
			{
				getErrorPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener exitCloseListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getExitPopup(SingleGameTable.this) != null)
			{
				getExitPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener closeDeclareListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getDeclareWindow(SingleGameTable.this) != null)
			{
				getDeclareWindow(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener declareConfirmListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(getDeclareWindow(SingleGameTable.this) != null)
			{
				// The round is settled before the quit popup closes, and only while the popup
				// field is set.
				settleRound();
				getDeclareWindow(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener closeInfoListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getInfoPopup(SingleGameTable.this) != null)
			{
				getInfoPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener leaveConfirmListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getOptionsPopup(SingleGameTable.this) != null)
			{
				getOptionsPopup(SingleGameTable.this).dismiss();
			}
			// exitTable runs even when no leave popup is held.
			exitTable();
		}
	};
	private View.OnClickListener infoListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			showStats();
		}
	};
	private View.OnClickListener closeOptionsListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getOptionsPopup(SingleGameTable.this) != null)
			{
				getOptionsPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener lockOrientationListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			lockScreenOrientation();
		}
	};
	private View.OnClickListener soundSettingsListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			showSoundSettings();
		}
	};
	private View.OnClickListener closeSoundListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getSoundPopup(SingleGameTable.this) != null)
			{
				getSoundPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	
	/**
	 * Returns true only when the screen_type resource contains "tablet", matched case-sensitively.
	 */
	public static boolean isTablet(Context context) 
	{
		String screenType = context.getResources().getString(R.string.screen_type);
		if (screenType == null) 
		{
			return false;
		}
		if (screenType.contains("tablet")) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The argument order is subtitle, info, title. Any earlier win popup is dismissed and dropped
	 * first, so only one exists at a time.
	 */
	private void showWinPopup(String subtitle, String info, String title)
	{
		if (winPopup != null) 
		{
			if (winPopup.isShowing()) 
			{
				winPopup.dismiss();
			}
			winPopup = null;
		}
		// If inflation throws, the exception is printed and winPopup stays null, which makes the
		// button listeners' null checks skip.
		try 
		{
			View displayView = getLayoutInflater().inflate(R.layout.win, null);
			winPopup = new PopupWindow(displayView, popupWidth, popupHeight,true);
			// The popup is shown before its texts and buttons are set, so a failure after this
			// leaves it on screen without them.
			winPopup.showAtLocation(displayView, Gravity.CENTER, 0, 0);
		    TextView winSubTitle = (TextView)displayView.findViewById(R.id.winSubTitle);
			winSubTitle.setText(subtitle);
			TextView winInfo = (TextView)displayView.findViewById(R.id.winInfo);
			winInfo.setText(info);
			TextView winTitle = (TextView)displayView.findViewById(R.id.winTitle);
			winTitle.setText(title);
			Button okButton = (Button) displayView.findViewById(R.id.okButton);
			okButton.setOnClickListener(winOkListener);
			Button playAgainButton = (Button) displayView.findViewById(R.id.playAgainButton);
			playAgainButton.setOnClickListener(playAgainWinListener);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like showWinPopup but uses the instant-win layout, which has no title field.
	 */
	private void showInstantWinPopup(String title, String info)
	{
		if (instantWinPopup != null) 
		{
			if (instantWinPopup.isShowing()) 
			{
				instantWinPopup.dismiss();
			}
			instantWinPopup = null;
		}
		try 
		{
			View displayView = getLayoutInflater().inflate(R.layout.instantwin, null);
			instantWinPopup = new PopupWindow(displayView, popupWidth, popupHeight,true); 
			instantWinPopup.showAtLocation(displayView, Gravity.CENTER, 0, 0);
		    TextView instantWinSubTitle = (TextView)displayView.findViewById(R.id.instantWinSubTitle);
			instantWinSubTitle.setText(title);
			TextView instantWinInfo = (TextView)displayView.findViewById(R.id.instantWinInfo);
			instantWinInfo.setText(info);
			Button okButton = (Button) displayView.findViewById(R.id.okButton);
			okButton.setOnClickListener(instantWinOkListener);
			Button playAgainButton = (Button) displayView.findViewById(R.id.playAgainButton);
			playAgainButton.setOnClickListener(instantWinPlayAgainListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * These static accessors give the listeners above access to the private popup and handler
	 * fields.
	 */
	static PopupWindow getErrorPopup(SingleGameTable table)
	{
		return table.errorPopup;
	}
	
	static Handler getHandler(SingleGameTable table)
	{
		return table.uiHandler;
	}
	
	static PopupWindow getInfoPopup(SingleGameTable table)
	{
		return table.infoPopup;
	}
	
	static PopupWindow getDeclareWindow(SingleGameTable table)
	{
		return table.declareWindow;
	}
	
	/**
	 * Looks up a drawable by name in this package; getIdentifier returns 0 when no such drawable
	 * exists.
	 */
	public static int getDrawableId(Context context, String name)
	{
		return context.getResources().getIdentifier("drawable/" + name, null, context.getPackageName());
	}
	
	static PopupWindow getInstantWinPopup(SingleGameTable table)
	{
		return table.instantWinPopup;
	}
	
	static PopupWindow getOptionsPopup(SingleGameTable table)
	{
		return table.optionsPopup;
	}
	
	static PopupWindow getExitPopup(SingleGameTable table)
	{
		return table.exitPopup;
	}
	
	static PopupWindow getSoundPopup(SingleGameTable table)
	{
		return table.soundPopup;
	}
	
	/**
	 * Returns winPopup, the popup built by showWinPopup.
	 */
	static PopupWindow getWinPopup(SingleGameTable table)
	{
		return table.winPopup;
	}
	
	// Lays out the face-up cards of player four, one image view per card.
	void showPlayerFourCards(ArrayList cards)
	{
		clearPlayerCards(4);
		int size = cards.size();
		hideTimer(4);
		// With no cards the method returns before the frame is repositioned or made visible.
		if (size < 1)
		{
			return;
		}
		int cardIndex;
		// Slots fill in list order and only the first 13 cards are shown. Every card must have an
		// entry in cardImageMap, because a missing one unboxes null and throws.
		if (size >= 1)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard1);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(0)));
			cardIndex = 1;
		}
		else
		{
			cardIndex = 0;
		}
		if (size >= 2)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard2);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 3)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard3);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 4)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard4);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 5)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard5);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 6)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard6);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 7)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard7);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 8)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard8);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 9)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard9);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 10)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard10);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 11)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard11);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 12)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard12);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
			cardIndex++;
		}
		if (size >= 13)
		{
			ImageView card = (ImageView) findViewById(R.id.p4facecard13);
			card.setVisibility(View.VISIBLE);
			card.setImageResource((Integer) cardImageMap.get(cards.get(cardIndex)));
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout cardsFrame = (FrameLayout) findViewById(R.id.p4facecards);
		// The card width is measured on the first layout and kept in cardWidth for later calls.
		if (cardWidth == 0)
		{
			measureFirstCardWidth();
		}
		// Cards overlap by 12 units; the row is centred in a 191-unit area.
		int overlap = size * 12;
		int width = cardWidth;
		int rowWidth = overlap + (width - 12);
		// The halving is integer division done before the float conversion: 13 cards of width 40
		// give rowWidth 156 + 28 = 184 and a margin of 3, not 3.5. A row wider than 191 gives a
		// negative quotient, truncated toward zero, which the clamp below turns into 0.
		float leftMargin = (191 - rowWidth) / 2;
		if (leftMargin < 0.0F)
		{
			leftMargin = 0.0F;
		}
		// This narrower figure is computed after the margin, so the margin always uses the 12-unit
		// overlap. With cardWidth 50 and 13 cards the margin clamps to 0, since (191 - 194) / 2 =
		// -1, while rowWidth becomes 13 * 14 + 36 = 218.
		if (width >= 45)
		{
			width -= 14;
			rowWidth = size * 14 + width;
		}
		// The margin is worked out in dp units and converted to pixels here.
		params.leftMargin = dpToPixels((int) leftMargin);
		params.gravity = Gravity.NO_GRAVITY;
		// The explicit frame width applies only when checkBuildVersion found a 1.x or 2.x release;
		// otherwise the frame stays WRAP_CONTENT.
		if (passCount2 == 1)
		{
			params.width = rowWidth;
		}
		cardsFrame.setLayoutParams(params);
		cardsFrame.postInvalidate();
		cardsFrame.invalidate();
		cardsFrame.setVisibility(View.VISIBLE);
	}
	
	// Collects pairs of consecutive ranks from startRank; returns an empty list if any rank lacks a pair.
	ArrayList findPairRun(int startRank, ArrayList cards, int pairCount)
	{
		// pairCount must be 1 to 6; any other value, including 0, ends in an empty list. On
		// success the result holds 2 * pairCount cards in rank order. For example, startRank 3
		// with pairCount 3 gives the pairs of ranks 3, 4 and 5.
		ArrayList result = new ArrayList<>();
		ArrayList pair = pickCardPair(startRank, cards);
		if (pair.size() != 2)
		{
			pair.clear();
			return pair;
		}
		result.add(new String((String) pair.get(0)));
		result.add(new String((String) pair.get(1)));
		pair.clear();
		if (pairCount != 1)
		{
			ArrayList pair2 = pickCardPair(startRank + 1, cards);
			if (pair2.size() != 2)
			{
				pair2.clear();
				return pair2;
			}
			result.add(new String((String) pair2.get(0)));
			result.add(new String((String) pair2.get(1)));
			pair2.clear();
			if (pairCount != 2)
			{
				ArrayList pair3 = pickCardPair(startRank + 2, cards);
				if (pair3.size() != 2)
				{
					pair3.clear();
					return pair3;
				}
				result.add(new String((String) pair3.get(0)));
				result.add(new String((String) pair3.get(1)));
				pair3.clear();
				if (pairCount != 3)
				{
					ArrayList pair4 = pickCardPair(startRank + 3, cards);
					if (pair4.size() != 2)
					{
						pair4.clear();
						return pair4;
					}
					result.add(new String((String) pair4.get(0)));
					result.add(new String((String) pair4.get(1)));
					pair4.clear();
					if (pairCount != 4)
					{
						ArrayList pair5 = pickCardPair(startRank + 4, cards);
						if (pair5.size() != 2)
						{
							pair5.clear();
							return pair5;
						}
						result.add(new String((String) pair5.get(0)));
						result.add(new String((String) pair5.get(1)));
						pair5.clear();
						if (pairCount != 5)
						{
							ArrayList pair6 = pickCardPair(startRank + 5, cards);
							if (pair6.size() != 2)
							{
								pair6.clear();
								return pair6;
							}
							result.add(new String((String) pair6.get(0)));
							result.add(new String((String) pair6.get(1)));
							pair6.clear();
							if (pairCount != 6)
							{
								// A seventh pair is never sought; reaching here means pairCount
								// was above 6 or below 1.
								result.clear();
								return result;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Weights are looked up by exact, case-sensitive combo name; unknown names give 0 and a null
	 * name throws. The table matches getBigComboWeight except that "3 Pairs Straight" counts here
	 * as 1.
	 */
	int getComboRank(String comboName)
	{
		if (comboName.equals("3 Pairs Straight"))
		{
			return 1;
		}
		if (comboName.equals("Four Of A Kind"))
		{
			return 2;
		}
		if (comboName.equals("4 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("5 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("6 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("2 Four Of A Kind Straight"))
		{
			return 2;
		}
		if (comboName.equals("4 Three Of A Kind Straight"))
		{
			return 3;
		}
		if (comboName.equals("3 Four Of A Kind Straight"))
		{
			return 2;
		}
		return 0;
	}
	
	/**
	 * The banner slides 300 right and 140 up over 3 s. Fill-after holds it at the end point until
	 * the hide posted for 3.5 s, so it rests there about 0.5 s. The clearAnimation in that
	 * callback returns it to its laid-out position for the next call.
	 */
	void showBanner(String text)
	{
		bonus2Label.setText(text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bonus2Label.setPadding(30, 5, 30, 5);
		bonus2Label.setLayoutParams(params);
		bonus2Label.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0.0F, 300.0F, 0.0F, -140.0F);
		animation.setDuration(3000L);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);
		bonus2Label.startAnimation(set);
		// Each call posts its own hide, so a banner shown within 3.5 s of another is hidden when
		// the earlier timer fires.
		uiHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				SingleGameTable.this.bonus2Label.setVisibility(View.INVISIBLE);
				SingleGameTable.this.bonus2Label.clearAnimation();
			}
		}, 3500L);
	}
	
	// Cycles through three message slots so consecutive messages don't overlap.
	void cycleMessage(String text)
	{
		// bombCount3 starts at 0, so the first message goes to slot 1. The slots run 1 floating,
		// 2 loss, 3 pass, then wrap back to 1.
		if (++this.bombCount3 > 3)
		{
			this.bombCount3 = 1;
		}
		int slot = this.bombCount3;
		if (slot != 1)
		{
			if (slot != 2)
			{
				if (slot != 3)
				{
					return;
				}
				showPassMessage(text);
				return;
			}
			showLossMessage(text);
			return;
		}
		showFloatingMessage2(text);
	}
	
	// Redraws the cards of every player except the given one.
	public void refreshHands(int skipPlayer)
	{
		// Any value outside 1 to 4, such as 0, redraws all four hands, each sorted by rank first.
		if (skipPlayer != 1)
		{
			showPlayerOneCards(sortByRank(handCards));
		}
		if (skipPlayer != 2)
		{
			showPlayerTwoCards(sortByRank(hand2));
		}
		if (skipPlayer != 3)
		{
			showThreeCards(sortByRank(hand3));
		}
		if (skipPlayer != 4)
		{
			showPlayerFourCards(sortByRank(hand4));
		}
	}
	
	/**
	 * Sets passCount2 to 1 only for releases whose version string begins with "1." or "2.".
	 * The trailing dot keeps "10" or "11" from matching. The flag controls the explicit row width
	 * in showPlayerFourCards.
	 */
	void checkBuildVersion()
	{
		String release = Build.VERSION.RELEASE;
		if (!release.startsWith("1.") && !release.startsWith("2."))
		{
			passCount2 = 0;
			return;
		}
		passCount2 = 1;
	}
	
	/**
	 * Same as getComboWeight, except that "3 Pairs Straight" falls through to 0.
	 */
	int getPairComboRank(String comboName)
	{
		if (comboName.equals("Four Of A Kind"))
		{
			return 2;
		}
		if (comboName.equals("4 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("5 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("6 Pairs Straight"))
		{
			return 3;
		}
		if (comboName.equals("2 Four Of A Kind Straight"))
		{
			return 2;
		}
		if (comboName.equals("4 Three Of A Kind Straight"))
		{
			return 3;
		}
		if (comboName.equals("3 Four Of A Kind Straight"))
		{
			return 2;
		}
		return 0;
	}
	
	/**
	 * Same timing as showBanner, applied to bottomMessageView.
	 */
	void showBottomBanner(String text)
	{
		bottomMessageView.setText(text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bottomMessageView.setPadding(30, 5, 30, 5);
		bottomMessageView.setLayoutParams(params);
		bottomMessageView.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0.0F, 300.0F, 0.0F, -140.0F);
		animation.setDuration(3000L);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);
		bottomMessageView.startAnimation(set);
		uiHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				SingleGameTable.this.bottomMessageView.setVisibility(View.INVISIBLE);
				SingleGameTable.this.bottomMessageView.clearAnimation();
			}
		}, 3500L);
	}
	
	/**
	 * Same timing as showBanner, but the text moves 180 right and 300 down.
	 */
	void showFloatingMessage2(String text)
	{
		leftMessageView.setText(text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		leftMessageView.setPadding(30, 5, 30, 5);
		leftMessageView.setLayoutParams(params);
		leftMessageView.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
		animation.setDuration(3000L);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);
		leftMessageView.startAnimation(set);
		uiHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				SingleGameTable.this.leftMessageView.setVisibility(View.INVISIBLE);
				SingleGameTable.this.leftMessageView.clearAnimation();
			}
		}, 3500L);
	}

    int difficulty = 2;
    int passCount2 = 0;
    String emptyText = "";

    int[] bitmapResIds = null;

    int bidThree = 0; // Cycles 1..3 to pick the view used by showRotatingMessage
    int handSize = 0;
    long bonusAmount = 0; // The current amount being paid out
    int bombCount4 = 0; // Cycles 1..3 to pick the view used by showSideMessage
    boolean isRoundOver = false;
    long buyIn = 0; // The buy in for the table

    int lastComboType = 0;
    boolean canPlay = true;
    int animIndex = 0;
    int leftEdge = 0;
    int dragStartX = 0;
    int dragIndex = 0;
    String draggedCard = "";
    private PopupWindow helpPopup = null;
    private PopupWindow optionsPopup = null;
    int showBottomMessageCounter = 0;
    ArrayList chatLines = null;

    private View.OnClickListener closeInfoListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getInfoPopup(SingleGameTable.this) != null) {
                SingleGameTable.getInfoPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeWinListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getWinPopup(SingleGameTable.this) != null) {
                SingleGameTable.getWinPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener exitConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getExitPopup(SingleGameTable.this) != null) {
                SingleGameTable.getExitPopup(SingleGameTable.this).dismiss();
            }
            // exitTable runs even when there is no exit popup to dismiss.
            SingleGameTable.this.exitTable();
        }
    };
    private View.OnClickListener statsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SingleGameTable.this.showStats();
        }
    };
    private View.OnClickListener exitCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getExitPopup(SingleGameTable.this) != null) {
                SingleGameTable.getExitPopup(SingleGameTable.this).dismiss();
            }
        }
    };

    /**
     * Pays an escalating bonus when the cards form a combination with a positive combo rank; any
     * other play changes nothing. currentPlayer is shown a gain, the previous payer
     * (animStepThree) a loss, and the one before that (animStepFour) half the amount.
     */
    public void settlePlay(ArrayList cards)
    {
        int comboRank;
        String handType2;
        long amount = 0;
        String amountDisplayP;
        String amountDisplayN;
        handType2 = getHandType2(cards);
        comboRank = getComboRank(handType2);
        if (comboRank > 0)
        {
            // Ranks 1 and 3 have their own effects. Rank 2 and any rank above 3 both use
            // onPlayClick.
            if (comboRank == 1)
            {
                updateCountdown();
            }
            else
            {
                if (comboRank == 2)
                {
                    onPlayClick();
                }
                else
                {
                    if (comboRank == 3)
                    {
                        showWinEffect();
                    }
                    else
                    {
                        onPlayClick();
                    }
                }
            }

            if (multiplierStep == 0)
            {
                // First payout of a run is buyIn times animStepTwo plus twice buyIn times
                // animStepOne. With buyIn 100 and both steps at 1 that is 100 + 200 = 300.
                // animStepFour is cleared, so no half share is shown or paid on the first payout.
                bonusAmount = animStepTwo * buyIn + 2 * animStepOne * buyIn;
                animStepFour = 0;
            }
            else
            {
                // Every later payout doubles the last one, giving 300, 600, 1200. A zero amount
                // restarts from 2 * buyIn first, so buyIn 100 gives 400.
                if (bonusAmount == 0)
                {
                    bonusAmount = 2 * buyIn;
                }
                //make the bonus double
                bonusAmount *= 2;
            }
            multiplierStep = multiplierStep + 1;
            // amount is fixed here so the chip changes below match the figures shown.
            amount = bonusAmount;
            amountDisplayP = "$" + NumberFormat.getInstance().format(bonusAmount);
            amountDisplayN = "-$" + NumberFormat.getInstance().format(bonusAmount);

            // Player numbers outside 1 to 4 get no gain message.
            if (currentPlayer == 1)
            {
                showStagePopup(amountDisplayP);
            }
            else
            {
                if (currentPlayer == 2)
                {
                    cyclePopup(amountDisplayP);
                }
                else
                {
                    if (currentPlayer == 3)
                    {
                        showRotatingMessage(amountDisplayP);
                    }
                    else
                    {
                        if (currentPlayer == 4)
                        {
                            showRotatingMessage2(amountDisplayP);
                        }
                    }
                }
            }
            //loss message
            if (animStepThree == 1)
            {
                showRotatingMessage3(amountDisplayN);
            }
            else
            {
                if (animStepThree == 2)
                {
                    showRotatingMessage4(amountDisplayN);
                }
                else
                {
                    if (animStepThree == 3)
                    {
                        showRotatingMessage5(amountDisplayN);
                    }
                    else
                    {
                        if (animStepThree == 4)
                        {
                            showRotatingMessage6(amountDisplayN);
                        }
                    }
                }
            }
            if (animStepFour > 0)
            {
                // The half share is rounded down by integer division, so 300 and 301 both give
                // 150.
                amountDisplayP = "$" + NumberFormat.getInstance().format(amount / 2);
                if (animStepFour == 1)
                {
                    handlePhase(amountDisplayP);
                }
                else
                {
                    if (animStepFour == 2)
                    {
                        showMiddleMessage(amountDisplayP);
                    }
                    else
                    {
                        if (animStepFour == 3)
                        {
                            cycleMessage(amountDisplayP);
                        }
                        else
                        {
                            if (animStepFour == 4)
                            {
                                showSideMessage(amountDisplayP);
                            }
                        }
                    }
                }
            }

            // Only player 1's chips change in this method. The amounts for players 2 to 4 are
            // display only.
            if (currentPlayer == 1)
            {
                addChips(amount);
                updateChipsText();
            }
            if (animStepThree == 1)
            {
                deductChips(amount);
                updateChipsText();
            }
            if (animStepFour == 1)
            {
                addChips(amount / 2);
                updateChipsText();
            }
            // The order of these two lines matters. The debited player becomes the half-share
            // player before the current player becomes the one debited on the next payout.
            // Swapped, both fields would end up equal to currentPlayer.
            animStepFour = animStepThree;
            animStepThree = currentPlayer;
        }
    }

    /**
     * Card names are "m_" + rank label + suit letter. Returns the four cards of targetRank in
     * spade, diamond, heart, club order when handList holds all four names, otherwise an empty
     * list.
     */
    ArrayList findFourOfKind(int targetRank, ArrayList handList)
    {
        int cardCount = 0;
        String cardRank = rankToLabel(targetRank);
        ArrayList retList = new ArrayList();
        String matchCard1 = "m_" + cardRank + "s";
        String matchCard2 = "m_" + cardRank + "c";
        String matchCard3 = "m_" + cardRank + "d";
        String matchCard4 = "m_" + cardRank + "h";

        if (handList.contains(matchCard1))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard4))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard3))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard2))
        {
            cardCount = cardCount + 1;
        }
        if (cardCount != 4) return retList;
        //Create a four of a kind list
        retList.add(matchCard1);
        retList.add(matchCard3);
        retList.add(matchCard4);
        retList.add(matchCard2);
        return retList;
    }

    /**
     * Returns 3 or 2 for the five listed straight types and 0 for any other string, including "3
     * Pairs Straight" and "4 Pairs Straight". canBeat only checks for a non-zero result.
     */
    int getStraightGroupSize(String comboType)
    {
        int groupCount;
        if (comboType.equals("5 Pairs Straight"))
        {
            groupCount = 3;
        }
        else
        {
            if (comboType.equals("6 Pairs Straight"))
            {
                groupCount = 3;
            }
            else
            {
                if (comboType.equals("2 Four Of A Kind Straight"))
                {
                    groupCount = 2;
                }
                else
                {
                    if (comboType.equals("4 Three Of A Kind Straight"))
                    {
                        groupCount = 3;
                    }
                    else
                    {
                        if (comboType.equals("3 Four Of A Kind Straight"))
                        {
                            groupCount = 2;
                        }
                        else
                        {
                            groupCount = 0;
                        }
                    }
                }
            }
        }
        return groupCount;
    }

    /**
     * Shows msg centred (gravity 17 is Gravity.CENTER, -2 is WRAP_CONTENT) and slides it 300 px
     * right and 140 px up over 3 s. fillAfter holds it at the end point until the hide 500 ms
     * later, and clearAnimation then puts it back for the next call. An earlier pending hide is
     * not cancelled, so a second message within 3.5 s disappears early.
     */
    void showWinMessage(String msg) {
        this.bonus2Row3Label.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 17;
        this.bonus2Row3Label.setPadding(30, 5, 30, 5);
        this.bonus2Row3Label.setLayoutParams(lp);
        this.bonus2Row3Label.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 300.0f, 0.0f, -140.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.bonus2Row3Label.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bonus2Row3Label.setVisibility(View.INVISIBLE);
                bonus2Row3Label.clearAnimation();
            }
        }, 3500);
    }

    /**
     * Same pattern as showWinMessage, sliding 180 px right and 300 px down.
     */
    void showLossMessage(String msg) {
        this.lossMessageText.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 17;
        this.lossMessageText.setPadding(30, 5, 30, 5);
        this.lossMessageText.setLayoutParams(lp);
        this.lossMessageText.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 180.0f, 0.0f, 300.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.lossMessageText.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lossMessageText.setVisibility(View.INVISIBLE);
                lossMessageText.clearAnimation();
            }
        }, 3500);
    }

    // Plays a turn for the current player when it is not player 1.
    // On the first round the hand combination holding the 3 of spades is played.
    public void playTurn()
    {
        ArrayList playLists;
        int target;

        int m;
        ArrayList matchItem;
        String pLine;
        String[] cardDeck;

        if (this.currentPlayer != 1)
        {
            // resetGame runs before this turn whenever playedCards holds at most one entry.
            if (this.playedCards.size() <= 1)
            {
                resetGame();
            }

            if (this.firstRound == 1)
            {
                // firstRound is cleared first, so only one bot turn takes the 3 of spades path.
                this.firstRound = 0;
                playLists = buildCombinations(this.currentPlayer);
                m = 0;
                matchItem = new ArrayList();
                for (int i1 = 0; i1 < playLists.size(); i1++)
                {
                    pLine = (String)playLists.get(i1);
                    if ((pLine != null) && (!pLine.equals("")))
                    {
                        //This splits the line into card names
                        cardDeck = pLine.split("\\|");
                        //Only the first combination holding the 3 of spades is taken
                        if (m == 0)
                        {
                            for (int c = 0; c < cardDeck.length; c++)
                            {
                                if (cardDeck[c].equals("m_3s"))
                                {
                                    matchItem = nonEmptyList(cardDeck);
                                    // The first entry of the split line is dropped before the list
                                    // is sent as the play.
                                    matchItem.remove(0);
                                    m = 1;
                                }
                            }
                        }
                    }
                }
                // If no combination holds m_3s, an empty list is sent.
                sendPlayToPlayer(matchItem, this.currentPlayer);

                target = pickFirstCard();
                handleTurn(target);
            }
            else
            {
                // A difficulty other than 1, 2 or 3 leaves the bot's turn unplayed.
                if (this.difficulty == 1)
                {
                    playSimpleTurn(this.currentPlayer);
                }
                else
                {
                    if (this.difficulty == 2)
                    {
                        playTurnFallback(this.currentPlayer);
                    }
                    else
                    {
                        //Difficulty 3 plays the same way as difficulty 2
                        if (this.difficulty == 3)
                        {
                            playTurnFallback(this.currentPlayer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects quadCount four-of-a-kinds at consecutive ranks starting at baseRank. Returns 4 *
     * quadCount cards or an empty list; a quadCount outside 1 to 3 always gives an empty list.
     * With baseRank 5 and quadCount 2, ranks 5 and 6 must both be complete, giving 8 cards.
     */
    ArrayList findSpecialRun(int baseRank, ArrayList sourceList, int quadCount)
    {
        Object quadBuffer = new ArrayList();

        ArrayList resultList = new ArrayList();
        ArrayList quadCard = findFourOfKind(baseRank, sourceList);

        if (quadCard.size() == 4)
        {
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();

            if (quadCount == 1) return resultList;
            quadCard = findFourOfKind(baseRank + 1, sourceList);

            // A missing rank in the run discards the quads already collected.
            if (quadCard.size() != 4)
            {
                quadCard.clear();
                return quadCard;
            }
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();
            if (quadCount == 2) return resultList;
            quadCard = findFourOfKind(baseRank + 2, sourceList);

            if (quadCard.size() != 4)
            {
                quadCard.clear();
                return quadCard;
            }
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();

            if (quadCount == 3) return resultList;
        }
        resultList.clear();
        return resultList;
    }

    /**
     * Returns 1 to 4 for a lone 2 of spades, clubs, diamonds or hearts on the table. Returns 0 for
     * any other card or when the table does not hold exactly one card.
     */
    int getTwoSuitIndex()
    {
        int value = 0;

        if (this.currentCards.size() != 1)
        {
            value = 0;
        }
        else
        {
            String card = (String)this.currentCards.get(0);
            if (card.equals("m_2s"))
            {
                value = 1;
            }
            else
            {
                if (card.equals("m_2c"))
                {
                    value = 2;
                }
                else
                {
                    if (card.equals("m_2d"))
                    {
                        value = 3;
                    }
                    else
                    {
                        if (card.equals("m_2h"))
                        {
                            value = 4;
                        }
                    }
                }
            }
        }
        return value;
    }

    //This cycles through three message views, one per call
    void showRotatingMessage(String amountDisplayP)
    {
        // bidThree keeps its value between calls, so the view choice carries on from the last
        // payout. The first call after start uses the bottom view.
        this.bidThree = (this.bidThree + 1);
        if (this.bidThree > 3)
        {
            this.bidThree = 1;
        }

        if (this.bidThree == 1)
        {
            showBottomMessage2(amountDisplayP);
        }
        else if (this.bidThree == 2)
        {
            showTopMessage2(amountDisplayP);
        }
        else if (this.bidThree == 3)
        {
            showTopRightMessage(amountDisplayP);
        }
    }

    /**
     * Same path and timing as showLossMessage, on passMessageText.
     */
    void showPassMessage(String msg) {
        this.passMessageText.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 17;
        this.passMessageText.setPadding(30, 5, 30, 5);
        this.passMessageText.setLayoutParams(lp);
        this.passMessageText.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 180.0f, 0.0f, 300.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.passMessageText.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passMessageText.setVisibility(View.INVISIBLE);
                passMessageText.clearAnimation();
            }
        }, 3500);
    }

    public void showStats()
    {
        NumberFormat currency = NumberFormat.getInstance();

        String buyInMsg = "Buyin: " + "$" + currency.format(buyIn) + "\n";
        // The chip count is printed without grouping, while the buy-in uses NumberFormat. endTime
        // is shown as the win count.
        String coinMsg = "Chips: " + chips + "\n";

        coinMsg += "Wins: " + endTime + "\n";

        String statsMessage;
        statsMessage = buyInMsg + coinMsg;

        showInfoPopup(statsMessage);
    }

    void readScreenSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Sizes are stored landscape-wise whatever the orientation. A 480 x 800 portrait display
        // gives popupWidth 800 and popupHeight 480.
        if (screenHeight > screenWidth) {
            this.popupWidth = screenHeight;
            this.popupHeight = screenWidth;
            return;
        }
        this.popupWidth = screenWidth;
        this.popupHeight = screenHeight;
    }

    /**
     * Walks playedCards (player numbers as Integer) for the first other player who may answer the
     * table, and returns that player or 0. Fewer than two entries return 0.
     */
    int findBeatingValue()
    {
        ArrayList comboList = new ArrayList();
        if (this.playedCards.size() < 2)
        {
            return 0;
        }
        for (int i = 0; i < this.playedCards.size(); i++)
        {
            int botIndex = ((Integer)this.playedCards.get(i)).intValue();
            if (botIndex != this.currentPlayer)
            {
                if (this.currentCards.size() == 1)
                {
                    // Against a single card, a player holding exactly one card is returned at
                    // once.
                    if (botIndex == 1)
                    {
                        comboList = new ArrayList(this.handCards);
                        if ((this.handCards.size() == 1) &&
                                (this.currentCards.size() <= 1))
                        {
                            return 1;
                        }
                    }
                    else
                    {
                        if (botIndex == 2)
                        {
                            comboList = new ArrayList(this.hand2);
                            if ((this.hand2.size() == 1) &&
                                    (this.currentCards.size() <= 1))
                            {
                                return 2;
                            }
                        }
                        else
                        {
                            if (botIndex == 3)
                            {
                                comboList = new ArrayList(this.hand3);
                                if ((this.hand3.size() == 1) &&
                                        (this.currentCards.size() <= 1))
                                {
                                    return 3;
                                }
                            }
                            else
                            {
                                if (botIndex == 4)
                                {
                                    comboList = new ArrayList(this.hand4);
                                    if ((this.hand4.size() == 1) &&
                                            (this.currentCards.size() <= 1))
                                    {
                                        return 4;
                                    }
                                }
                            }
                        }
                    }
                    ArrayList combinations = buildCombinations(botIndex);
                    // Otherwise the player is skipped if it has two or more combinations or fewer
                    // cards than the table.
                    if ((combinations.size() >= 2) || (comboList.size() < this.currentCards.size()))
                    {
                        continue;
                    }
                }
                else
                {
                    if (botIndex == 1)
                    {
                        comboList = new ArrayList(this.handCards);
                        // Against more than one card, a player with at most two cards is returned
                        // only while the table holds at most two cards.
                        if ((this.handCards.size() <= 2) &&
                                (this.currentCards.size() <= 2))
                        {
                            return 1;
                        }
                    }
                    else
                    {
                        if (botIndex == 2)
                        {
                            comboList = new ArrayList(this.hand2);
                            if ((this.hand2.size() <= 2) &&
                                    (this.currentCards.size() <= 2))
                            {
                                return 2;
                            }
                        }
                        else
                        {
                            if (botIndex == 3)
                            {
                                comboList = new ArrayList(this.hand3);
                                if ((this.hand3.size() <= 2) &&
                                        (this.currentCards.size() <= 2))
                                {
                                    return 3;
                                }
                            }
                            else
                            {
                                if (botIndex == 4)
                                {
                                    comboList = new ArrayList(this.hand4);
                                    if ((this.hand4.size() <= 2) &&
                                            (this.currentCards.size() <= 2))
                                    {
                                        return 4;
                                    }
                                }
                            }
                        }
                    }
                    ArrayList combinations = buildCombinations(botIndex);
                    // Otherwise a player with more than one combination is skipped, and any other
                    // player is returned.
                    if (combinations.size() > 1) continue;
                }
                return botIndex;
            }
        }
        return 0;
    }

    /**
     * Same pattern as showWinMessage, sliding 300 px right and 140 px down.
     */
    void showBottomMessage2(String bonusMessage)
    {
        this.bonus3Label.setText(bonusMessage);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 17;
        this.bonus3Label.setPadding(30, 5, 30, 5);
        this.bonus3Label.setLayoutParams(layoutParams);
        this.bonus3Label.setVisibility(View.VISIBLE);
        Animation animationX = new TranslateAnimation(0.0f, 300.0f, 0.0f, 140.0f);
        animationX.setDuration(3000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animationX);
        animationSet.setFillAfter(true);
        this.bonus3Label.startAnimation(animationSet);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bonus3Label.setVisibility(View.INVISIBLE);
                bonus3Label.clearAnimation();
            }
        }, 3500);
    }

    void showSideMessage(String sideMessage)
    {
        //Cycles bombCount4 through 1, 2, 3
        this.bombCount4 = (this.bombCount4 + 1);
        if (this.bombCount4 > 3)
        {
            this.bombCount4 = 1;
        }
        if (this.bombCount4 == 1)
        {
            showLeftMessage(sideMessage);
        }
        else if (this.bombCount4 == 2)
        {
            showRightMessage(sideMessage);
        }
        else if (this.bombCount4 == 3)
        {
            showTopLeftMessage(sideMessage);
        }
    }

    public void exitTable()
    {
        clearTable();
        Intent localIntent = new Intent();

        // Result code 0 is Activity.RESULT_CANCELED. clearTable runs before finish.
        setResult(0, localIntent);
        finish();
    }

    /**
     * Maps views playerCards1 to playerCards13 to handCards positions 0 to 12, and returns the
     * selected names in hand order. A card past the 13th can never be returned, and views beyond
     * the hand size are not read.
     */
    ArrayList getSelectedCards()
    {
        ArrayList returnList = new ArrayList();
        int max = this.handCards.size();

        if (max >= 1) {
            if (((ImageView)findViewById(R.id.playerCards1)).isSelected()) {
                returnList.add((String)this.handCards.get(0));
            }
        }
        if (max >= 2) {
            if (((ImageView)findViewById(R.id.playerCards2)).isSelected()) {
                returnList.add((String)this.handCards.get(1));
            }
        }
        if (max >= 3) {
            if (((ImageView)findViewById(R.id.playerCards3)).isSelected()) {
                returnList.add((String)this.handCards.get(2));
            }
        }
        if (max >= 4) {
            if (((ImageView)findViewById(R.id.playerCards4)).isSelected()) {
                returnList.add((String)this.handCards.get(3));
            }
        }
        if (max >= 5) {
            if (((ImageView)findViewById(R.id.playerCards5)).isSelected()) {
                returnList.add((String)this.handCards.get(4));
            }
        }
        if (max >= 6) {
            if (((ImageView)findViewById(R.id.playerCards6)).isSelected()) {
                returnList.add((String)this.handCards.get(5));
            }
        }
        if (max >= 7) {
            if (((ImageView)findViewById(R.id.playerCards7)).isSelected()) {
                returnList.add((String)this.handCards.get(6));
            }
        }
        if (max >= 8) {
            if (((ImageView)findViewById(R.id.playerCards8)).isSelected()) {
                returnList.add((String)this.handCards.get(7));
            }
        }
        if (max >= 9) {
            if (((ImageView)findViewById(R.id.playerCards9)).isSelected()) {
                returnList.add((String)this.handCards.get(8));
            }
        }
        if (max >= 10) {
            if (((ImageView)findViewById(R.id.playerCards10)).isSelected()) {
                returnList.add((String)this.handCards.get(9));
            }
        }
        if (max >= 11) {
            if (((ImageView)findViewById(R.id.playerCards11)).isSelected()) {
                returnList.add((String)this.handCards.get(10));
            }
        }
        if (max >= 12) {
            if (((ImageView)findViewById(R.id.playerCards12)).isSelected()) {
                returnList.add((String)this.handCards.get(11));
            }
        }
        if (max >= 13) {
            if (((ImageView)findViewById(R.id.playerCards13)).isSelected()) {
                returnList.add((String)this.handCards.get(12));
            }
        }
        return returnList;
    }

    /**
     * Returns 1 when currentCards2 beats playedHand2, otherwise 0. A null or empty currentCards2
     * never beats. A null or empty playedHand2 is beaten by any non-empty play.
     */
    int canBeat(ArrayList playedHand2, ArrayList currentCards2)
    {
        if (currentCards2 == null)
        {
            return 0;
        }
        if (playedHand2 == null)
        {
            return 1;
        }
        int myCount = playedHand2.size();
        int theirCount = currentCards2.size();

        if (theirCount == 0)
        {
            return 0;
        }
        if (myCount == 0)
        {
            return 1;
        }

        //More cards against fewer than four cards cannot be beaten
        if ((myCount > theirCount) && (theirCount < 4))
        {
            // The count rule only applies when the answering hand has fewer than four cards. So a
            // 4-card Four Of A Kind can still answer a 6-card 3 Pairs Straight.
            return 0;
        }

        // Both hands are sorted by rank before their type is read, so the type does not depend on
        // the order the cards were picked in.
        String myHandType = getHandType2(sortByRank(playedHand2));
        String theirHandType = getHandType2(sortByRank(currentCards2));

        // A play with no recognised type never beats, whatever the other hand is.
        if (theirHandType.equals("None"))
        {
            return 0;
        }
        //Single Card
        if (myHandType.equals("Single Card"))
        {
            String first2 = (String)playedHand2.get(0);

            //A single 2 is beaten by a higher single card or by a combination with a combo rank
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                if (theirCount == 1)
                {
                    // Two single cards are compared only through isHigherRank, and its result is
                    // returned as is.
                    return isHigherRank(first2, (String)currentCards2.get(0));
                }
                // Against a single 2, any multi-card play with a positive combo rank wins.
                if (getComboRank(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //Pairs
        if (myHandType.equals("Pair"))
        {
            String first2 = (String)playedHand2.get(0);
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                if (theirHandType.equals("Pair"))
                {
                    //Both cards of the other pair need the value 15
                    if (((Integer)this.cardValues.get(currentCards2.get(0))).intValue() != 15)
                    {
                        return 0;
                    }
                    if (((Integer)this.cardValues.get(currentCards2.get(1))).intValue() != 15)
                    {
                        return 0;
                    }
                    // Reached only when both cards of the other pair carry value 15. The higher
                    // top card then wins, and a tie loses.
                    int p1i = maxCardValue(playedHand2);
                    int p2i = maxCardValue(currentCards2);
                    if (p2i > p1i)
                    {
                        return 1;
                    }
                    return 0;
                }
                // Any other type beats a pair of 2s only if getPairComboRank gives it a positive
                // rank.
                if (getPairComboRank(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //Triples
        if (myHandType.equals("Triple"))
        {
            String first2 = (String)playedHand2.get(0);
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                // A triple of 2s loses to every type for which getStraightGroupSize is non-zero.
                // Those are 5 or 6 Pairs Straight, 2 or 3 Four Of A Kind Straight, and 4 Three Of
                // A Kind Straight.
                if (getStraightGroupSize(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //3 Pairs Straight
        if (myHandType.equals("3 Pairs Straight"))
        {
            // From here each bomb type is beaten by the types listed in its block. A higher hand
            // of the same type is still handled by the comparison at the end.
            if (theirHandType.equals("Four Of A Kind")) return 1;
            if (theirHandType.equals("4 Pairs Straight")) return 1;
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //Four of a Kind
        if (myHandType.equals("Four Of A Kind"))
        {
            if (theirHandType.equals("4 Pairs Straight")) return 1;
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //4 Pairs Straight
        if (myHandType.equals("4 Pairs Straight"))
        {
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //5 Pairs Straight
        if (myHandType.equals("5 Pairs Straight"))
        {
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //6 Pairs Straight
        if (myHandType.equals("6 Pairs Straight"))
        {
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //Different hand types cannot beat each other
        if (!myHandType.equals(theirHandType)) return 0;
        // Same type: the strictly higher maximum card value wins. An equal maximum does not beat.
        int p1i = maxCardValue(playedHand2);
        int p2i = maxCardValue(currentCards2);
        if (p2i > p1i) return 1;
        return 0;
    }

    // UI components
    ImageView cardImage;
    TextView bomb2Text;
    TextView refund4Label;
    TextView refund3Label;

    // Game flags
    boolean autoPlay = false;
    int bidFour = 0;
    int actionLocked = 0;
    boolean hasWinner = false;
    String lastHandType = "";
    boolean buttonsVisible = true;

    /**
     * Shows the message on a centred label that slides 300 px right and 140 px down over 3 s, then
     * hides it.
     */
    void showTopMessage2(String message) {
        bonus3Row2Label.setText(message);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1).
        params.gravity = 17;
        bonus3Row2Label.setPadding(30, 5, 30, 5);
        bonus3Row2Label.setLayoutParams(params);
        bonus3Row2Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, 300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        // Without fill-after the label would jump back to its start at 3000 ms, before being
        // hidden.
        animSet.setFillAfter(true);
        bonus3Row2Label.startAnimation(animSet);
        // Hiding at 3500 ms leaves the label at its end point for 0.5 s. clearAnimation puts it
        // back at the origin for the next message.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus3Row2Label.setVisibility(View.INVISIBLE);
                bonus3Row2Label.clearAnimation();
            }
        }, 3500L);
    }
    TextView bomb2Label;

    /**
     * Same pattern as showTopMessage2, but the label moves 180 px left and 300 px down.
     */
    void showLeftMessage(String message) {
        bomb2Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        bomb2Label.setPadding(30, 5, 30, 5);
        bomb2Label.setLayoutParams(params);
        bomb2Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bomb2Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bomb2Label.setVisibility(View.INVISIBLE);
                bomb2Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Moves play to the given seat (1 to 4). An index of 0 or one above playerCount wraps to seat
     * 1.
     */
    public void handleTurn(int playerIndex) {
        // When flushFlag is 1 the table is left instead of starting a turn. When actionLocked is 1
        // the call does nothing.
        if(flushFlag == 1) {
            currentPlayer = 1;
            exitTable();
        } else if(actionLocked == 1) {
            return;
        } else {
            currentPlayer = playerIndex;
            if(playerIndex == 0) {
                currentPlayer = 1;
            }

            if(playerIndex > playerCount) {
                currentPlayer = 1;
            }

            // Seats are checked in order 1 to 4. The first empty hand ends the round for that
            // seat, and turnIndex is set before the hands are redrawn and the result shown.
            if(handCards.size() == 0) {
                turnIndex = 1;
                refreshHands(1);
                showResult(1);
            } else if(hand2.size() == 0) {
                turnIndex = 2;
                refreshHands(2);
                showResult(2);
            } else if(hand3.size() == 0) {
                turnIndex = 3;
                refreshHands(3);
                showResult(3);
            } else if(hand4.size() == 0) {
                turnIndex = 4;
                refreshHands(4);
                showResult(4);
            } else {
                resetTurnIndicators(currentPlayer);
                if(currentPlayer == 1) {
                    hidePassIcon(1);
                }

                if(currentPlayer == 2) {
                    hidePassIcon(2);
                }

                if(currentPlayer == 3) {
                    hidePassIcon(3);
                }

                if(currentPlayer == 4) {
                    hidePassIcon(4);
                }

                // The seat's previous cards are cleared before the check of how many seats remain
                // in playedCards.
                clearPlayerCards(currentPlayer);
                // With one seat or none left in playedCards, the game state is reset before the
                // turn goes on.
                if(playedCards.size() <= 1) {
                    resetGame();
                }

                if(currentPlayer == 1) {
                    if(playedCards.size() == 1) {
                        resetGame();
                    }

                    // Seat 1 is the one given play buttons and the instant-win prompt. A positive
                    // getHandType result opens the declare window while seat 1 still holds all 13
                    // dealt cards, so no instant win is declared once it has played.
                    showPlayButtons();
                    notifyResult(3);
                    int handType = getHandType(handCards);
                    if(handType > 0 && handCards.size() == 13) {
                        String ruleText = getRuleText(handType);
                        showDeclareWindow("Your cards qualify for " +
                        "an instant win with: " + ruleText, handType);
                    }

                    // Cleared only after seat 1 has had its first prompt.
                    firstRound = 0;
                } else {
                    hideActionButtons();
                    // Other seats act through playTurn after a delay from randomBetween(300,
                    // 2000), while the buttons stay hidden.
                    int delay = randomBetween(300, 2000);
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            playTurn();
                        }
                    }, delay);
                }
            }
        }
    }

    /**
     * Looks for a run of consecutive ranks starting at startRank and returns exactly length cards,
     * one per rank. Returns an empty list on any miss and for any length below 3 or above 13.
     */
    ArrayList findStraight(int startRank, ArrayList cards, int length) {
        // Works on a copy, so the caller's list is never changed.
        ArrayList remaining = new ArrayList(cards);
        ArrayList result = new ArrayList();
        if (length >= 3) {
            String card = findRankKey(startRank, remaining);
            // findRankKey reports "no card of this rank" with the string "None", not null.
            if (!card.equals("None")) {
                int idx = remaining.indexOf(card);
                if (idx < 0 || idx >= remaining.size()) {
                    return result;
                }
                // The found card is taken out of the copy so a later lookup cannot pick the same
                // card again.
                remaining.remove(idx);
                result.add(new String(card));
                String nextCard = findRankKey(startRank + 1, remaining);
                if (nextCard.equals("None")) {
                    result.clear();
                    return result;
                }
                idx = remaining.indexOf(nextCard);
                if (idx < 0 || idx >= remaining.size()) {
                    result.clear();
                    return result;
                }
                remaining.remove(idx);
                result.add(new String(nextCard));
                String card3 = findRankKey(startRank + 2, remaining);
                if (card3.equals("None")) {
                    result.clear();
                    return result;
                }
                idx = remaining.indexOf(card3);
                if (idx < 0 || idx >= remaining.size()) {
                    result.clear();
                    return result;
                }
                remaining.remove(idx);
                result.add(new String(card3));
                // Each nested "length != n" check extends the run by one more rank. For example,
                // length 5 from rank 3 takes one card each of ranks 3, 4, 5, 6 and 7.
                if (length != 3) {
                    String card4 = findRankKey(startRank + 3, remaining);
                    if (card4.equals("None")) {
                        result.clear();
                        return result;
                    }
                    idx = remaining.indexOf(card4);
                    if (idx < 0 || idx >= remaining.size()) {
                        result.clear();
                        return result;
                    }
                    remaining.remove(idx);
                    result.add(new String(card4));
                    if (length != 4) {
                        String card5 = findRankKey(startRank + 4, remaining);
                        if (card5.equals("None")) {
                            result.clear();
                            return result;
                        }
                        idx = remaining.indexOf(card5);
                        if (idx < 0 || idx >= remaining.size()) {
                            result.clear();
                            return result;
                        }
                        remaining.remove(idx);
                        result.add(new String(card5));
                        if (length != 5) {
                            String card6 = findRankKey(startRank + 5, remaining);
                            if (card6.equals("None")) {
                                result.clear();
                                return result;
                            }
                            idx = remaining.indexOf(card6);
                            if (idx < 0 || idx >= remaining.size()) {
                                result.clear();
                                return result;
                            }
                            remaining.remove(idx);
                            result.add(new String(card6));
                            if (length != 6) {
                                String card7 = findRankKey(startRank + 6, remaining);
                                if (card7.equals("None")) {
                                    result.clear();
                                    return result;
                                }
                                idx = remaining.indexOf(card7);
                                if (idx < 0 || idx >= remaining.size()) {
                                    result.clear();
                                    return result;
                                }
                                remaining.remove(idx);
                                result.add(new String(card7));
                                if (length != 7) {
                                    String card8 = findRankKey(startRank + 7, remaining);
                                    if (card8.equals("None")) {
                                        result.clear();
                                        return result;
                                    }
                                    idx = remaining.indexOf(card8);
                                    if (idx < 0 || idx >= remaining.size()) {
                                        result.clear();
                                        return result;
                                    }
                                    remaining.remove(idx);
                                    result.add(new String(card8));
                                    if (length != 8) {
                                        String card9 = findRankKey(startRank + 8, remaining);
                                        if (card9.equals("None")) {
                                            result.clear();
                                            return result;
                                        }
                                        idx = remaining.indexOf(card9);
                                        if (idx < 0 || idx >= remaining.size()) {
                                            result.clear();
                                            return result;
                                        }
                                        remaining.remove(idx);
                                        result.add(new String(card9));
                                        if (length != 9) {
                                            String card10 = findRankKey(startRank + 9, remaining);
                                            if (card10.equals("None")) {
                                                result.clear();
                                                return result;
                                            }
                                            idx = remaining.indexOf(card10);
                                            if (idx < 0 || idx >= remaining.size()) {
                                                result.clear();
                                                return result;
                                            }
                                            remaining.remove(idx);
                                            result.add(new String(card10));
                                            if (length != 10) {
                                                String card11 = findRankKey(startRank + 10, remaining);
                                                if (card11.equals("None")) {
                                                    result.clear();
                                                    return result;
                                                }
                                                idx = remaining.indexOf(card11);
                                                if (idx < 0 || idx >= remaining.size()) {
                                                    result.clear();
                                                    return result;
                                                }
                                                remaining.remove(idx);
                                                result.add(new String(card11));
                                                if (length != 11) {
                                                    String card12 = findRankKey(startRank + 11, remaining);
                                                    if (card12.equals("None")) {
                                                        result.clear();
                                                        return result;
                                                    }
                                                    idx = remaining.indexOf(card12);
                                                    if (idx < 0 || idx >= remaining.size()) {
                                                        result.clear();
                                                        return result;
                                                    }
                                                    remaining.remove(idx);
                                                    result.add(new String(card12));
                                                    if (length != 12) {
                                                        String card13 = findRankKey(startRank + 12, remaining);
                                                        if (card13.equals("None")) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                        idx = remaining.indexOf(card13);
                                                        if (idx < 0 || idx >= remaining.size()) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                        remaining.remove(idx);
                                                        result.add(new String(card13));
                                                        // Having reached 13 cards, any larger length cannot
                                                        // be met, so the partial run is dropped.
                                                        if (length != 13) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the run length when the sorted values climb by exactly one each step, for example
     * 3,4,5,6 gives 4. Otherwise, or for fewer than 3 cards, it returns 0.
     */
    int countSequence(ArrayList hand) {
        if (hand.size() >= 3) {
            ArrayList sorted = sortByRank(hand);
            ArrayList values = mapCardsToValues(sorted);
            // A value of 15 disqualifies the run unless all 13 cards are in it.
            if (values.size() != 13) {
                if (values.contains(15)) {
                    return 0;
                }
            }

            // Each following value must equal the previous one plus one. A repeated value such as
            // 4,4 ends the check with 0.
            int expected = (Integer) values.get(0) + 1;
            int count = 1;
            for (int i = 1; i < values.size(); ++i) {
                int current = (Integer) values.get(i);
                if (current != expected) {
                    return 0;
                }
                ++expected;
                ++count;
            }
            return count;
        } else
            return 0;
    }

    /**
     * Same motion as showTopMessage2 on bonus3Row3Label.
     */
    void showTopRightMessage(String message) {
        bonus3Row3Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        bonus3Row3Label.setPadding(30, 5, 30, 5);
        bonus3Row3Label.setLayoutParams(params);
        bonus3Row3Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, 300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bonus3Row3Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus3Row3Label.setVisibility(View.INVISIBLE);
                bonus3Row3Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Same motion as showLeftMessage on bomb2Text.
     */
    void showRightMessage(String message) {
        bomb2Text.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        bomb2Text.setPadding(30, 5, 30, 5);
        bomb2Text.setLayoutParams(params);
        bomb2Text.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bomb2Text.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bomb2Text.setVisibility(View.INVISIBLE);
                bomb2Text.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * The next seat is read before the current one is taken out of playedCards, so pickFirstCard
     * still sees the current seat.
     */
    void advanceTurn() {
        int nextPlayer = pickFirstCard();
        removeCard(currentPlayer);
        currentPlayer = nextPlayer;
        handleTurn(nextPlayer);
    }

    /**
     * Returns the first seat, checked in order 2, 3, 4, whose index equals 34. Falls back to seat
     * 2 when none match.
     */
    int findTwoCardSeat() {
        if (opponent2Index == 34) {
            return 2;
        } else if (opponent3Index == 34) {
            return 3;
        } else if (opponent4Index == 34) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Counts pairs in a run of consecutive pairs. For example 3,3,4,4,5,5 gives 3. Returns 0 for
     * fewer than 6 cards, an odd count up to 13, any value 15, or a break in the pattern.
     */
    int countPairSequence(ArrayList hand) {
        int size = hand.size();
        if (size < 6) return 0;
        if (size == 7 || size == 9 || size == 11 || size == 13) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int val2 = val1 + 1;
        int count = 0;
        int idx1 = 1;
        while (idx1 < nums.size()) {
            // At step k this checks that position 2k+1 holds the pair's second card and position
            // 2k+2 holds the next pair's first card. So v,v,v+1,v+1 passes and v,v,v+2,v+2 fails.
            if (((Integer) nums.get(idx1)).intValue() != val1) return 0;
            int idx2 = idx1 + 1;
            // The bound check lets the last pair pass without a following card to compare.
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx1 += 2;
        }
        return count;
    }

    /**
     * bidFour cycles 1, 2, 3, 1, ..., so successive messages rotate through three label positions.
     */
    void showRotatingMessage2(String message) {
        ++bidFour;
        if (bidFour > 3) {
            bidFour = 1;
        }

        switch (bidFour) {
            case 1:
                showBottomLeftMessage(message);
                break;
            case 2:
                showTopMessage3(message);
                break;
            case 3:
                showRow3Message(message);
        }
    }

    /**
     * Same motion as showLeftMessage on refund4Label.
     */
    void showTopLeftMessage(String message) {
        refund4Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        refund4Label.setPadding(30, 5, 30, 5);
        refund4Label.setLayoutParams(params);
        refund4Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        refund4Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund4Label.setVisibility(View.INVISIBLE);
                refund4Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Seats below 1 are ignored.
     */
    void removeCard(int playerIndex) {
        if (playerIndex >= 1) {
            hideTimer(playerIndex);
            highlightProfile(playerIndex);
            showPassIndicator(playerIndex);
            if (playedCards != null) {
                // Boxing to Integer selects remove(Object), so the seat number is removed as a
                // value, not as a list position. For example, seat 2 removes the element 2, not
                // the element at index 2.
                playedCards.remove(new Integer(playerIndex));
            }
        }
    }

    /**
     * Collects three cards of the given rank from a copy of the hand. If the first, second or
     * third lookup returns "None", the list comes back empty.
     */
    ArrayList findSameRankCards(int rank, ArrayList hand) {
        ArrayList remaining = new ArrayList(hand);
        ArrayList result = new ArrayList();
        int idx;
        String card1 = findRankKey(rank, remaining);
        if (!card1.equals("None")) {
            idx = remaining.indexOf(card1);
            if (idx < 0 || idx >= remaining.size()) {
                return result;
            }
            remaining.remove(idx);
            result.add(new String(card1));
        } else {
            return result;
        }

        String card2 = findRankKey(rank, remaining);
        if (card2.equals("None")) {
            result.clear();
            return result;
        }
        idx = remaining.indexOf(card2);
        if (idx >= 0 && idx < remaining.size()) {
            remaining.remove(idx);
            result.add(new String(card2));
        } else {
            result.clear();
        }

        String card3 = findRankKey(rank, remaining);
        if (card3.equals("None")) {
            result.clear();
            return result;
        }
        idx = remaining.indexOf(card3);
        if (idx >= 0 && idx < remaining.size()) {
            remaining.remove(idx);
            result.add(new String(card3));
            return result;
        }
        result.clear();
        return result;
    }

    /**
     * Only a 12-card hand of three consecutive four-of-a-kinds qualifies. For example
     * 3,3,3,3,4,4,4,4,5,5,5,5 gives 3.
     */
    int countQuadSequence(ArrayList hand) {
        if (hand.size() != 12) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int count = 0;
        int val2 = val1 + 1;
        int idx = 1;
        // Each step checks three more copies of val1 and then the first card of the next rank. It
        // advances by 4 positions.
        while (idx < nums.size()) {
            if (((Integer) nums.get(idx)).intValue() != val1) return 0;
            int idx2 = idx + 1;
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val1) return 0;
            int idx3 = idx + 2;
            if (idx3 < nums.size() && (Integer) nums.get(idx3) != val1) return 0;
            int idx4 = idx + 3;
            if (idx4 < nums.size() && (Integer) nums.get(idx4) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx += 4;
        }
        return count;
    }

    /**
     * Moves 300 px left and 140 px down, with the same timing as the other labels.
     */
    void showBottomLeftMessage(String message) {
        refund3Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        refund3Label.setPadding(30, 5, 30, 5);
        refund3Label.setLayoutParams(params);
        refund3Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        refund3Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund3Label.setVisibility(View.INVISIBLE);
                refund3Label.clearAnimation();
            }
        }, 3500L);
    }

    public void showControlButtons() {
        Button sortBtn = (Button) findViewById(R.id.sortBtn);
        sortBtn.setVisibility(View.VISIBLE);
        Button clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setVisibility(View.VISIBLE);
        Button resyncBtn = (Button) findViewById(R.id.resyncBtn);
        resyncBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Scales by the physical horizontal density xdpi/160, not the bucketed density. For example,
     * xdpi 320 maps 10 dp to 20 px.
     */
    public int dpToPixels(int dp) {
        float scale = getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round((float) dp * scale);
    }

    /**
     * Builds a run of triples starting at startRank. Only lengths 1, 3 and 4 can return cards:
     * length 2 and lengths above 4 fall through to the clear below.
     */
    ArrayList findSameKind(int startRank, ArrayList hand, int length) {
        ArrayList remaining = new ArrayList();
        ArrayList result = new ArrayList();
        // Each triple is looked up in the full hand. The ranks differ, so the triples cannot share
        // a card.
        ArrayList triple1 = findSameRankCards(startRank, hand);
        if (triple1.size() != 3) {
            triple1.clear();
            return triple1;
        }

        result.add(new String((String) triple1.get(0)));
        result.add(new String((String) triple1.get(1)));
        result.add(new String((String) triple1.get(2)));
        triple1.clear();

        if (length != 1) {
            ArrayList triple2 = findSameRankCards(startRank + 1, hand);
            if (triple2.size() != 3) {
                triple2.clear();
                return triple2;
            }
            result.add(new String((String) triple2.get(0)));
            result.add(new String((String) triple2.get(1)));
            result.add(new String((String) triple2.get(2)));
            triple2.clear();

            ArrayList triple3 = findSameRankCards(startRank + 2, hand);
            if (triple3.size() != 3) {
                triple3.clear();
                return triple3;
            }
            result.add(new String((String) triple3.get(0)));
            result.add(new String((String) triple3.get(1)));
            result.add(new String((String) triple3.get(2)));
            triple3.clear();

            if (length != 3) {
                ArrayList triple4 = findSameRankCards(startRank + 3, hand);
                if (triple4.size() != 3) {
                    triple4.clear();
                    return triple4;
                }
                result.add(new String((String) triple4.get(0)));
                result.add(new String((String) triple4.get(1)));
                result.add(new String((String) triple4.get(2)));
                triple4.clear();

                // Reached for every length other than 1, 3 and 4 after four triples were gathered.
                if (length != 4) {
                    result.clear();
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Counts triples in a run of consecutive triples. For example 3,3,3,4,4,4,5,5,5 gives 3. Sizes
     * under 9 and sizes 10, 11 and 13 return 0 at once.
     */
    int countTripleSequence(ArrayList hand) {
        int size = hand.size();
        if (size < 9) return 0;
        if (size == 10 || size == 11 || size == 13) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int count = 0;
        int val2 = val1 + 1;
        int idx = 1;
        // Each step checks two more copies of val1 and the first card of val1+1. It advances by 3
        // positions.
        while (idx < nums.size()) {
            if (((Integer) nums.get(idx)).intValue() != val1) return 0;
            int idx2 = idx + 1;
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val1) return 0;
            int idx3 = idx + 2;
            if (idx3 < nums.size() && (Integer) nums.get(idx3) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx += 3;
        }
        return count;
    }
    int[] bombFrameIds = null;

    int[] bombFrameIds2 = null;

    int[] bomb2FrameIds = null;
	String lastPlay;
	String	lastPlayText;
   
	   ArrayList opponentPool3 = null;
	 int lastPlayer = 0;
	private PopupWindow declareWindow = null;
	ArrayList  bombBitmaps = null;
	ArrayList  bombFrames2 = null;

	/** Rank of each card, used to find the lowest card of a hand. */
	Map cardRanks = new HashMap();
	Map cardInfo = new HashMap();
	Map cardViews = new HashMap();

	public void loadScreenOption()
	{
	    // Mode 0 is private storage, and gameId stays 1 when screenO was never saved.
	    SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage", 0);
	    gameId = settings.getLong("screenO", 1);
	}
	
	/**
	 * Describes an opponent by name, image resource name and three chat lines. value equals the
	 * entry's position in chatLines, and the opponent pools hold these positions.
	 */
	public class Card
	{
		public String cardName = "";
		public String cardCode = "";
		public String imageName = "";
		public int value = 0;
		public String greeting = "";
		public String description = "";
		public Card(String		paramCardName,
					String		paramImageName,
					String		paramGreeting, 
					String		paramCardCode,
					String		paramDescription,
					int			paramCardValue) {
			cardName = new String(paramCardName);
			imageName =  new String(paramImageName);
			greeting =  new String(paramGreeting);
			cardCode =  new String(paramCardCode);
			description = new String(paramDescription);
			value = paramCardValue;
		}
	}

	/**
	 * Show top message.
	 * 
	 * @param message
	 *            - the message.
	 */
	void showTopMessage3(String message) {
		bonus4Row2Label.setText(message);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		bonus4Row2Label.setPadding(30, 5, 30, 5);
		bonus4Row2Label.setLayoutParams(lp);
		bonus4Row2Label.setVisibility(View.VISIBLE);

		// The label moves 300 px left and 140 px down over 3 s. fillAfter holds it at the end
		// point until the 3.5 s hide. clearAnimation then resets it, so the next message starts
		// from the centre.
		Animation move = new TranslateAnimation(0, -300, 0, 140);
		move.setDuration(3000);

		AnimationSet anim = new AnimationSet(false);
		anim.addAnimation(move);
		anim.setFillAfter(true);

		bonus4Row2Label.startAnimation(anim);

		uiHandler.postDelayed(new Runnable() {
			public void run() {
				bonus4Row2Label.setVisibility(View.INVISIBLE);
				bonus4Row2Label.clearAnimation();
			}
		}, 3500);
	}
	
	/**
	 * Shows the submit and pass buttons.
	 */
	public void showPlayButtons() {
		final Button btn = (Button) findViewById(R.id.submitCardsBtn);
		btn.setVisibility(View.VISIBLE);

		final Button btn2 = (Button) findViewById(R.id.passCardsBtn);
		btn2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the player holding the lowest ranked card, limited to the
	 * players at the table.
	 */
    public int getLeadPlayerIndex() {
        int leadIndex = 1;
        int d1 = minRank(handCards);
        int d2 = minRank(hand2);
        int d3 = minRank(hand3);
        int d4 = minRank(hand4);
        // Only a strictly lowest rank moves the lead away from player 1, so ties stay with player
        // 1. For example, ranks 5, 3, 3 and 9 give player 1, because neither 3 is below the other.
        // A null hand ranks 99 and never leads.
        if (d2 < d3 && d2 < d4 && d2 < d1)
                leadIndex = 2;

        if (d3 < d4 && d3 < d1 && d3 < d2)
                leadIndex = 3;

        if (d4 < d1 && d4 < d2 && d4 < d3)
                leadIndex = 4;

        // A lead seat beyond the players at the table falls back to player 1. With two players,
        // seats 3 and 4 are both dropped.
        if (playerCount < 3 && leadIndex > 2)
                leadIndex = 1;
        else if (playerCount < 4 && leadIndex > 3)
                leadIndex = 1;

        return leadIndex;
}

	/**
	 * Show message on the second label.
	 * 
	 * @param message
	 *            - the message.
	 */
	void showRow3Message(String message) {
		bonus4Row3Label.setText(message);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		bonus4Row3Label.setPadding(30, 5, 30, 5);
		bonus4Row3Label.setLayoutParams(lp);
		bonus4Row3Label.setVisibility(View.VISIBLE);

		// The timing matches showTopMessage3: a 3 s move, then the label is hidden 0.5 s after it
		// ends.
		Animation move = new TranslateAnimation(0, -300, 0, 140);
		move.setDuration(3000);

		AnimationSet anim = new AnimationSet(false);
		anim.addAnimation(move);
		anim.setFillAfter(true);

		bonus4Row3Label.startAnimation(anim);

		uiHandler.postDelayed(new Runnable() {
			public void run() {
				bonus4Row3Label.setVisibility(View.INVISIBLE);
				bonus4Row3Label.clearAnimation();
			}
		}, 3500);
	}
	
	void updateCountdown() {
		try {
			
			// canPlay is a one-shot flag, so animations load only on the first call to this method
			// or playBackAnimation.
			if ( canPlay )
			{
				canPlay = false;
				this.loadAnimations();
			}
				
		if ( this.glowAnimation == null )
		{
			notifyResult(5);
			return;
		}

		if (glowAnimation.isRunning()) {
			
			// Cards are dealt only while the glow runs and one of two cases holds. The wide case
			// needs passCount2 not 1, popupWidth over 800 and more than 1100 ms. The autoplay case
			// needs autoPlay on and at most 1000 ms. For example, 1050 ms with autoPlay on and
			// popupWidth 600 plays the back animation.
			if (passCount2 != 1 && popupWidth > 800
					&& elapsedMillis > (long) 1100) {
				this.playDealAnimation();
			} else if (elapsedMillis > (long) 1000 || !autoPlay) {
				this.playBackAnimation();
			} else {
				this.playDealAnimation();
			}
		} else {
			this.playBackAnimation();
		}
		}
		catch ( java.lang.OutOfMemoryError e )
		{
			// Running out of memory while loading or starting frames still reports result 5, so
			// the game moves on without the animation.
			notifyResult(5);
		}
	}

	 void measureFirstCardWidth()
	{
		ImageView imageView = (ImageView) findViewById(R.id.p1facecard1);
		int visibility = View.INVISIBLE;
		if ( imageView.getVisibility() == View.VISIBLE )
		{
			visibility = View.VISIBLE;
		}
		
		// the card has to be visible while its width is read
		if ( visibility == View.INVISIBLE )
			imageView.setVisibility(View.VISIBLE);
		// getWidth is 0 until the view has been laid out, so this must run after the first layout
		// pass.
		int w = imageView.getWidth();

		cardOffset = dpToPx(w);

		// Only VISIBLE is remembered, so a card that was GONE is left INVISIBLE.
		if ( visibility == View.INVISIBLE )
			imageView.setVisibility(View.INVISIBLE);
	}

	int findPlayerWithFewCards() {
		for (int i = 0; i < playedCards.size(); i++) {
			int code = (Integer) playedCards.get(i);

			// Only the entry's own code is compared with currentPlayer. Hands reached by falling
			// through are checked whoever holds them.
			if (code == currentPlayer) {
				continue;
			}

			// the cases fall through, so the players after this one are checked too
			switch (code) {
			// A code of 3 checks hands 3 and 4 only, and a code of 1 checks all four. The first
			// hand with at most one card wins, and 0 means none was found.
			case 1:
				if (handCards.size() <= 1)
					return 1;

			case 2:

				if (hand2.size() <= 1)
					return 2;

			case 3:

				if (hand3.size() <= 1)
					return 3;

			case 4:

				if (hand4.size() <= 1)
					return 4;
				break;

			default:
				break;
			}
		}

		return 0;

	}
	
	ArrayList nonEmptyList(String[] allWords) {
		ArrayList array = new ArrayList();
		for (int i = 0; i < allWords.length; i++) {
			// Order is kept and only exact empty strings are dropped; a null element throws.
			if (!allWords[i].equals("")) {
				array.add(allWords[i]);
			}
		}

		return array;
	}

	void layoutBackCards(int cardCount)
	{
	     // Each card adds 11 px to a base of 35. 13 cards give 178, the full area, with margin 0.
	     // 10 cards give 145 and a margin of (178 - 145) / 2 = 16. More than 13 cards make the
	     // margin negative.
	     int diff = cardCount*11+35;
		
		showP1BackCards(cardCount);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout linearLayout = (FrameLayout)findViewById(R.id.p1backcards);
  		// center the back cards in the 178 px wide area
  		lp.leftMargin = (int)((178 - diff)/2);
  		
  		// The width is forced only when passCount2 is 1; otherwise the layout keeps wrapping its
  		// content.
  		if ( passCount2 == 1 )
  	  		lp.width = diff;
  		
  		linearLayout.setLayoutParams(lp);
  		
  		linearLayout.postInvalidate();
  		linearLayout.invalidate();
  		
  		linearLayout.setVisibility(View.VISIBLE);
	}
	
	void playBackAnimation()
	{
		if ( canPlay )
		{
			canPlay = false;
			this.loadAnimations();
		}
			
		
		if ( this.glowAnimation == null )
		{
			notifyResult(5);
			return;
		}
		
		cardImageLeft.setVisibility(View.VISIBLE);
		// AnimationDrawable.start does nothing while the animation is already running, so it is
		// stopped first to replay from the first frame.
		glowAnimation.stop();
		glowAnimation.start();
		
		// The result is reported after 1 s, while the image stays on screen until 3 s.
		uiHandler.postDelayed(new Runnable() {
			public void run()
			{
				notifyResult(5);
			}
		},
		1000);


		uiHandler.postDelayed(new Runnable() {
			public void run() {
				cardImageLeft.setVisibility(View.INVISIBLE);
				glowAnimation.stop();
			}
		}, 3000);
	}

	/**
	 * Returns the lowest rank among the given cards, or 99 if there are none.
	 */
	public int minRank(ArrayList cards) {
		int lowest = 99;
		if (cards == null) {
			return 99;
		}
		for (int i = 0; i < cards.size(); i++) {
			// Every card in the list needs an entry in cardRankValues. A missing one unboxes null and
			// throws NullPointerException.
			int rank = (Integer) cardRankValues.get(cards.get(i));
			if (rank < lowest) {
				lowest = rank;
			}
		}
		return lowest;
	}
	
	 int findPlayerWithTwoCards() {
		for (int i = 0; i < playedCards.size(); i++) {
			int code = (Integer) playedCards.get(i);

			if (code == currentPlayer) {
				continue;
			}

			// the cases fall through, so the players after this one are checked too
			switch (code) {
			// This is the same walk as findPlayerWithFewCards but for exactly two cards, and case
			// 4 falls into default. 0 means no such player.
			case 1:
				if (handCards.size() == 2)
				
				return 1;

			case 2:

				if (hand2.size() == 2)
				
				return 2;

			case 3:

				if (hand3.size() == 2)
					
					return 3;

			case 4:

				if (hand4.size() == 2)
					
					return 4;

			default:
				break;
			}
		}

		return 0;

	}
                                                                                 
	
	/**
	 * Picks random opponents for the table and shows their names and pictures.
	 * 
	 * @param mode - selects the pool of opponents.
	 * @param playerCountParam - the number of players at the table.
	 */
	public void assignOpponents(int mode, int playerCountParam) {
		
		// The list is built once per activity. Each entry's value matches its list position, which
		// the pools use as indices.
		if ( this.chatLines == null )
		{
			this.chatLines =  new ArrayList();
			chatLines.add(new Card("Lexxi", "lexxi", "Sorry, keep trying :)", "Only in your dreams", "Did you still want my phone number?", 0));
			chatLines.add(new Card("Alexa", "alexa", "Hunny do you like being on the bottom?", "Oh you must be white like me hehehe", "Did you lose so that you can see me jump?", 1));
			chatLines.add(new Card("Sakura", "sakura", "Keep trying dear =)", "Dear, it must be cold where you are...", "It is ok, we all can't win.", 2));
			chatLines.add(new Card("Mayu", "mayu", "Do you love me?", "I am really good huh?", "I will get you up!", 3));
			chatLines.add(new Card("Jenny", "jenny", "I hope you are having fun like me :)", "Hi, my name is Jenny :=)", "Oops, I did it again!", 4));
			chatLines.add(new Card("Angie", "angie", "Hunny it is ok you lost, just keep smiling for me =)", "It was really nice of you to play bad. I like bad boys.", "Hunny will you miss me?", 5));
			chatLines.add(new Card("Chef", "chef", "I like to chop chop chop!", "Do you smell what the chef is cooking?", "Winning makes me hungry for Sushi!", 6));
			chatLines.add(new Card("Cindy", "cindy", "Hunny, you need to practive more.", "Hunny, the object of the game is to win...", "Hunny, i am too good for you, sorry.", 7));
			chatLines.add(new Card("David", "david", "Anyone else want some?", "Come back when you are man enough to play me.", "I am too good.", 8));
			chatLines.add(new Card("Elysa", "elysa", "is your love for real?", "Sorry dear, please try again.", "Was I too hard on you?", 9));
			chatLines.add(new Card("Finnia", "finnia", "You need more practice.. i hardly ever win...", "Dont stop trying hunny", "Lets have some more fun...", 10));
			chatLines.add(new Card("Gretchen", "gretchen", "Blondes always have more fun. Sorry", "Wow, I win again. Sorry hunny.", "Do you like my hair?", 11));
			chatLines.add(new Card("TrueStarr32", "truestarr32", "What a boss!", "Hope you are having fun.", "Just for fun!", 12));
			chatLines.add(new Card("Joanne", "joanne", "Thanks for your chips.", "It is my lucky day today!", "I wonder if you will ever win one...", 13));
			chatLines.add(new Card("Joanne", "joanne", "Thanks for your chips.", "It is my lucky day today!", "I wonder if you will ever win one...", 14));
			chatLines.add(new Card("Kimmy", "kimmy", "Wow I love winning so much!", "You must have looked at my dress too much.", "Dont stop baby!", 15));
			chatLines.add(new Card("Kitty", "kitty", "Meoowwwww...", "Hunny that wasnt even close, try harder next time!", "Do you like kittens?", 16));
			chatLines.add(new Card("Lana", "lana", "Me gusta sus dinero chips", "Vamos muy bueno, fiesta time", "Gracias! Buena suerte!", 17));
			chatLines.add(new Card("Quynh", "quynh", "Well someone had to lose, too bad for you :)", "You cant win my heart if you cant win a game...", "Lets go eat some pho so you can feel better about losing.", 18));
			
			chatLines.add(new Card("Linh", "linh", "I win so much.. thank you.", "Cai net danh chet cia dep", "Co chi lam quan, co gan lam giau", 19));
			chatLines.add(new Card("Lisa", "lisa", "It is true, blondes do have more fun!", "You lost to a blonde? =)", "Lets have some fun tonight!", 20));
			chatLines.add(new Card("Long Nhu", "longnhu", "Will you be my hero?", "Have you seen my love Yang Guo?", "In your dreams you can win.", 21));
			chatLines.add(new Card("Michael", "michael", "Anyone else want some?", "Hua xa tu nhien huong", "Good wine need no bush", 22));
			chatLines.add(new Card("Michelle", "michelle", "Meo mo co hon khong", "Come fly with me!", "Phi thuong bat phu", 23));
			chatLines.add(new Card("Ngoc", "ngoc", "Anh co yeu em khong?", "choi oi, toi thang nhieu qua!", "Ban khoe khong? ", 24));
			chatLines.add(new Card("Phuong", "phuong", "Sinh nghe tu nghiep", "Ban muon di an khong?", "Treo cao, te nang ", 25));
			chatLines.add(new Card("Suzy", "suzy", "Want to see my apples?", "How do you like my apples?", "Excuse me, but are you man enough to play with me?", 26));
			chatLines.add(new Card("Tami", "tami", "Thats right, the B is back!", "It was not even close!", "I love mysterious men.", 27));
			chatLines.add(new Card("Thao", "thao", "Everything counts in large amounts", "Jeg onsker at spille med en rigtig mand", "Are you man enough to play with me?", 28));

			chatLines.add(new Card("Vinh", "vinh", "Im just about that action, Boss!", "Im going beast mode!", "Bow down to my greatness!", 29));
			chatLines.add(new Card("Tonya", "tonya", "How do we get those diamonds down again?", "Close your eyes and feel my paradise!", "I am so pretty like a rose.", 30));
			chatLines.add(new Card("Topgun", "topgun", "Im not just a token white boy!", "Bro, they dont call me Top Gun for nothin", "Boom, outta here!", 31));
			chatLines.add(new Card("Vivi", "vivi", "In every heart there is a flame!", "Close your eyes, give me your hand, can you feel my heart beating?", "Cua thein, tra dia", 32));
			chatLines.add(new Card("Tien Len Dai Ca", "tommy", "Better luck next time!", "Sometimes, you need to take risks!", "Disappointment", 33));
			chatLines.add(new Card("Tien Len Master", "master", "You can not see the forest for the trees, but onlookers see the whole game!", "Water that is flowing is not unflowing.", "I am still looking for the One.", 34));
			chatLines.add(new Card("Zhao", "zhao", "Oh gosh, I won again.", "Im ready to have some fun!", "Keep trying, never give up!", 35));
			
			chatLines.add(new Card("Yang", "yang", "Dao am the one", "My sword is too big for you!", "Have you seen my love Long Nhu?", 36));
			chatLines.add(new Card("Hanna", "hanna", "It is going to be a find day!", "Am I always on your mind.", "Do you miss me?", 37));
			chatLines.add(new Card("Ann", "ann", "Hmmmm.... I am good huh?", "Open your heart and your wallet =)", "Do you have a secret to tell me?", 38));
		}
		
		ArrayList  opponentsPool = null;
		
		if ( mode == 1 )
		{
			if ( this.selectedCards == null )
			{
				this.selectedCards = new  ArrayList();
				selectedCards.add(1);
				selectedCards.add(2);
				selectedCards.add(3);
				selectedCards.add(4);
				selectedCards.add(5);
				selectedCards.add(6);
				selectedCards.add(7);
				selectedCards.add(8);
				selectedCards.add(9);
				selectedCards.add(10);
				selectedCards.add(11);
				selectedCards.add(12);
				selectedCards.add(13);
				selectedCards.add(15);
				selectedCards.add(16);
				selectedCards.add(17);
				selectedCards.add(18);
				selectedCards.add(19);
				selectedCards.add(20);
				selectedCards.add(35);
				selectedCards.add(36);
				selectedCards.add(37);
			}
			
			// The cached pool is copied so that the removals below never shrink it for later
			// calls.
			opponentsPool  = new ArrayList(this.selectedCards);
		}
		else if ( mode == 2 )
		{
			if ( this.lastPlayed == null )
			{
				this.lastPlayed = new  ArrayList();
				lastPlayed.add(1);
				lastPlayed.add(2);
				lastPlayed.add(3);
				lastPlayed.add(4);
				lastPlayed.add(5);
				lastPlayed.add(6);
				lastPlayed.add(7);
				lastPlayed.add(8);
				lastPlayed.add(9);
				lastPlayed.add(10);
				lastPlayed.add(11);
				lastPlayed.add(12);
				lastPlayed.add(13);
				lastPlayed.add(15);
				lastPlayed.add(16);
				lastPlayed.add(17);
				lastPlayed.add(18);
				lastPlayed.add(19);
				lastPlayed.add(20);

				lastPlayed.add(21);
				lastPlayed.add(22);
				lastPlayed.add(23);
				lastPlayed.add(24);
				lastPlayed.add(25);
				lastPlayed.add(26);	
				lastPlayed.add(27);
				lastPlayed.add(35);	
				lastPlayed.add(36);
				lastPlayed.add(37);
			}
			
			opponentsPool  = new ArrayList(this.lastPlayed);
		}
		else if ( mode == 3 )
		{
			if ( this.opponentPool3 == null )
			{
				this.opponentPool3 = new  ArrayList();
				opponentPool3.add(10);
				opponentPool3.add(11);
				opponentPool3.add(12);
				opponentPool3.add(13);
				opponentPool3.add(15);
				opponentPool3.add(16);
				opponentPool3.add(17);
				opponentPool3.add(18);
				opponentPool3.add(19);
				opponentPool3.add(20);

				opponentPool3.add(21);
				opponentPool3.add(22);
				opponentPool3.add(23);
				opponentPool3.add(24);
				opponentPool3.add(25);
				opponentPool3.add(26);	
				
				opponentPool3.add(27);
				opponentPool3.add(28);
				opponentPool3.add(29);
				opponentPool3.add(30);
				opponentPool3.add(31);
				opponentPool3.add(32);

				opponentPool3.add(33);
				
				// The pool is built once and cached, so entry 34 depends only on endTime at the
				// first mode 3 call. Later changes to endTime neither add nor drop it.
				if ( endTime > 1000 )
					opponentPool3.add(34);
				opponentPool3.add(35);
							
			}
			
			opponentsPool  = new ArrayList(this.opponentPool3);
		}

		// Any mode other than 1, 2 or 3 reuses the mode 2 pool, which exists only after a mode 2
		// call has built it.
		if (opponentsPool == null)
		{
			opponentsPool = new  ArrayList(this.lastPlayed); 
		}
		
		Random aRandomGenerator = new Random();
		int index2 = aRandomGenerator.nextInt(opponentsPool.size());
		if ( index2 >= opponentsPool.size() )
		{
			index2 = aRandomGenerator.nextInt(opponentsPool.size() - 1);
		}
		
		int index34 = (Integer)opponentsPool.get(index2);
		opponentsPool.remove(index2);
		
		
		// An entry past the end of chatLines is replaced by a random valid index.
		if ( index34 >= chatLines.size() )
		{
			index34 = aRandomGenerator.nextInt(chatLines.size() - 1);
		}
		this.opponent2Index = index34;
		
		Card chatLine = (Card)chatLines.get(index34);
		int drawableId = SingleGameTable.getDrawableId(this, chatLine.imageName);
         ((ImageView)findViewById(R.id.profile2)).setImageResource(drawableId);
  		((TextView)findViewById(R.id.txtPlayer2)).setText(chatLine.cardName);
		name2 = chatLine.cardName;
  		if ( playerCountParam >= 3 )
       {
  	  		// The next opponent is taken from the same position in the shortened pool, so it is
  	  		// the entry that slid into the removed slot. Only when the removed entry was the last
  	  		// one is a new position drawn. Removal keeps the picked opponents distinct.
  	  		if ( index2 >= opponentsPool.size() )
  			{
  	  			index2 = aRandomGenerator.nextInt(opponentsPool.size() - 1);
  			}
  	  		
  	  		
  	  		int index35 = (Integer)opponentsPool.get(index2);
  	  		opponentsPool.remove(index2);
  	  		
  			if ( index35 >= chatLines.size() )
  			{
  				index35 = aRandomGenerator.nextInt(chatLines.size() - 1);
  			}
  			this.opponent3Index = index35;
  			chatLine = (Card)chatLines.get(index35);
			drawableId = SingleGameTable.getDrawableId(this, chatLine.imageName);
			((ImageView)findViewById(R.id.profile3)).setImageResource(drawableId);
			((TextView)findViewById(R.id.txtPlayer3)).setText(chatLine.cardName);
			name3 = chatLine.cardName;
       }
  		
  		else
  		{
  			// -1 marks an empty seat.
  			this.opponent3Index = -1;
  			((ImageView)findViewById(R.id.profile3)).setVisibility(View.INVISIBLE);
  			((TextView)findViewById(R.id.txtPlayer3)).setText("");
  			name3 = "";
  		}
  		
  		if ( playerCountParam >= 4 )
  	       {
  	  		if ( index2 >= opponentsPool.size() )
  			{
  	  			index2 = aRandomGenerator.nextInt(opponentsPool.size() - 1);
  			}
  	  		
  	  		
  	  		int index36 = (Integer)opponentsPool.get(index2);
  	  		opponentsPool.remove(index2);
  	  		
  			if ( index36 >= chatLines.size() )
  			{
  				index36 = aRandomGenerator.nextInt(chatLines.size() - 1);
  			}
  			this.opponent4Index = index36;
  			chatLine = (Card)chatLines.get(index36);
			drawableId = SingleGameTable.getDrawableId(this, chatLine.imageName);
			((ImageView)findViewById(R.id.profile4)).setImageResource(drawableId);
	     	((TextView)findViewById(R.id.txtPlayer4)).setText(chatLine.cardName);
			name4 = chatLine.cardName;
	       }
  		else
  		{
  			this.opponent4Index = -1;
  			((ImageView)findViewById(R.id.profile4)).setVisibility(View.INVISIBLE);
  		    ((TextView)findViewById(R.id.txtPlayer4)).setText("");
  			name4 = "";
  		}
  		lastPlayText = "You";
	}
	 TextView topPlayerText;
	 TextView rightPlayerText;
	 TextView cardCountText1;
	 TextView cardCountText2;
	 int screenWidth;
	 TextView cardCountText3;
	 int screenHeight;
	 TextView cardCountText4;
	 String playerName;
	 TextView scoreFrame;
	 int humanPlayerCount = 4;
	 
	 int popWidth = 0;
	 int popHeight = 0;
	 
	 boolean doAutoPlay = false;
	 
	 String readyText = "";
		 
	 ArrayList bonus2Bitmaps = null;
	 
	 int bidOne = 0;
	 int bidTwo = 0;
	 
	 int bombCount1 = 0;
	 int bombCount2 = 0;
	 int bombCount3 = 0;
	
	 boolean isDealing = false;
	 
	boolean canSubmit = true;
	 private PopupWindow youlosePopup=null;
	 private PopupWindow youwinPopup=null;

	
	void showBackCardsP2(int count){
		showP2BackCards(count);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		FrameLayout builderBackCard =(FrameLayout) findViewById(R.id.p2backcards);
		// Width grows by 11 per card on a 35 base, and the strip is centred in 178. For 13 cards
		// the width is 178 and the margin 0; for 5 cards the width is 90 and the margin 44. More
		// than 13 cards gives a negative margin.
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		// The width is fixed only when passCount2 is 1; otherwise it stays WRAP_CONTENT.
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderBackCard.setLayoutParams(layoutParams);
		builderBackCard.postInvalidate();
		builderBackCard.invalidate();
		builderBackCard.setVisibility(View.VISIBLE);
	}
	void playDealAnimation(){
		
		// canSubmit makes updateTigerAnimation run once until something sets the flag back to
		// true.
		if(canSubmit){
			canSubmit = false;
			
			updateTigerAnimation();
			
		}
		
		bombBadgeView.setVisibility(ImageView.VISIBLE);

		if(dealAnimation!=null){
			// AnimationDrawable.start does nothing while the animation is already running, so it
			// is stopped first to replay from the first frame.
			dealAnimation.stop();
			dealAnimation.start();
	
			
			// The sound plays at 1s. At 3s the badge is hidden and the animation stopped. Both run
			// on the UI thread through uiHandler.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					 notifyResult(5);//sound
					}
	        }, 1000);

			uiHandler.postDelayed(new Runnable() {
				public void run() {
					
					bombBadgeView.setVisibility(ImageView.INVISIBLE);
					
					dealAnimation.stop();
					
					}
	        }, 3000);
			
		
		}else{
			notifyResult(5);//sound
		}
		return;
	}
	
	
	//******* PICK COMBINATIONS ********
int indexOfBestPlay (ArrayList c){
	int a = 0; // location of low value final hand
	
	//check empty 
	if(c.size() == 0)
		return -1;
	
	if(c.size() == 1)
		return 0;
	
	int handTotal = 9999;
	for (int i = 0; i < c.size();i++){
		// Each entry has the form "type|card|card...". The first token is the combination type and
		// is dropped before scoring.
		String [] commaSeparated = ((String)c.get(i)).split("\\|");
		ArrayList finalHand = nonEmptyList(commaSeparated);

		//remove first element has value type of combination
		finalHand.remove(0);
		int finalTotal = sumPoints(finalHand);
		// Strict less-than keeps the earliest entry on equal totals. A list of one is returned as
		// 0 without being parsed.
		if(finalTotal < handTotal){
			handTotal = finalTotal;
			a = i;
		}
	}
	
	return a;
}	


	
	int isFlushHand(ArrayList handCards){
	
		if(handCards == null)
		 return 0;
	
		if(handCards.size() != 13)
			return 0;
		
		//check RED
		int redCount = 0;
		
		//check BLACK
		int blackCount = 0;
		
		for (int j = 0; j < 13 ;j++){
			String key = ((String)handCards.get(j));	
			
			// Suit is read from the letter in the key: h or d count red, s or c count black. Only
			// a full 13-card hand of one colour returns 1.
			if(key.contains("h") || key.contains("d")){
				redCount = redCount+1;
			}
			else if(key.contains("s") || key.contains("c")){
				blackCount = blackCount+1;
			}
		}
		
		if(redCount ==  13  || blackCount ==  13  ){
			return 1;
		}
		
		return 0;
	}

	 public void resetTurnIndicators(int turn){
		 
		 // All four timers are hidden before one is shown, so at most one is visible.
		 hideTimer(1);
		 hideTimer(2);
		 hideTimer(3);
		 hideTimer(4);

		 showTurnTimer(turn);
	 }

	
	void showBackCardsP3(int count){
		showP3BackCards(count);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		FrameLayout builderBackCard =(FrameLayout) findViewById(R.id.p3backcards);
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderBackCard.setLayoutParams(layoutParams);
		builderBackCard.postInvalidate();
		builderBackCard.invalidate();
		builderBackCard.setVisibility(View.VISIBLE);
		
	}
	public void showTurnTimer(int timePlayer){
		TextView tv = null;
		ImageView passView = null;
		
		if(timePlayer == 1){
			tv=(TextView)findViewById(R.id.timer1);
			passView =(ImageView)findViewById(R.id.pass1);
			 
		}else if(timePlayer == 2){
			tv=(TextView)findViewById(R.id.timer2);
			passView =(ImageView)findViewById(R.id.pass2);
		}else if(timePlayer == 3){
			tv=(TextView)findViewById(R.id.timer3);
			passView =(ImageView)findViewById(R.id.pass3);
		}else if(timePlayer == 4){
			tv=(TextView)findViewById(R.id.timer4);
			passView =(ImageView)findViewById(R.id.pass4);
		}
		else
			return;
		
		tv.setVisibility(View.VISIBLE);
		passView.setVisibility(View.GONE);
	}
	int indexOfLowestCount(ArrayList c){
		int a = 0; // location of low value final hand
		
		//check empty 
		if(c.size() == 0)
			return -1;
		
		if(c.size() == 1)
			return 0;
		
		int handCount = 9999;
		for (int i = 0; i < c.size();i++){
			String [] commaSeparated = ((String)c.get(i)).split("\\|");
			ArrayList finalHand = nonEmptyList(commaSeparated);

			//the combination type must be a number
			Integer.parseInt(commaSeparated[0]);

			//remove first element has value type of combination
			finalHand.remove(0);

			int finalTotal = comboScore(finalHand);
			if(finalTotal < handCount){
				handCount = finalTotal;
				a = i;
			}
		}
		
		return a;
	}
	

	
	int findComboIndex(ArrayList c,int comboType){
		
		int minIndex = -1;
		
		// Each name must be present in comboTypes, or unboxing the null lookup throws before any
		// search.
		int pair3 = ((Integer) comboTypes.get("3 Pairs Straight")).intValue();
		int four  =  ((Integer) comboTypes.get("Four Of A Kind")).intValue(); 
		int pair4 =  ((Integer) comboTypes.get("4 Pairs Straight")).intValue(); 
		int pair5 =  ((Integer) comboTypes.get("5 Pairs Straight")).intValue(); 
		
		// comboType 0..3 selects 3 pairs straight, four of a kind, 4 pairs straight, 5 pairs
		// straight. It returns the first match, or -1 for no match or any other comboType.
		if(comboType == 0){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair3){
					return i;
				}
			}
		}else if(comboType == 1){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == four){
					return i;
				}
			}
		}
		else if(comboType == 2){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair4){
					return i;
				}
			}
		}else if(comboType == 3){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair5){
					return i;
				}
			}
		}
				
		return minIndex;
	}
	
	void resetGame(){

		hideProfileBlack(1);
		hideProfileBlack(2);
		hideProfileBlack(3);
		hideProfileBlack(4);
		
		this.hidePassIcons();
		
		clickCount = 0;
		
		bidOne = 0;
		bidTwo = 0;
		bidThree  =0;
		bidFour =0;
		messageSlot = 0;
		lossCount = 0;
		buildVersionFlag = 0;
		bonusCount = 0;
		 
		 bombCount1 = 0;
		 bombCount2 = 0;
		 bombCount3 = 0;
		 bombCount4 = 0;
		 multiplierStep = 0;
		 handSize = 0;
		 bonusAmount = 0;
		 animStepOne = 0;
		 animStepTwo = 0;
		 animStepThree = 0;
		 animStepFour = 0;
		 
		
		if(currentCards != null)
			currentCards.clear();
		
		if(playedCards == null)
			playedCards =new ArrayList();
		else
			playedCards.clear();
		
		
		// Player numbers are stored as boxed Integers. Players 1 and 2 always take part; 3 and 4
		// are added only for larger humanPlayerCount.
		playedCards.add(1);
		playedCards.add(2);
		
		if(humanPlayerCount > 2)
			playedCards.add(3);
		
		if(humanPlayerCount > 3)
			playedCards.add(4);
		
		
		//reset player hands
		clearPlayerCards(1);
		clearPlayerCards(2);
		clearPlayerCards(3);
		clearPlayerCards(4);

	}
	void showBackCardsP4(int count){
		
		showPlayer4BackCards(count);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		View builderDisCard = (FrameLayout) findViewById(R.id.p4backcards);
		
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderDisCard.setLayoutParams(layoutParams);
		builderDisCard.postInvalidate();
		builderDisCard.invalidate();
		builderDisCard.setVisibility(View.VISIBLE);
		
	}
	void showSoundSettings() {
	
			// Any open popup is dismissed first, so only one settings popup is showing.
			if(soundPopup != null && soundPopup.isShowing())
				soundPopup.dismiss();
			
			try{
				
				LayoutInflater layoutInflater = (LayoutInflater)getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.sound, null);
				soundPopup = new PopupWindow(view, popupWidth, popupHeight, true);
				
				soundPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
				
				Button closeBtn=(Button)view.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeSoundListener);
				
				SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE);
		        long su = settings.getLong("muteSound",0);  
		        CheckBox muteSound = (CheckBox) view.findViewById(R.id.muteSound);
		        
		        Tienlen app  =(Tienlen) activity.getApplication();
		     
		        // The app mute state is set from the stored value each time the popup opens: 0
		        // means sound on, anything else means muted.
		        if(su == 0 ){
		        	app.setMuted(false);
		        	muteSound.setChecked(false); 
		        }
		        else{
		        	app.setMuted(true);
		        	muteSound.setChecked(true);
		        }
		        
		    	muteSound.setOnClickListener(new View.OnClickListener() { 
		    	      public void onClick(View v) { 
		    	    
		    	      	if(((CheckBox) v).isChecked()) {
		    		
		    	      		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE).edit();
		    	      		editor.putLong("muteSound", 1);
		    	      		// commit writes synchronously, so the value is stored before the app
		    	      		// state changes.
		    	      		editor.commit();
		    	      	
		    	      		Tienlen app  =(Tienlen) activity.getApplication();
		    	      		app.setMuted(true);
		    	            
		    	      
		    	      	}else{
		    	      		
		    	      		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE).edit();
		    	      		editor.putLong("muteSound", 0);
		    	      		editor.commit();
		    	      	
		    	      		Tienlen app  =(Tienlen) activity.getApplication();
		    	      		app.setMuted(false);
		    	        	
		    	      	}
		
		    	      }    
		    	    });
		    	
		    	SeekBar sbVolume = (SeekBar) view.findViewById(R.id.volumebar);
		        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		        
		        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		       
		        // Get the volume ceiling of the media stream
		        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // The bar maximum equals the stream maximum, so progress is used directly as the
		        // volume index.
		        sbVolume.setMax(maxVolume);
		        
		        // Set the volume of the seek bar to the current volume of the media stream
		        sbVolume.setProgress(currentVolume);
		        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		            
		        	public void onStopTrackingTouch(SeekBar seekBar) {
		                
		        		
		        	}
		            
		        	public void onStartTrackingTouch(SeekBar seekBar) {
		                
		        		
		        	}
		            
		        	public void onProgressChanged(SeekBar seekBar, int level,
		                    boolean fromTouch) {
		               
		        		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		       
		        		int volume=level;
		        		
		        		// Flag 0 shows no system volume UI. notifyResult(3) then plays feedback on
		        		// every change.
		        		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		        		notifyResult(3);
		        	}
		        });
          
			}catch(Exception io){
				io.printStackTrace();
			}
	}
	
	ArrayList choosePlay(ArrayList playPossible){

		ArrayList bestPlay = new ArrayList(); // must be empty first
		
		// Check empty 
		if(playPossible.size() < 1)
			return bestPlay;

		if(playPossible.size() == 1){
			//get first combination
			String [] commaSeparated = ((String)playPossible.get(0)).split("\\|");
		
			ArrayList finalHand = nonEmptyList(commaSeparated);
			finalHand.remove(0);
			return finalHand;
		}
				
		// Not check singles 
		ArrayList aCopy = new ArrayList();
		 
		for (int i = 0; i < playPossible.size();i++){
		
			String [] commaSeparated = ((String)playPossible.get(i)).split("\\|");
		
			// Entries that split into exactly three parts (type plus two cards) are set aside. The
			// fallback below runs only when every entry has that shape, which is why get(0) and
			// get(1) exist there.
			if(commaSeparated.length != 3){
				 aCopy.add((String)playPossible.get(i));
			}
		}
		
		if(aCopy.size() > 0){
			int bestPlayIndex = indexOfBestPlay(aCopy);
			
			if(bestPlayIndex != -1 && bestPlayIndex< aCopy.size()){
				String [] commaSeparated = ((String)aCopy.get(bestPlayIndex)).split("\\|");
				//remove first element has value type of combination
				ArrayList finalHand = nonEmptyList(commaSeparated);
				finalHand.remove(0);
					
				return finalHand;
			}
		}else{
		
			ArrayList handTotal = new ArrayList();
			int bestHand = 0;
			//Only left need check singles -> return best points 
			for (int i = 0; i < playPossible.size();i++){
				String [] commaSeparated = ((String)playPossible.get(i)).split("\\|");
				ArrayList finalHand = nonEmptyList(commaSeparated);
				//remove first element has value type of combination
				finalHand.remove(0);
				int finalTotal = sumPoints(finalHand);
				// Strict comparison with bestHand starting at 0, so a list whose totals are all 0
				// or less returns empty. On equal totals the earliest entry wins.
				if(finalTotal > bestHand){
					bestHand = finalTotal;
					handTotal.clear();
					handTotal.add((String)finalHand.get(0));
					handTotal.add((String)finalHand.get(1));
				}	
			}
			
			return handTotal;
		}	
		
		return bestPlay;
	}	
	int hasQuadOfRank (int rank, ArrayList c){
		
		if(c == null)
			return 0;
		
		if(c.size() < 4)
			return 0;
		
		int num = 0;
		for (int i =0; i < c.size();i++){
			
			// c holds Integer rank values; any other element type throws ClassCastException.
			if(((Integer)c.get(i)).intValue() == rank)
				num++;
		}
		
		if(num >= 4)
			return 1;
		
		return 0;
	}
	
	void autoPlayTurn(){

		ArrayList one;
		ArrayList another;
		ArrayList allCombinationList;
		ArrayList finalCombinations;
					
			one = buildCombinations(currentPlayer);
			another = findCombinations(currentPlayer);
			
			int xOne = countSingles(one);
			int xAnother = countSingles(another);
			
			// The candidate list with fewer singles wins. On a tie the buildCombinations list is
			// kept.
			if(xOne > xAnother){
				one.clear();
				allCombinationList = another;
			}else{
				allCombinationList = one;
			}
			finalCombinations = allCombinationList;
		
		
		int xNum = countSingles(finalCombinations);
		int yNum = countSecondSingleCards(finalCombinations);
		int two = countSpecialCards(finalCombinations);
		int streets = findSpecialCombo(finalCombinations);
			
			// With at least one special card in hand and any singles or pairs left, the turn leads
			// a single card instead of a combination. The key "-1" means no card was found, and
			// then nothing is sent.
			if(two > 0 && yNum+xNum > 0){
			
			String cardKey = pickLowestCardKey(finalCombinations);
			if(!cardKey.equals("-1")){
					ArrayList finalHand = new ArrayList();
					finalHand.add(cardKey);
					sendPlayToPlayer(finalHand,currentPlayer);
				}
				return;
			}
			
			if(streets > 0){
				
				int bestHandIndex = findLowestRankIndex(finalCombinations,streets);
				
				if(bestHandIndex !=-1){
					//get first combination
					String [] commaSeparated = ((String)finalCombinations.get(bestHandIndex)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					finalHand.remove(0);
					sendPlayToPlayer(finalHand, currentPlayer);				
					return;
				}
			}

			else if (xNum <= 1) {
			
				// With exactly two entries left, the one with the higher point total is played
				// first.
				if(finalCombinations.size() == 2){
					String [] commaSeparated = ((String)finalCombinations.get(0)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					finalHand.remove(0);
					
					String [] commaSeparated2 = ((String)finalCombinations.get(1)).split("\\|");
					ArrayList finalHand2 = nonEmptyList(commaSeparated2);
					finalHand2.remove(0);
					
					if(sumPoints(finalHand) > sumPoints(finalHand2)){
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;
					}else{
						sendPlayToPlayer(finalHand2, currentPlayer);		
						return;
					}
				}
				
				// Easy level 
				if(difficulty == 1){
					int index = 0;
					// On easy difficulty the entry is picked at random. The index is clamped in
					// case randomBetween returns the upper bound or beyond.
					index = randomBetween(0, finalCombinations.size()-1);
					
					if(index >= finalCombinations.size())
						index = finalCombinations.size()-1;
					
					//get first combination
					String [] commaSeparated = ((String)finalCombinations.get(index)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					//remove first element has value type of combination
					finalHand.remove(0);
					
					sendPlayToPlayer(finalHand, currentPlayer);				
					return;
				}
				
				//auto run
				allCombinationList.clear();
				allCombinationList = buildCombinations(currentPlayer);
				
				
				ArrayList finalCombination = new ArrayList(allCombinationList);
				
				
				int bestHandIndex = 0;
				
				int avoidIndex;

				// On the hard path the lowest-total entry (avoidIndex) is held back, and the
				// lowest-total entry of the rest is played. Zero or one entry leaves avoidIndex at
				// 0.
				if(finalCombination.size()> 1 && (avoidIndex = indexOfBestPlay(finalCombination)) > -1
						&& avoidIndex < finalCombination.size()){
					finalCombination.remove(avoidIndex);
				}else{
					avoidIndex = 0;
				}
				ArrayList anotherCombination = new ArrayList(finalCombination);

				if(anotherCombination.size()> 1){
					bestHandIndex = indexOfBestPlay(anotherCombination);
				}
					
				if(bestHandIndex > -1){
					
					if(bestHandIndex < anotherCombination.size()){
							
					String [] commaSeparated = ((String)anotherCombination.get(bestHandIndex)).split("\\|");
								
					ArrayList finalHand = nonEmptyList(commaSeparated);
								
					finalHand.remove(0);
						//force a single card play
						if(finalHand.size() == 1){
								String cardKey = pickLowestCardKey(allCombinationList);
								finalHand.clear();
								finalHand.add(cardKey);
						}
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;				
					}
					else{
						
						String [] commaSeparated = ((String)finalCombination.get(avoidIndex)).split("\\|");
						ArrayList finalHand = nonEmptyList(commaSeparated);
					
						finalHand.remove(0);
					
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;
					}
				
				}
				else
				{
					String [] commaSeparated = ((String)allCombinationList.get(avoidIndex)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);

					finalHand.remove(0);
					
					sendPlayToPlayer(finalHand, currentPlayer);
					return;
				}				
				
		}else{
			
			String cardKey = pickLowestCardKey(allCombinationList);
			if(!cardKey.equals("-1")){
				ArrayList finalHand = new ArrayList();
				finalHand.add(cardKey);
				sendPlayToPlayer(finalHand,currentPlayer);
			}
			return;
			
		}
	}
	void applyPlayedCards(ArrayList play1,int redraw){

		// List.remove(Object) drops only the first "" entry. size is read after it so the loop
		// covers the real cards.
		play1.remove("");
		int size = play1.size();	
	
		clearPlayerCards(1);
		showPlayerOneCards(sortByRank(play1));
		
		 // redraw 1 only repaints the discards; the hand is left untouched and the back cards are
		 // laid out for 0.
		 if(redraw != 1){
			 settlePlay(play1);
			for(int i =0; i < size;i++){
				// Each played card removes one matching entry from handCards.
				handCards.remove(play1.get(i));
			} 

			layoutBackCards(handCards.size());
		 }else{
			 layoutBackCards(0);
		 }	


	}
	
	ArrayList pickHighestCard(ArrayList c){
	
		ArrayList bestPlay = new ArrayList(); // must be empty first
		
		// Check empty 
		if(c.size() < 1)
			return bestPlay;

		if(c.size() == 1){
			//get first combination
			String [] commaSeparated = ((String)c.get(0)).split("\\|");
		
			ArrayList finalHand = nonEmptyList(commaSeparated);
			finalHand.remove(0);
			return finalHand;
		}
				
		// Not check singles -> more than one cards 
		ArrayList aCopy = new ArrayList();
		 
		for (int i = 0; i < c.size();i++){
			String [] commaSeparated = ((String)c.get(i)).split("\\|");
			// Keeps entries with at least two cards. Among them the lowest point total is
			// returned, not the highest.
			if(commaSeparated.length > 2){
				 aCopy.add((String)c.get(i));
				}
		}
		
		//case play combinations
		if(aCopy.size() > 0){

			int bestPlayIndex = indexOfBestPlay(aCopy);
			
			if(bestPlayIndex != -1 && bestPlayIndex< aCopy.size()){
				String [] commaSeparated = ((String)aCopy.get(bestPlayIndex)).split("\\|");
				//remove first element has value type of combination
				ArrayList finalHand = nonEmptyList(commaSeparated);
				finalHand.remove(0);
					
				return finalHand;
			}
		}else{
				String maxCard = "";
				// card is not a combination 
				for (int i = 0; i < c.size();i++){
				
					ArrayList tempFH = nonEmptyList(((String)c.get(i)).split("\\|"));
					
					if(maxCard.equals("")){
						maxCard = (String) tempFH.get(1);
					}else{
						
						// Each single card must have an entry in cardRankValues, or unboxing the
						// missing value throws.
						int currentValue =((Integer)cardRankValues.get(tempFH.get(1))).intValue();
						int maxValue =  ((Integer)cardRankValues.get(maxCard)).intValue();
					
						if(currentValue > maxValue){
							maxCard = (String) tempFH.get(1);
						}
					}
				}			
			if(!maxCard.equals("") ){
				 bestPlay.clear();
				 bestPlay.add(maxCard);
				 return bestPlay;
			}
		
		}	
		
		return bestPlay;
	}	

	int countStraightsOfType(int type,ArrayList  c){

		if(c == null)
			return 0;
	
		if(c.size() < 4)
			return 0;
		
		//rank values of the sorted cards, 2's are 15
		ArrayList values = mapCardsToValues(sortByRank(c));
		
		int Q =  hasQuadOfRank(15, values);
		int K =  hasQuadOfRank(14, values);
		int J =  hasQuadOfRank(13, values);
		int A =  hasQuadOfRank(12, values);
		int three =  hasQuadOfRank(3, values);
		int four =  hasQuadOfRank(4, values);
		int five =  hasQuadOfRank(5, values);
		int six =  hasQuadOfRank(6, values);
		int seven =  hasQuadOfRank(7, values);
		int eight =  hasQuadOfRank(8, values);
		int nine =  hasQuadOfRank(9, values);
		int ten  =  hasQuadOfRank(10, values);
		int jack =  hasQuadOfRank(11, values);
		
		// Type 1 counts how many ranks appear four times. Type 2 looks for two neighbouring ranks
		// that are both four of a kind (at least 8 cards). Type 3 looks for three neighbouring
		// such ranks (at least 12 cards). Any other type gives 0.
		if(type == 1)
			return Q+K+J+A+three+four+five+six+seven+eight+nine+ten+jack;
		
		if(type == 2 || type == 3){

			if(type == 2){
				if(c.size() < 8){
					return 0;
				}

				if(three+four >= 2)
					return 1;
				
				if(four+five >= 2)
					return 1;
				
				if(five+six >= 2)
					return 1;
				
				if(six+seven >= 2)
					return 1;
		
				if(seven+eight >= 2)
					return 1;
				
				if(eight+nine >= 2)
					return 1;
		
				if(nine+ten >= 2)
					return 1;
				
				if(ten+jack >= 2)
					return 1;
				
				if(jack+A >= 2)
					return 1;

				if(A+J >= 2)
					return 1;
			
				if(J+K >= 2)
					return 1;
				
			}

				if(c.size() < 12){
					return 0;
				}

			if(three+four+five >= 3)
				return 1;
			
			if(four+five+six >= 3)
				return 1;
			
			if(five+six+seven >= 3)
				return 1;

			if(six+seven+eight >= 3)
				return 1;
			
			if(seven+eight+nine >= 3)
				return 1;
			
			if(eight+nine+ten >= 3)
				return 1;
			
			if(nine+ten+jack >= 3)
				return 1;
		
			if(ten+jack+A >= 3)
				return 1;
			
			if(jack+A+J >= 3)
				return 1;
			
			if(A+K+J >= 3)
				return 1;
			
			if(K+J+Q >= 3)
				return 1;
			
			return 0;
		}
		return 0;
	}
	
void sendPlayToPlayer(ArrayList play,int player){

		// currentCards gets its own copy before the per-player update, so removing "" from play
		// later cannot change the recorded play. Player 1 is not handled here.
		countTwos(currentCards = new ArrayList(play));
		if(player == 2)
			updatePlayer2Discards(play,0);
		else if(player == 3)
			removeCardsPlayer3(play,0);
		else if(player == 4)
			removeCardsPlayer4(play,0);
	}
	
	
	void updatePlayer2Discards(ArrayList play2,int redraw){

		play2.remove("");
		
		int size = play2.size();
		clearPlayerCards(2);

		showPlayerTwoCards(sortByRank(play2));
		
		 if(redraw != 1){
			 settlePlay(play2);
			 for(int i =0; i < size;i++){
				 hand2.remove(play2.get(i));
			 } 

			 showBackCardsP2(hand2.size());
		 }else{
			 showBackCardsP2(0);
		 }
	}
    
    boolean isWaiting = false;
    boolean autoPlay2 = true;
    
    private PopupWindow errorPopup = null;                 
    
    TextView handCountText;
    
    /****
     * Deal the cards
     */
    public void dealCards()
    {
    	// build a copy of the deck
    	ArrayList cards = createCardNameList();              
    	
    	// clear the hand cards
    	if(handCards == null)
    		handCards = new ArrayList();
    	else
    		handCards.clear();  
    	
    	// The hand lists are reused across deals and emptied in place rather than replaced.
    	if(hand2 == null)
    		hand2 = new ArrayList();
    	else
    		hand2.clear();
    	
    	if(hand3 == null)
    		hand3 = new ArrayList();
    	else
    		hand3.clear();
    	
    	if(hand4 == null)
    		hand4 = new ArrayList();
    	else
    		hand4.clear();
    	
    	// draw cards at random from the list of available cards                   	    
    	int position = 0;
    	String card = "";
    	int random = 0;
    	    	    	    	
    	// ----------------------------------------------
    	
    	// on hard difficulty against opponent 34 a hand may be pre-filled before dealing
        if(difficulty == 3 &&
        		(opponent2Index == 34 || opponent3Index == 34 || opponent4Index == 34))
        {
        	// random < 25 pre-fills with dealFourOfRank, 25 to 49 with dealSixCards, and 50 to 89
        	// with addTwoToPile. At 90 or more nothing is pre-filled and the normal deal runs
        	// unchanged.
        	random = randomBetween(0, 100);           
        	int selected = findTwoCardSeat();
        	
        	if(random < 25)
        	{
        		dealFourOfRank(selected);
        	}        		
           	else if(random < 50)
        	{
           		dealSixCards(selected);
        	}
          	else if(random < 90)
          	{
          		addTwoToPile(selected);
          	}
        	           
           	// take the pre-filled cards out of the deck
        	if(hand2.size() > 0)
        	{
        		// The hands were cleared just above, so whatever they hold now came from the
        		// pre-fill. Each such card is taken out of the deck so it cannot be dealt twice. A
        		// name not found gives -1 and is skipped. A repeated name removes at most one deck
        		// copy per occurrence.
        		for(int i = 0; i < hand2.size(); i++)
        		{
        			// find the index
        			position = cards.indexOf(hand2.get(i));            
                 // remove the card at the calculated index
        		    if (position >= 0 && position<cards.size())            		    
        		        cards.remove(position);
        		}        		        		
        	}
        	
        	if(hand3.size() > 0)
        	{
        		for(int i = 0; i < hand3.size(); i++)
        		{
        			// find the index
        			position = cards.indexOf(hand3.get(i));            
                 // remove the card at the calculated index
        		    if (position >= 0 && position<cards.size())            		    
        		        cards.remove(position);
        		}
        	}
        	
        	if(hand4.size() > 0)
        	{
        		for(int i = 0; i < hand4.size(); i++)
        		{
        			// find the index
        			position = cards.indexOf(hand4.get(i));            
                 // remove the card at the calculated index
        		    if (position >= 0 && position<cards.size())            		    
        		        cards.remove(position);
        		}
        	}          	                                 	      
        }
        
        // ----------------------------------------------
        
        // fill each hand up to 13 cards
        int size2 = 13 - hand2.size();
        // A pre-filled hand of 13 or more gives zero or a negative count here, so its fill loop
        // adds nothing.
        int size3 = 13 - hand3.size();
        int size4 = 13 - hand4.size();
               
        //
        // deal the cards to each player
        //
        
        for (int i = 0; i < size2; i++)
        {
            // randomly pick a card from the deck
            random = randomBetween(0, cards.size()-1);
            
            // get the name
            card = (String)cards.get(random);
            // Each draw removes the picked name from the deck, so no card reaches two hands. The
            // upper bound cards.size() - 1 is the last valid index.
            hand2.add(card);
            
            // remove the card at the calculated index
            cards.remove(random);
            
        }
        
        for (int i = 0; i < size3; i++)
        {
            // randomly pick a card from the deck
            random = randomBetween(0, cards.size()-1);
            
            // get the name
            card = (String)cards.get(random);
            hand3.add(card);
            
            // remove the card at the calculated index
            cards.remove(random);
            
        }
        
        for (int i = 0; i < size4; i++)
        {
            // randomly pick a card from the deck
            random = randomBetween(0, cards.size()-1);
            
            // get the name
            card = (String)cards.get(random);
            hand4.add(card);
            
            // remove the card at the calculated index
            cards.remove(random);
            
        }
        
        // add the rest to player 1's hand
        for (int i = 0; i < 13; i++)
        {            
            // get the name
            card = (String)cards.get(i);
            // Player 1 takes the first 13 names left in the deck, in deck order rather than at
            // random. This needs at least 13 names left. If the deck list has 52 names and the
            // other three hands hold exactly 13 each, 52 - 39 = 13 remain.
            handCards.add(card);
        }
    }

    /***
     * Clear the static global variables
     */
    public void clearGlobals()
    {
    	// clear the static variables
    	Tienlen.clearStatics();
    }
    
    /****
     * Determine if thisCard has a higher rank than otherCard
     *
     * @param otherCard The card compared against.
     * @param thisCard The card checked for the higher rank.
     * @return 1 if thisCard ranks higher, else 0.
     */
    int isHigherRank(String otherCard, String thisCard)
    {
    	int value2 = 0;
    	
    	if(otherCard == null)
    		return 0;
    	
    	if(thisCard == null)
    		return 0;
    	
 	    // Both names must be keys of cardRankValues, since unboxing a missing entry throws
 	    // NullPointerException. Equal ranks return 0, so a tie never counts as higher.
 	    value2 = (Integer)cardRankValues.get(otherCard);
 	    
 	    if ((Integer)cardRankValues.get(thisCard) > value2)
 	    {
 	       return 1;
 	    }
 	    
 	    return 0;
    }        
    
    /**
     * Play the lowest card
     */
    void playLowestCard(ArrayList combos)
    {
    	int value = 0;
    	int min = 9999;
    	int index = 0;
    	ArrayList pieces = null;
    	// Entries are strings of the form type|card|card..., and the first piece after splitting
    	// is the type, dropped before sending. combos2 is a copy in the same order, so an index
    	// found in it addresses the same entry in combos.
    	ArrayList combos2 = new ArrayList(combos);
    	
    	value = findSpecialCombo(combos2);
    	if(value > 0)
    	{
    		index = findLowestRankIndex(combos2, value);
    		if(index == -1)
    		{
    			advanceTurn();
    			return;
    		}
    		
    		pieces = nonEmptyList(((String)combos.get(index)).split("\\|"));    		
    		pieces.remove(0);
    		sendPlayToPlayer(pieces, currentPlayer);
    		return;
    	}
    	
    	// otherwise pick the combination with the fewest points
    	for(int i = 0; i < combos2.size(); i++)
    	{
    		pieces = nonEmptyList(((String)combos.get(i)).split("\\|"));

    		// remove the type
    		pieces.remove(0);
    		
    		value = sumPoints(pieces);
    		// Strict < keeps the earliest entry on a tie in points. combos must not be empty,
    		// since index then stays 0 and get(0) throws.
    		if(value < min)
            {
            	min = value;
            	index = i;
            }
    	}
    	
		pieces = nonEmptyList(((String)combos.get(index)).split("\\|"));
		pieces.remove(0);
		
		sendPlayToPlayer(pieces, currentPlayer);
    }    
    
    /****
     * Remove cards played by player 3
     *
     * @param combos The combination stored as an arraylist of card names, 1st index is the type.
     * @param newRound 1 if this is the first play of a new round.
     */
    void removeCardsPlayer3(ArrayList combos, int newRound)
    {
    	// remove("") drops only the first empty string. size is taken after it, so the loop below
    	// walks only card names.
    	combos.remove("");
    	int size = combos.size();
    	
    	clearPlayerCards(3);
    	
    	// show the cards from smallest to largest
    	showThreeCards(sortByRank(combos));
    	
    	// start a new round
    	if(newRound == 1)
    	{
    		// On the first play of a new round the cards are shown but neither settled as the
    		// table play nor removed from hand3.
    		showBackCardsP3(0);
    		return;
    	}
    	
    	// set as the new played cards
    	settlePlay(combos);
    	
        // Cards leave hand3 only after settlePlay has recorded them. Each remove drops one
        // occurrence of the name.
        for(int i = 0; i < size; i++)
        {
        	hand3.remove(combos.get(i));
        }
        
        showBackCardsP3(hand3.size());
    }
    
    /****
     * Sort cards by rank from smallest to largest
     * - Sorting algorithm actually takes values from array1 and inserts them in array2
     *  where they are in order from smallest to largest
     *
     * @param list The list of card codes
     * @return Codes sorted properly.
     */
    ArrayList sortByRank(ArrayList list)
    {
   	    int offset = 0;            
        ArrayList list2 = new ArrayList();
               
        // add to the second array list            
        if (list != null && list.size() > 0)            
        {
            // Insertion into a new list: each name goes after every entry of lower or equal rank,
            // so equal ranks keep their input order. With ranks 5, 3, 5' the list grows [5] -> [3,
            // 5] -> [3, 5, 5']. A null or empty input gives an empty list, and the input is never
            // modified.
            list2.add((String)list.get(0));

            for (int i = 1; i < list.size(); i++)
            {                 
               // reset the offset
               offset = 0;  
           
               for (int j = 0; j < list2.size(); j++)
               {
                   if ((Integer)cardRankValues.get(list.get(i)) >= (Integer)cardRankValues.get(list2.get(j)))
                   {
                       // increment the offset
                       offset++;
                   }
                   else
                   {
                      // list2 is always sorted, so the first higher rank ends the scan.
                      break;
                   }
               }

               // add to the array list at the specifed offset
               list2.add(offset, (String)list.get(i));
            }
        }

        return list2;
    }
    
    void initBoardLayout()
    {
    	// lastPlayer acts here as a once-only flag: 0 means the board has not been measured, and 1
    	// means it has. getWidth is 0 before layout, so this must run after the board view is laid
    	// out.
    	if(lastPlayer == 0)
    	{
    		RelativeLayout boardLayout = (RelativeLayout)findViewById(R.id.ActionCardsCards);
    		
    		int[] bottomLocation = new int[2];    		
    		boardLayout.getLocationOnScreen(bottomLocation);
    		    		
    	    // convert the width of the board
    		boardWidth = dpToPx(boardLayout.getWidth());
            
            // store the location
            dragOffset = bottomLocation[0];
            
            lastPlayer = 1;
    	}    	
    }
    
    /****
     * Determine the type of hand
     *
     * @param hand The list of cards.
     * @return Type of hand starting from highest.
     */
    int getHandType(ArrayList hand)
    {    	
    	if(hand == null)
    		return 0;
    	
    	int twos = 0;
    	
    	// how many twos are in hand
    	if(hand.contains("m_2h"))
    	{
    		twos++;    		    		
    	}
    	
    	if(hand.contains("m_2d"))
    	{
    		twos++;    		    		
    	}
    	
		if(hand.contains("m_2s"))
    	{
			twos++;    		
    	}
		
		if(hand.contains("m_2c"))
    	{
			twos++;
    	}
		    		
		// Lower return values are checked first and win when several apply: 1 for all four twos, 2
		// or 3 for a run of 12 or more, then 4 to 7 for the later checks. 0 means none applies.
		if(twos >= 4)
		{
			return 1;
		}

		// a run of at least 12 cards
		if(longestRunLength(hand) >= 12)
		{
			// Any two anywhere in the hand makes the run count as 2 instead of 3.
			if(hand.contains("m_2h"))
        	{
				return 2;    		    		
        	}
        	
        	if(hand.contains("m_2d"))
        	{
        		return 2;    		    		
        	}
        	
    		if(hand.contains("m_2s"))
        	{
    			return 2;    		
        	}
    		
    		if(hand.contains("m_2c"))
        	{
    			return 2;        			
        	}
    		
			return 3;
		}

		if(canFormSequence(5, hand) > 0)
		{
			return 4;
		}
		
    	if(isSpecialHand(hand) > 0)
    	{
    		return 5;
    	}
    	
    	int value = countStraightsOfType(3, hand);    	    
    	if(value > 0)
    	{
    		return 6;
    	}
    	
		value = isFlushHand(hand);    	    
    	if(value > 0)
    	{
    		return 7;
    	}

    	return 0;
    }
    
    /****
     * Play a turn for the player specified
     * 
     * @param playerNo The player number to use
     */
    void playSimpleTurn(int playerNo)
    {
    	String code = "";
    	int value = 0;
    	ArrayList pieces = null;
    	
    	// currentPlayer is set first because findCombinations and every send below read it.
    	currentPlayer = playerNo;

    	ArrayList combos = buildCombinations(playerNo);
    	
    	ArrayList combos2 = findCombinations(currentPlayer);
    	
    	// keep the candidate set with fewer cards
    	if(countCards(combos) > countCards(combos2))
    	{
    		combos.clear();
    		combos = combos2;
    	}
    	        
        // get the number of cards of previous player
    	int count = currentCards.size();

        if (count > 0)
        {
             // A positive value means a beating hand exists. If findBeatingHand still returns an
             // empty list, the player passes.
             value = findBeatingValue();
             if (value > 0)
             {
            	 // found a combination to beat
            	 combos2 = findBeatingHand(currentCards, currentPlayer);
            	 
            	 if(combos2.size() <= 0)
            	 {
            		 advanceTurn();
            		 return;
            	 }
            	 
            	 sendPlayToPlayer(combos2, currentPlayer);
             }
             else
             {                 
            	// chooseMove's result means three things: negative passes, 1000 or more plays a
            	// single two chosen by suit index, and anything else is an index into combos,
            	// checked against its size below.
            	value = chooseMove(combos);
                 
                if(value < 0)
                {
                	advanceTurn();
                	return;
                }
                
                if(value >= 1000)
                {
                	int type = getTwoSuitIndex();

                	if(type <= 0)
                	{
                		advanceTurn();
                		return;
                	}

                	code = findTwoCardKey(currentPlayer, type);
                	// "-1" from findTwoCardKey means no matching two, so the player passes.
                	if(code.equals("-1"))
                	{
                		advanceTurn();
                		return;
                	}

                	combos2 = new ArrayList();
                	combos2.add(code);                	
                	sendPlayToPlayer(combos2, currentPlayer);
                	
            	}
                else
                {
                	if(value >= combos.size())
                	{
                		advanceTurn();
                		return;
                	}
                	
                	// first entry is the combination type
                	String[] parts = ((String)combos.get(value)).split("\\|");
            		int comboType = Integer.parseInt(parts[0]);
                	pieces = nonEmptyList(parts);
            		
            		pieces.remove(0);
            		
            		code = (String)pieces.get(0);
                	
            		if(currentCards.size() == 1)
                    {
                    	boolean isBomb = false;
            			// Against a single card, a combination whose first card is a two is held
            			// back. For types other than 1 and 6 it is played only when
            			// countCards(combos) is 1 or less. For types 1 and 6 it is cut down to its
            			// highest card, or the player passes.
            			if(code.equals("m_2s") || code.equals("m_2c") 
            					|| code.equals("m_2d") || code.equals("m_2h"))
                        {
                        	isBomb = true;
                        }
            			
            			if(comboType != 1 && comboType != 6)
                        {
                        	if(isBomb)
                        	{
                        		if(countCards(combos) > 1)
                        		{
                        			advanceTurn();
                        			return;
                        		}                        			
                        		else
                        			sendPlayToPlayer(pieces, currentPlayer);                            
                        	}
                        	else
                        	{
                        		sendPlayToPlayer(pieces, currentPlayer);
                        	}
                        }
            			else if(isBomb)
                        {
                        	// The player passes at 3 or more cards for type 1 and at 4 or more for
                        	// type 6. For example, type 6 with a count of 3 still plays its
                        	// highest card.
                        	if(countCards(combos) >= (comboType == 6 ? 4 : 3))
                        	{
                        		advanceTurn();
                        		return;
                        	}
                        	
                        	// play only the highest card of the combination
                        	String code2 = maxValueCard(pieces);
                        	pieces.clear();
                        	pieces.add(code2);
                        	
                       		sendPlayToPlayer(pieces, currentPlayer);
                        }                    	
                    }                    
            		else
            		{
            			// Against a multi-card play the chosen combination is sent whole.
            			sendPlayToPlayer(pieces, currentPlayer);
            		}
                }
             }
        
        }
        
        else
        {
            if (findPlayerWithFewCards() > 0)
            {
                ArrayList eligible = new ArrayList();
                
                // keep only the combinations of more than one card
                for(int i = 0; i < combos.size(); i++)
                {                	
                	// An entry splits into the type plus its card names, so more than 2 parts
                	// means at least two cards.
                	if(((String)combos.get(i)).split("\\|").length > 2)
                	{
                		eligible.add((String)combos.get(i));
                	}
                }
                
            	if(eligible.size() > 0)
            	{           		
            		playLowestCard(eligible);
            	}
            	else
            	{
            		ArrayList startRank = null;
                	if(playerNo == 2)
                	{
                		startRank = hand2;
                	}
                	else if(playerNo == 3)
                	{
                		startRank = hand3;
                	}
                	else if(playerNo == 4)
                	{
                		startRank = hand4;
                	}            	
                	
                	if(startRank == null)
                	{
                		advanceTurn();
                		return;
                	}
                	
                	// With no multi-card combination, the player leads the highest card of its
                	// hand.
                	code = maxValueCard(startRank);
                	eligible = new ArrayList();
                	eligible.add(code);           	
                	
                	sendPlayToPlayer(eligible, playerNo);
            	}
            }
            else
            {
        		// play a move automatically
        		autoPlayTurn();
            }
        }        

        // Every path that plays ends up here. Every pass returns early through advanceTurn and
        // skips it.
        handleTurn(pickFirstCard());
    }
        
    /****
     * Remove cards played by player 4
     *
     * @param combos The combination stored as an ArrayList of card names, 1st index is the type.
     * @param newRound 1 if this is the first play of a new round.
     */
    void removeCardsPlayer4(ArrayList combos, int newRound)
    {
    	// remove("") drops only the first empty string, and size is taken after it.
    	combos.remove("");
    	int size = combos.size();
    	
    	clearPlayerCards(4);
    		    		
    	// show the cards from smallest to largest
    	showPlayerFourCards(sortByRank(combos));
    	
    	// start a new round
    	if(newRound == 1)
    	{
    		// On a new round the cards are shown but not settled nor removed from hand4.
    		showBackCardsP4(0);
    		return;
    	}
    	
    	// the played hand needs to be saved
    	settlePlay(combos);
    	    	
    	for(int i = 0; i < size; i++)
        {
        	hand4.remove(combos.get(i));
        }
    	
    	showBackCardsP4(hand4.size());
    }
    
    /****
     * Sort the player's cards from smallest to largest
     */
    void sortHand()
    {
    	if(handCards != null)
    	{
    		if(handCards.size() > 0)
    		{
    			hideCardSlots();
    			
    			handCards = sortByRank(handCards);   			
    			
    			showCards(handCards);
    		}
    	}
    }
    
    /**
     * Convert a rank to its label; face ranks become letters
     * 
     * @param rank Input number to convert,
     * @return String of the number or letter that was converted.
     */
    String rankToLabel(Integer rank)
    {
    	// Ranks 11 to 15 become j, q, k, a and 2. Any other rank keeps its decimal text, so 10
    	// gives "10". A null rank throws on toString.
    	String rankText = rank.toString();
    	
    	switch(rank)
        {
            case 11:
                rankText = "j";
                break;

            case 12:
                rankText = "q";
                break;

            case 13:
                rankText = "k";
                break;

            case 14:
                rankText = "a";
                break;

            case 15:
                rankText = "2";
                break;

            default:
                break;
        }
        
        return rankText;
    }
    
    /****
     * Check if given rank is part of a pair.
     *
     * @param rank The rank to use.
     * @param values The arraylist to use.     
     * @return 1 if given rank is part of a pair.
     */
    int hasPair(int rank, ArrayList values)
    {
        int count = 0;
        
        if(values == null)
        	return 0;
        
        // Fewer than two values cannot hold a pair.
        if(values.size() < 2)
        	return 0;
        
        for (int i = 0; i < values.size(); i++)
        {
            // values holds Integer objects, and comparing with the int rank unboxes them, so
            // numbers are compared. Three or four of the rank also return 1.
            if ((Integer)values.get(i) == rank)
            {
                count++;
            }
        }

        if (count >= 2)
        {
            return 1;
        }

        return 0;
    }       
    
    /****
     * Play a turn for the player specified
     * 
     * @param playerNo The player number to use
     */
    void playTurnFallback(int playerNo)
    {
    	String code = "";
    	int value = 0;
    	ArrayList pieces = null;
    	
    	currentPlayer = playerNo;

    	ArrayList combos = buildCombinations(playerNo);
    	
    	ArrayList combos2 = findCombinations(currentPlayer);
    	
    	// keep the candidate set with fewer cards
    	if(countCards(combos) > countCards(combos2))
    	{
    		combos.clear();
    		combos = combos2;
    	}
    	        
        // get the number of cards of previous player
    	int count = currentCards.size();

        if (count > 0)
        {
             value = findBeatingValue();
             if (value > 0)
             {
            	 // found a combination to beat
            	 combos2 = findBeatingHand(currentCards, currentPlayer);
            	 
            	 if(combos2.size() <= 0)
            	 {
            		 advanceTurn();
            		 return;
            	 }
            	 
            	 sendPlayToPlayer(combos2, currentPlayer);
             }
             else
             {                 
            	value = chooseMove(combos);
                 
                if(value < 0)
                {
                	// a single card is on the table: try to beat it with a two
                	if(currentCards.size() == 1)
                	{
                		count = countCards(combos);
                		
                		// Twos are tried only when few cards are left in combos: countCards at
                		// most 3 with hasThreeOfRank, or at most 2 with hasPairOfTwos.
                		boolean hasTwo = hasThreeOfRank(currentPlayer) > 0 ? true : false;
                		boolean hasTwo2 = hasPairOfTwos(currentPlayer) > 0 ? true : false;
                		
                    	if((count <= 3 && hasTwo) || (count <= 2 && hasTwo2))
                    	{
                    		combos2 = new ArrayList();
                    		
                    		int handNumber = -1;
                    		int largestValue = 0;
                    		
                    		combos = new ArrayList();
                    		// Rank of the single card on the table, the value each two must
                    		// exceed.
                    		handNumber = (Integer)cardRankValues.get(currentCards.get(0));                    		
                    		                		
                    		if(currentPlayer == 2)
                    		{
                    			// combos now refers to the hand itself, not a copy, and is only
                    			// read below. For a player other than 2 to 4 it stays empty, no
                    			// two is found and the player passes.
                    			combos = hand2;                        				                        			
                    		}
                    		
                    		if(currentPlayer == 3)
                    		{
                    			combos = hand3;                        				                        			
                    		}
                    		
                    		if(currentPlayer == 4)
                    		{
                    			combos = hand4;                        				                        			
                    		}
                    		
                    		// Twos are tried in the order m_2s, m_2c, m_2d, then m_2h, and the
                    		// first one whose rank is strictly higher than the table card is
                    		// played. These paths call handleTurn themselves because they return
                    		// before the call at the end of the method.
                    		if(combos.contains("m_2s"))
                    		{
                    			largestValue = (Integer)cardRankValues.get("m_2s");
                    			
                    			if(largestValue > handNumber)
                				{
                    				combos2.add("m_2s");
                    				sendPlayToPlayer(combos2, currentPlayer);

                    				handleTurn(pickFirstCard());
                    				
                    				return;
                    			}

                    		}

                    		if(combos.contains("m_2c"))
                    		{
                    			largestValue = (Integer)cardRankValues.get("m_2c");
                    			
                    			if(largestValue > handNumber)
                				{
                    				combos2.add("m_2c");
                    				sendPlayToPlayer(combos2, currentPlayer);

                    				handleTurn(pickFirstCard());
                    				
                    				return;
                    			}
                    		}
                    		
                    		if(combos.contains("m_2d"))
                    		{
                    			largestValue = (Integer)cardRankValues.get("m_2d");
                    			
                    			if(largestValue > handNumber)
                				{
                    				combos2.add("m_2d");
                    				sendPlayToPlayer(combos2, currentPlayer);

                    				handleTurn(pickFirstCard());
                    				
                    				return;
                    			}
                    		}
                    		                    		
                    		if(combos.contains("m_2h"))
                    		{
                    			largestValue = (Integer)cardRankValues.get("m_2h");
                    			
                    			if(largestValue > handNumber)
                				{
                    				combos2.add("m_2h");
                    				sendPlayToPlayer(combos2, currentPlayer);

                    				handleTurn(pickFirstCard());
                    				
                    				return;
                    			}
                    		}                		                    		
                    		
                    		advanceTurn();
                    		return;
                    	}
                    	else
                    	{
                    		advanceTurn();
                    		return;
                    	}                		                	                	
                	}

                	// a pair is on the table: try to beat it with a pair of twos
                	if(currentCards.size() == 2)
                	{
                		count = countCards(combos);
                		
                		boolean hasTwo = hasThreeOfRank(currentPlayer) > 0 ? true : false;
                		
                    	if(count < 4 && hasTwo)
                    	{
                    		combos2 = new ArrayList();
                    		
                    		combos = new ArrayList();
                    		
                    		if(currentPlayer == 2)
                    		{
                    			combos = hand2;                        				                        			
                    		}
                    		
                    		if(currentPlayer == 3)
                    		{
                    			combos = hand3;                        				                        			
                    		}
                    		
                    		if(currentPlayer == 4)
                    		{
                    			combos = hand4;                        				                        			
                    		}
                    		
                    		// m_2s and m_2c are taken whenever present, while m_2d and m_2h only
                    		// fill a free slot, so combos2 never exceeds two names. Fewer than two
                    		// twos means a pass.
                    		if(combos.contains("m_2s"))
                    		{
                    			combos2.add("m_2s");
                    		}

                    		if(combos.contains("m_2c"))
                    		{
                    			combos2.add("m_2c");
                    		}
                    		
                    		if(combos2.size() < 2 && combos.contains("m_2d"))
                    		{
                    			combos2.add("m_2d");
                    		}
                    		
                    		if(combos2.size() < 2 && combos.contains("m_2h"))
                    		{
                    			combos2.add("m_2h");
                    		}
                    		
                    		if(combos2.size() == 2)
                    		{
                    			sendPlayToPlayer(combos2, currentPlayer);

                    			handleTurn(pickFirstCard());

                    			return;
                    		}
                    		
                    		advanceTurn();
                    		return;                    		
                    	}
                    	else
                    	{
                    		advanceTurn();
                    		return;
                    	}                		                	                	
                	}
                	
                	// Any other table size with no move from chooseMove passes.
                	advanceTurn();
                	return;                	
                }
                
                if(value >= 1000)
                {
                	int type = getTwoSuitIndex();

                	if(type <= 0)
                	{
                		advanceTurn();
                		return;
                	}

                	code = findTwoCardKey(currentPlayer, type);
                	if(code.equals("-1"))
                	{
                		advanceTurn();
                		return;
                	}

                	combos2 = new ArrayList();
                	combos2.add(code);                	
                	sendPlayToPlayer(combos2, currentPlayer);
                	
            	}
                else
                {
                	if(value >= combos.size())
                	{
                		advanceTurn();
                		return;
                	}
                	
                	// first entry is the combination type
                	String[] parts = ((String)combos.get(value)).split("\\|");
            		int comboType = Integer.parseInt(parts[0]);
                	pieces = nonEmptyList(parts);
            		
            		pieces.remove(0);
            		
            		code = (String)pieces.get(0);
                	
            		if(currentCards.size() == 1)
                    {
                    	boolean isBomb = false;
            			if(code.equals("m_2s") || code.equals("m_2c") 
            					|| code.equals("m_2d") || code.equals("m_2h"))
                        {
                        	isBomb = true;
                        }
            			
            			if(comboType != 1 && comboType != 6)
                        {
                        	if(isBomb)
                        	{
                        		if(countCards(combos) > 1)
                        		{
                        			advanceTurn();
                        			return;
                        		}                        			
                        		else
                        			sendPlayToPlayer(pieces, currentPlayer);                            
                        	}
                        	else
                        	{
                        		sendPlayToPlayer(pieces, currentPlayer);
                        	}
                        }
            			else if(isBomb)
                        {
                        	if(countCards(combos) >= (comboType == 6 ? 4 : 3))
                        	{
                        		advanceTurn();
                        		return;
                        	}
                        	
                        	// play only the highest card of the combination
                        	String code2 = maxValueCard(pieces);
                        	pieces.clear();
                        	pieces.add(code2);
                        	
                       		sendPlayToPlayer(pieces, currentPlayer);
                        }                    	
                    }                    
            		else
            		{
            			sendPlayToPlayer(pieces, currentPlayer);
            		}
                }
             }
        
        }
        
        else
        {
        	// Leading works on a copy of combos, so removing the lowest-count entry leaves combos
        	// intact for choosePairPlay and pickHighestCard below.
        	ArrayList cards = new ArrayList(combos);
        	if(cards.size() > 1)
        	{
        		int index = indexOfLowestCount(cards);
        		// indexOfLowestCount may return -1, in which case nothing is removed.
        		if(index > -1 && index < cards.size())
        		{
        			// remove from consideration
        			cards.remove(index);
        		}
        	}        	
        	
            if (findPlayerWithFewCards() > 0)
            {
                ArrayList eligible = new ArrayList();
                
                // keep only the combinations of more than one card
                for(int i = 0; i < cards.size(); i++)
                {                	
                	if(((String)cards.get(i)).split("\\|").length > 2)
                	{
                		eligible.add((String)cards.get(i));
                	}
                }
                
            	if(eligible.size() > 0)
            	{           		
            		playLowestCard(eligible);
            	}
            	else
            	{
            		ArrayList startRank = null;
                	
                    if(playerNo == 2)
                	{
                		startRank = hand2;
                	}
                	else if(playerNo == 3)
                	{
                		startRank = hand3;
                	}
                	else if(playerNo == 4)
                	{
                		startRank = hand4;
                	}            	
                	
                	if(startRank == null)
                	{
                		advanceTurn();
                		return;
                	}
                	
                	code = maxValueCard(startRank);
                	eligible = new ArrayList();
                	eligible.add(code);           	
                	
                	sendPlayToPlayer(eligible, playerNo);
            	}
            }
            else
            {
            	if(findPlayerWithTwoCards() > 0)
            	{
            		// easier difficulties
            		if(difficulty < 3)
                	{
                		// play from the combinations that are not three cards long
                		ArrayList codes = new ArrayList();
                		for(int i = 0; i < cards.size(); i++)
                        {
                        	// A split length of 3 is a type plus two card names, so two-card
                        	// combinations are left out here.
                        	if(((String)cards.get(i)).split("\\|").length != 3)
                        	{
                        		codes.add((String)cards.get(i));
                        	}
                        }

                		if(codes.size() > 0)
                		{
                			playLowestCard(codes);
                		}
                		else
                		{
                        	codes = new ArrayList();
                        	
                        	if(playerNo == 2)
                        		codes = hand2;

                        	if(playerNo == 3)
                        		codes = hand3;

                        	if(playerNo == 4)
                        		codes = hand4;

                        	codes = choosePairCards(codes);
                        	// choosePairCards must return exactly two names to be played.
                        	// Otherwise the move is left to autoPlayTurn.
                        	if(codes.size() == 2)
                        	{
                        		sendPlayToPlayer(codes, playerNo);
                        	}
                        	else
                        	{
                        		autoPlayTurn();
                        	}
                        	
                		}

                	}
                	else
                	{
                		// this is for hard CPU
                		if(handCards.size() == 2)
                		{
                			// This looks at player 1's hand, handCards. When exactly two cards
                			// remain there, the play depends on whether those two share a value.
                			if(cardValues.get(handCards.get(0)) == cardValues.get(handCards.get(1)))
                			{
                				// the last two cards are a pair
                				sendPlayToPlayer(choosePlay(combos), currentPlayer);    			
                			}
                			else
                			{
                				sendPlayToPlayer(pickHighestCard(combos), currentPlayer);
                			}
                		}
                		else
                		{
                			// play from the combinations that are not three cards long
                			ArrayList codes = new ArrayList();
                    		for(int i = 0; i < cards.size(); i++)
                            {
                            	if(((String)cards.get(i)).split("\\|").length != 3)
                            	{
                            		codes.add((String)cards.get(i));
                            	}
                            }

                    		if(codes.size() > 0)
                    		{
                    			playLowestCard(codes);
                    		}
                    		else
                    		{
                            	codes = new ArrayList();
                            	
                            	if(playerNo == 2)
                            		codes = hand2;

                            	if(playerNo == 3)
                            		codes = hand3;

                            	if(playerNo == 4)
                            		codes = hand4;

                            	codes = choosePairCards(codes);
                            	if(codes.size() == 2)
                            	{
                            		sendPlayToPlayer(codes, playerNo);
                            	}
                            	else
                            	{
                            		autoPlayTurn();
                            	}
                            	
                    		}
                		}
                	}            		
            	}            	
            	else
            	{
            		// All else, play a move automatically
            		autoPlayTurn();
            	}
            }
        }        

        handleTurn(pickFirstCard());
    }
    
    /***
     * Display the error message
     */
    void showErrorPopup(String message)
    {
    	// Only one error popup is kept: a visible one is dismissed and the field cleared before a
    	// new one is built.
    	if(errorPopup != null && errorPopup.isShowing())
    	{
    		errorPopup.dismiss();    		
    	}
    	errorPopup = null;
    	
    	try
        {
        	LayoutInflater inflater = getLayoutInflater();
        	
            View layout = inflater.inflate(R.layout.error,
                           null);                                                    
            
            // popupWidth and popupHeight must be set before this runs. Passing true makes the
            // popup focusable so it takes input while shown.
            errorPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
            errorPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            
            Button btRefresh = (Button)layout.findViewById(R.id.closeBtn);
            btRefresh.setOnClickListener(closeButtonListener);
            
            // set the error message
            TextView textView = (TextView)layout.findViewById(R.id.errorInfo);
            textView.setText(message);
           
        }
        catch(Exception ex)
        {
        	// Any failure while building or showing is printed and swallowed. errorPopup may then
        	// be null, or shown without its text.
        	ex.printStackTrace();
        }
    }       
    
    /**
     * Convert the card names to card values
     * @param cards The list of cards in any order
     * @return The list of values of the corresponding cards, in the same order.
     */
    ArrayList mapCardsToValues(ArrayList cards)
   	{
   		ArrayList cards2 = new ArrayList();
   		
   		for(int i = 0; i < cards.size(); i++)
   		{
   			// The output has the same size and order as the input. A name missing from cardValues
   			// adds null.
   			cards2.add((Integer)cardValues.get(cards.get(i)));
   		}		
   		
   		return cards2;
   	}    
    
    String player2Name;
    
    int declareIndex = 0;
    
    String player3Name;
    String player4Name;
    
	// Collect cards from a copy of the hand for the given combination type
	ArrayList buildCandidates( ArrayList cards, int type, int rank )
	{
		// The helpers get a copy, so anything they remove from it leaves cards unchanged. An
		// unknown type returns the whole copy.
		ArrayList hand = new ArrayList( cards );
		
		switch ( type )
		{
			case 1: return pickCardPair( rank, hand );
			case 2: return findPairRun( rank, hand, 3 );
			case 3: return findPairRun( rank, hand, 4 );
			case 4: return findPairRun( rank, hand, 5 );
			case 5: return findPairRun( rank, hand, 6 );
			case 6: return findSameRankCards( rank, hand );
			case 7: return findSameKind( rank, hand, 3 );
			case 8: return findSameKind( rank, hand, 4 );
			case 9: return findStraight( rank, hand, 3 );
			case 10: return findStraight( rank, hand, 4 );
			case 11: return findStraight( rank, hand, 5 );
			case 12: return findStraight( rank, hand, 6 );
			case 13: return findStraight( rank, hand, 7 );
			case 14: return findStraight( rank, hand, 8 );
			case 15: return findStraight( rank, hand, 9 );
			case 16: return findStraight( rank, hand, 10 );
			case 17: return findStraight( rank, hand, 11 );
			case 18: return findStraight( rank, hand, 12 );
			case 19: return findStraight( rank, hand, 13 );
			case 20: return findFourOfKind( rank, hand );
			case 21: return findSpecialRun( rank, hand, 3 );
			case 22:
			{
				ArrayList found = new ArrayList();
				String key = describeCards( hand );
				// Type 22 yields an empty list when no key is found, otherwise a list holding just
				// that key.
				if ( key.equals( "None" )) return found;
				found.add( key );
				return found;
			}
			case 23: return findSpecialRun( rank, hand, 2 );
			default: return hand;
		}
	}
	
	// Check whether the cards hold a run of consecutive pairs of the given length
	int canFormSequence(int type, ArrayList cards)
	{
		if ( cards == null ) return 0;
		if ( cards.size() < 2 ) return 0;
		
		ArrayList c = mapCardsToValues( sortByRank( cards ) );
		
		int two = hasPair( 15, c );
		int a = hasPair( 3, c );
		int b = hasPair( 4, c );
		int d = hasPair( 5, c );
		int e = hasPair( 6, c );
		int f = hasPair( 7, c );
		int g = hasPair( 8, c );
		int h = hasPair( 9, c );
		int i = hasPair( 10, c );
		int j = hasPair( 11, c );
		int k = hasPair( 12, c );
		int l = hasPair( 13, c );
		int n = hasPair( 14, c );
				
		// Each test sums hasPair over consecutive ranks from 3 upward, and a run of n pairs needs
		// at least 2n cards.
		switch ( type )
		{
			case 1: return two+a+b+d+e+f+g+h+i+j+k+l+n; // pair count
			// There is no break between these cases. A case with no matching window falls into the
			// next, whose larger minimum size can return 0 early. Type 3 with 6 or 7 cards and no
			// three-pair run returns 0 at the eight-card check.
			case 3:
				if ( cards.size() < 6 ) return 0;
				if ( a+b+d >= 3 ) return 1;
				if ( b+d+e >= 3 ) return 1;
				if ( d+e+f >= 3 ) return 1;
				if ( e+f+g >= 3 ) return 1;
				if ( f+g+h >= 3 ) return 1;
				if ( g+h+i >= 3 ) return 1;
				if ( h+i+j >= 3 ) return 1;
				if ( i+j+k >= 3 ) return 1;
				if ( j+k+l >= 3 ) return 1;
				if ( k+l+n >= 3 ) return 1;
				// falls through to the longer runs
			case 4:
				if ( cards.size() < 8 ) return 0;
				if ( a+b+d+e   >= 4 ) return 1;
				if ( b+d+e+f   >= 4 ) return 1;
				if ( d+e+f+g   >= 4 ) return 1;
				if ( e+f+g+h   >= 4 ) return 1;
				if ( f+g+h+i   >= 4 ) return 1;
				if ( g+h+i+j   >= 4 ) return 1;
				if ( h+i+j+k   >= 4 ) return 1;
				if ( i+j+k+l   >= 4 ) return 1;
				if ( j+k+l+n   >= 4 ) return 1;
			case 5:
				if ( cards.size() < 10 ) return 0;
				if ( a+b+d+e+f   >= 5 ) return 1;
				if ( b+d+e+f+g   >= 5 ) return 1;
				if ( d+e+f+g+h   >= 5 ) return 1;
				if ( e+f+g+h+i   >= 5 ) return 1;
				if ( f+g+h+i+j   >= 5 ) return 1;
				if ( g+h+i+j+k   >= 5 ) return 1;
				if ( h+i+j+k+l   >= 5 ) return 1;
				if ( i+j+k+l+n   >= 5 ) return 1;
				if ( j+k+l+n+two >= 5 ) return 1;
			case 6:
				if ( cards.size() >= 12 )
				{
					if ( a+b+d+e+f+g   >= 6 ) return 1;
					if ( b+d+e+f+g+h   >= 6 ) return 1;
					if ( d+e+f+g+h+i   >= 6 ) return 1;
					if ( e+f+g+h+i+j   >= 6 ) return 1;
					if ( f+g+h+i+j+k   >= 6 ) return 1;
					if ( g+h+i+j+k+l   >= 6 ) return 1;
					if ( h+i+j+k+l+n   >= 6 ) return 1;
					if ( i+j+k+l+n+two >= 6 ) return 1;
				} 
		}
		
		return 0;
	}
	
	/**
	 * The application object must be a Tienlen, or the cast throws ClassCastException.
	 */
	public void notifyResult( int id )
	{
		( (Tienlen)getApplication() ).playSound( id );
	}
	
	// Show an info popup with the given message
	void showInfoPopup( String msg )
	{
		// Any popup already open is closed first, so only one is on screen and infoPopup refers
		// to the newest.
		if ( infoPopup != null )
		{
			if ( infoPopup.isShowing() )
			{
				infoPopup.dismiss();
			}
		}
		infoPopup = null;
		
		try
		{
			LayoutInflater layoutInflater = getLayoutInflater();
		    
			View popupView = layoutInflater.inflate( R.layout.info, null );
			
			infoPopup = new PopupWindow( popupView, popupWidth, popupHeight, true );
			infoPopup.showAtLocation( popupView, Gravity.CENTER, 0, 0 );
		
			Button closeBtn = (Button)popupView.findViewById( R.id.closeBtn );
			closeBtn.setOnClickListener( closeInfoListener );
			
			TextView msgTxt = (TextView)popupView.findViewById( R.id.errorInfo );
			msgTxt.setText( msg );
		}
		catch( Exception e )
		{
		}
	}
	
	// Submit selected cards which the user selects on the UI
	void submitSelectedCards()
	{
		Date now = new Date();
		// Taps within 1.5 s of the last accepted one are dropped, so startTime must be set before
		// the first call. The clock is reset even when the play is then rejected.
		if ( ( now.getTime()-startTime.getTime() ) < 1500 ) return;
		
		startTime = now;
		
		if ( currentPlayer != 1 )
		{
			showErrorPopup( "Sorry, it is not your turn to play cards yet." );
			return;
		}
		
		// Buttons are hidden before validation, so every rejecting path below has to call
		// showPlayButtons again.
		hideActionButtons();
		
		ArrayList cards = getSelectedCards();
		cards = sortByRank( cards );
		if ( cards.size() <= 0 )
		{
			showErrorPopup( "Please select the card(s) you want to submit by clicking on the card(s)." );
			showPlayButtons();
			return;
		}
		
		String eval = getHandType2( cards );
		
		if (  eval != null &&
		   !( eval.equals( "" )) &&
		   !( eval.equals( "None" )) )
		{}
		else
		{
			showErrorPopup( "Sorry, this is not a valid set of card(s)." );
			showPlayButtons();
			return;
		}
		
		if ( canBeat( currentCards, cards ) > 0 )
		{
			// The played cards leave handCards before setLastPlayed and showCards, so the redrawn
			// hand no longer holds them.
			for ( int i=0; i< cards.size(); i++ ) handCards.remove( cards.get( i ) );
			
			resetCardHighlights();
			
			setLastPlayed( cards );
			
			showCards( handCards );
		}
		else
		{
			showErrorPopup( "Sorry, the selected cards are not greater than the current set. Please try again." );
			showPlayButtons();
		}
	}
	
	// Find the card of the given rank in the hand, trying the suits s, c, d, h in order
	String findRankKey( int c, ArrayList hand )
	{
		String r = rankToLabel( c );
		String sKey = "m_" + r + "s";
		String cKey = "m_" + r + "c";
		String dKey = "m_" + r + "d";
		String hKey = "m_" + r + "h";
		
		// Suits are tried in the order s, c, d, h, so the first one held wins. "None" means no
		// card of that rank is held.
		if ( hand.contains( sKey )) return sKey;
		if ( hand.contains( cKey )) return cKey;
		if ( hand.contains( dKey )) return dKey;
		if ( hand.contains( hKey )) return hKey;
		
		return "None";
	}
	
	// Starting rank of the lowest run of consecutive pairs of the given length,
	// or the highest paired rank for type 1
	int findBestSetRank( int n, ArrayList cards )
	{
		if ( cards == null ) return 0;
		if ( cards.size() < 2 ) return 0;
		
		ArrayList c = mapCardsToValues( sortByRank( cards ) );
		
		int two = hasPair( 15, c );
		int a = hasPair( 3, c );
		int b = hasPair( 4, c );
		int d = hasPair( 5, c );
		int e = hasPair( 6, c );
		int f = hasPair( 7, c );
		int g = hasPair( 8, c );
		int h = hasPair( 9, c );
		int i = hasPair( 10, c );
		int j = hasPair( 11, c );
		int k = hasPair( 12, c );
		int l = hasPair( 13, c );
		int npair = hasPair( 14, c );
				
		// Type 1 scans down from 15 and returns the highest paired rank. Run types scan up and
		// return the lowest starting rank. 0 means nothing was found, and any type other than 1,
		// 3, 4, 5 or 6 also returns 0.
		switch ( n )
		{
			case 1:
				if ( two > 0 ) return 15;
				if ( npair > 0 ) return 14;
				if ( l > 0 ) return 13;
				if ( k > 0 ) return 12;
				if ( j > 0 ) return 11;
				if ( i > 0 ) return 10;
				if ( h > 0 ) return 9;
				if ( g > 0 ) return 8;
				if ( f > 0 ) return 7;
				if ( e > 0 ) return 6;
				if ( d > 0 ) return 5;
				if ( b > 0 ) return 4;
				if ( a > 0 ) return 3;
				break;
			case 3:
				if ( cards.size() < 6 ) return 0;
				if ( a+b+d >= 3 ) return 3;
				if ( b+d+e >= 3 ) return 4;
				if ( d+e+f >= 3 ) return 5;
				if ( e+f+g >= 3 ) return 6;
				if ( f+g+h >= 3 ) return 7;
				if ( g+h+i >= 3 ) return 8;
				if ( h+i+j >= 3 ) return 9;
				if ( i+j+k >= 3 ) return 10;
				if ( j+k+l >= 3 ) return 11;
				// Runs here end at rank 14, so rank 15 is never part of a run.
				if ( k+l+npair >= 3 ) return 12;
				return 0;
			case 4:
				if ( cards.size() < 8 ) return 0;
				if ( a+b+d+e   >= 4 ) return 3;
				if ( b+d+e+f   >= 4 ) return 4;
				if ( d+e+f+g   >= 4 ) return 5;
				if ( e+f+g+h   >= 4 ) return 6;
				if ( f+g+h+i   >= 4 ) return 7;
				if ( g+h+i+j   >= 4 ) return 8;
				if ( h+i+j+k   >= 4 ) return 9;
				if ( i+j+k+l   >= 4 ) return 10;
				if ( j+k+l+npair   >= 4 ) return 11;
				return 0;
			case 5:
				if ( cards.size() < 10 ) return 0;
				if ( a+b+d+e+f   >= 5 ) return 3;
				if ( b+d+e+f+g   >= 5 ) return 4;
				if ( d+e+f+g+h   >= 5 ) return 5;
				if ( e+f+g+h+i   >= 5 ) return 6;
				if ( f+g+h+i+j   >= 5 ) return 7;
				if ( g+h+i+j+k   >= 5 ) return 8;
				if ( h+i+j+k+l   >= 5 ) return 9;
				if ( i+j+k+l+npair   >= 5 ) return 10;
				return 0;
			case 6:
				if ( cards.size() < 12 ) return 0;
				if ( a+b+d+e+f+g >= 6 ) return 3;
				if ( b+d+e+f+g+h >= 6 ) return 4;
				if ( d+e+f+g+h+i >= 6 ) return 5;
				if ( e+f+g+h+i+j >= 6 ) return 6;
				if ( f+g+h+i+j+k >= 6 ) return 7;
				if ( g+h+i+j+k+l >= 6 ) return 8;
				if ( h+i+j+k+l+npair   >= 6 ) return 9;
				return 0;
		}
		
		return 0;
	}
	
	// Settle an instant win: every opponent pays the stake plus penalties for the cards left in hand
	void settleRound()
	{
	    hideActionButtons();
	    hideButtons();
	    
	    hideTimer( 1 );
	    hideTimer( 2 );
	    hideTimer( 3 );
	    hideTimer( 4 );
	    
	    hidePassIcons();
	    
		// Score card sets now
		turnIndex = 1;
		
		// Integer division, so an odd stake rounds the half penalty down, e.g. buyIn 1001 gives
		// winValue 500.
		long winValue = buyIn/2;
		// Each loser pays the stake, plus another stake if all 13 cards are still held. m_2s and
		// m_2c add half a stake each, m_2d and m_2h a full stake each. Combo index 0 adds half a
		// stake, indexes 1 to 3 a full stake each. With buyIn 1000, a full hand holding m_2h and
		// m_2s costs 1000+1000+1000+500 = 3500.
		long hand2Loss = buyIn;
		long hand3Loss = 0;
		long hand4Loss = 0;
		
		if ( hand2.size() == 13 ) hand2Loss += buyIn;
		if ( hand2.contains( "m_2s" )) hand2Loss += winValue;
		if ( hand2.contains( "m_2c" )) hand2Loss += winValue;
		if ( hand2.contains( "m_2d" )) hand2Loss += buyIn;
		if ( hand2.contains( "m_2h" )) hand2Loss += buyIn;
		ArrayList hand2Bonus2 = buildCombinations( 2 );
		if ( findComboIndex( hand2Bonus2, 0 ) > -1 ) hand2Loss += winValue;
		if ( findComboIndex( hand2Bonus2, 1 ) > -1 ) hand2Loss += buyIn;
		if ( findComboIndex( hand2Bonus2, 2 ) > -1 ) hand2Loss += buyIn;
		if ( findComboIndex( hand2Bonus2, 3 ) > -1 ) hand2Loss += buyIn;
		
		// Players beyond playerCount keep a loss of 0 and add nothing to the total.
		if ( playerCount >=3 )
		{
			hand3Loss = buyIn;
			if ( hand3.size() == 13 ) hand3Loss += buyIn;
			if ( hand3.contains( "m_2s" )) hand3Loss += winValue;
			if ( hand3.contains( "m_2c" )) hand3Loss += winValue;
			if ( hand3.contains( "m_2d" )) hand3Loss += buyIn;
			if ( hand3.contains( "m_2h" )) hand3Loss += buyIn;
			ArrayList hand3Bonus2 = buildCombinations( 3 );
			if ( findComboIndex( hand3Bonus2, 0 ) > -1 ) hand3Loss += winValue;
			if ( findComboIndex( hand3Bonus2, 1 ) > -1 ) hand3Loss += buyIn;
			if ( findComboIndex( hand3Bonus2, 2 ) > -1 ) hand3Loss += buyIn;
			if ( findComboIndex( hand3Bonus2, 3 ) > -1 ) hand3Loss += buyIn;
		}
		
		if ( playerCount >=4 )
		{
			hand4Loss = buyIn;
			if ( hand4.size() == 13 ) hand4Loss += buyIn;
			if ( hand4.contains( "m_2s" )) hand4Loss += winValue;
			if ( hand4.contains( "m_2c" )) hand4Loss += winValue;
			if ( hand4.contains( "m_2d" )) hand4Loss += buyIn;
			if ( hand4.contains( "m_2h" )) hand4Loss += buyIn;
			ArrayList hand4Bonus2 = buildCombinations( 4 );
			if ( findComboIndex( hand4Bonus2, 0 ) > -1 ) hand4Loss += winValue;
			if ( findComboIndex( hand4Bonus2, 1 ) > -1 ) hand4Loss += buyIn;
			if ( findComboIndex( hand4Bonus2, 2 ) > -1 ) hand4Loss += buyIn;
			if ( findComboIndex( hand4Bonus2, 3 ) > -1 ) hand4Loss += buyIn;
		}
		
		// Update chips score
		long totalWin = hand2Loss + hand3Loss + hand4Loss; 
		// The summed losses are multiplied by the declared rule: index 2 gives x4; 1, 4 and 6 give
		// x3; 3 and 5 give x2; any other index leaves the sum as is. Losses of 3500, 1000 and 1000
		// under index 2 pay 22000.
		switch ( declareIndex )
		{
			case 2: totalWin *= 4; break;
			case 3: totalWin *= 2; break;
			case 5: totalWin *= 2; break;
			case 1: totalWin *= 3; break;
			case 4: totalWin *= 3; break;
			case 6: totalWin *= 3; break;
		}
		
		addChips( totalWin );
		incrementWinCount();
		
		// Build the summary of what each player lost
	    String message = "You: " + NumberFormat.getIntegerInstance().format( totalWin ) + "\n";
	    // The opponent lines show losses before the multiplier, so under a multiplier they add up
	    // to less than the "You" line.
	    message += name2 + ": -" + NumberFormat.getIntegerInstance().format( hand2Loss ) + "\n";
	    if ( playerCount >= 3 ) message += name3 + ": -" + NumberFormat.getIntegerInstance().format( hand3Loss ) + "\n";
	    if ( playerCount >= 4 ) message += name4 + ": -" + NumberFormat.getIntegerInstance().format( hand4Loss ) + "\n";
	    
	    updateChipsText();
	    
	    // Reveal all hands
	    ArrayList cards1 = sortByRank( handCards );
	    ArrayList cards2 = sortByRank( hand2 );
	    ArrayList cards3 = sortByRank( hand3 );
	    ArrayList cards4 = sortByRank( hand4 );
	    
	    showPlayerOneCards( cards1 );
	    showPlayerTwoCards( cards2 );
        showThreeCards( cards3 );
        showPlayerFourCards( cards4 );
        
        String title = "Instant win was declared with: " + getRuleText( declareIndex );
        String message2 = "$" + ( NumberFormat.getIntegerInstance().format( totalWin ));
        String message3 = message + "\n\n\n\n\n\n You won " + message2 + " chips. \n";
        notifyResult( 1 );
        showInstantWinPopup( title, message3 );
	}
	
	public void deductChips( long v )
	{
	    chips -= v;
	    // The balance is clamped at 0 before it is stored. commit writes synchronously on the
	    // calling thread.
	    if ( chips < 0 ) chips = 0;
		SharedPreferences pref = getSharedPreferences( "TienLenAppDataStorage", Activity.MODE_PRIVATE );
		SharedPreferences.Editor edit = pref.edit();
	    edit.putLong( "uChips", chips );
		edit.commit();
	}
	
	// Sum the rank values of the cards
	int sumPoints( ArrayList cards )
	{
		int total= 0;
		for ( int i=0; i<cards.size(); i++ )
		{
			// Every card must have an entry in cardRankValues, because a missing key unboxes null
			// and throws NullPointerException.
			int i2 = ((Integer)cardRankValues.get( cards.get( i )) );
			total+= i2;
		}
		
		return total;
	}
	
	// Whether the given opponent holds at least two 2s
	int hasPairOfTwos( int handIndex )
	{
		ArrayList cards = new ArrayList();
				
		// Any index other than 2 to 4 keeps the empty list, so the result is 0.
		switch ( handIndex )
		{
			case 2: cards = hand2; break;
			case 3: cards = hand3; break;
			case 4: cards = hand4; break;
		}
		
		if ( cards.size() < 2 ) return 0;
		
		int nCount = 0;
		
		if ( cards.contains( "m_2s" )) nCount++;
		if ( cards.contains( "m_2c" )) nCount++;
		if ( cards.contains( "m_2d" )) nCount++;
		if ( cards.contains( "m_2h" )) nCount++;
				
		// Returns 1 when two or more of the four 2 keys are held, otherwise 0.
		if ( nCount >= 2 ) return 1;
		
		return 0;
	}
  TextView playerScoreTwo;
  String name1;
  String name2;
  boolean autoPassEnabled = true;

  void showResult(int winnerSeat)
  {
		hideActionButtons();
		hideButtons();
		hideTimer(1);
		hideTimer(2);
		hideTimer(3);
		hideTimer(4);
		hidePassIcons();

		long totalGain = 0;
		// Integer division, so an odd buy-in rounds down: buyIn 5 makes each half-step 2.
		long divdeBy2 = buyIn / 2;
		long myLoss = buyIn;
		long loss2 = buyIn;
		long loss3 = buyIn;
		long loss4 = buyIn;
		
		// A loser pays a base of one buy-in, doubled if all 13 cards are still held. m_2s and m_2c
		// each add half a buy-in, m_2d and m_2h each add a full one. A combination at index 0 adds
		// half and one at 1, 2 or 3 adds a full buy-in each. Example: buyIn 1000 with 13 cards and
		// m_2h gives 1000 + 1000 + 1000 = 3000.
		if (winnerSeat != 1)
		{
			if (this.handCards.size() == 13) {
				myLoss = myLoss + buyIn;
			}
			if (this.handCards.contains("m_2s")) {
				myLoss = myLoss + divdeBy2;
			}
			if (this.handCards.contains("m_2c")) {
				myLoss = myLoss + divdeBy2;
			}
			if (this.handCards.contains("m_2d")) {
				myLoss = myLoss + buyIn;
			}
			if (this.handCards.contains("m_2h")) {
				myLoss = myLoss + buyIn;
			}
			ArrayList yCards = buildCombinations(1);
			if (findComboIndex(yCards, 0) > -1) {
				myLoss = myLoss + divdeBy2;
			}
			if (findComboIndex(yCards, 1) > -1) {
				myLoss = myLoss + buyIn;
			}
			if (findComboIndex(yCards, 2) > -1) {
				myLoss = myLoss + buyIn;
			}
			if (findComboIndex(yCards, 3) > -1) {
				myLoss = myLoss + buyIn;
			}
		} else {
			myLoss = 0;
		}

		if (winnerSeat != 2)
		{
			
			loss2 = buyIn;
			if (this.hand2.size() == 13) {
				loss2 = loss2 + buyIn;
			}
			if (this.hand2.contains("m_2s")) {
				loss2 = loss2 + divdeBy2;
			}
			if (this.hand2.contains("m_2c")) {
				loss2 = loss2 + divdeBy2;
			}
			if (this.hand2.contains("m_2d")) {
				loss2 = loss2 + buyIn;
			}
			if (this.hand2.contains("m_2h")) {
				loss2 = loss2 + buyIn;
			}
			ArrayList yCards = buildCombinations(2);
			if (findComboIndex(yCards, 0) > -1) {
				loss2 = loss2 + divdeBy2;
			}
			if (findComboIndex(yCards, 1) > -1) {
				loss2 = loss2 + buyIn;
			}
			if (findComboIndex(yCards, 2) > -1) {
				loss2 = loss2 + buyIn;
			}
			if (findComboIndex(yCards, 3) > -1) {
				loss2 = loss2 + buyIn;
			}
		} else {
			loss2 = 0;
		}

		
		if ((winnerSeat != 3) && (this.playerCount >= 3))
		{
			
			loss3 = buyIn;
			if (this.hand3.size() == 13) {
				loss3 = loss3 + buyIn;
			}
			if (this.hand3.contains("m_2s")) {
				loss3 = loss3 + divdeBy2;
			}
			if (this.hand3.contains("m_2c")) {
				loss3 = loss3 + divdeBy2;
			}
			if (this.hand3.contains("m_2d")) {
				loss3 = loss3 + buyIn;
			}
			if (this.hand3.contains("m_2h")) {
				loss3 = loss3 + buyIn;
			}
			ArrayList yCards = buildCombinations(3);
			if (findComboIndex(yCards, 0) > -1) {
				loss3 = loss3 + divdeBy2;
			}
			if (findComboIndex(yCards, 1) > -1) {
				loss3 = loss3 + buyIn;
			}
			if (findComboIndex(yCards, 2) > -1) {
				loss3 = loss3 + buyIn;
			}
			if (findComboIndex(yCards, 3) > -1) {
				loss3 = loss3 + buyIn;
			}
		} else {
			loss3 = 0;
		}

		if ((winnerSeat != 4) && (this.playerCount >= 4))
		{
			
			loss4 = buyIn;
			if (this.hand4.size() == 13) {
				loss4 = loss4 + buyIn;
			}
			if (this.hand4.contains("m_2s")) {
				loss4 = loss4 + divdeBy2;
			}
			if (this.hand4.contains("m_2c")) {
				loss4 = loss4 + divdeBy2;
			}
			if (this.hand4.contains("m_2d")) {
				loss4 = loss4 + buyIn;
			}
			if (this.hand4.contains("m_2h")) {
				loss4 = loss4 + buyIn;
			}
			ArrayList yCards = buildCombinations(4);
			if (findComboIndex(yCards, 0) > -1) {
				loss4 = loss4 + divdeBy2;
			}
			if (findComboIndex(yCards, 1) > -1) {
				loss4 = loss4 + buyIn;
			}
			if (findComboIndex(yCards, 2) > -1) {
				loss4 = loss4 + buyIn;
			}
			if (findComboIndex(yCards, 3) > -1) {
				loss4 = loss4 + buyIn;
			}
		} else {
			loss4 = 0;
		}
		
		// The winner's own loss is zero, and seats beyond playerCount are zero, so this sum is
		// exactly what the other seats pay and what the winner collects.
		totalGain = myLoss + loss2 + loss3 + loss4;
		
		// Only seat 1's chips change here. Opponents' totals are shown in the text but never
		// stored.
		if (winnerSeat == 1)
		{
			addChips(totalGain);
			incrementWinCount();

		} else
			deductChips(myLoss);

		updateChipsText();
		
		String strResult = "";
		if (winnerSeat != 1)
			strResult = "You: -"
					+ NumberFormat.getIntegerInstance().format(myLoss) + "\n";
		else
			strResult = "You: "
					+ NumberFormat.getIntegerInstance().format(totalGain)
					+ "\n";
		if (winnerSeat != 2)
			strResult = strResult
					+ this.name2
					+ ": -"
					+ NumberFormat.getIntegerInstance().format(loss2) + "\n";
		else
			strResult = strResult
					+ this.name2
					+ ": "
					+ NumberFormat.getIntegerInstance().format(totalGain)
					+ "\n";
		if (this.playerCount >= 3)
		{
			if (winnerSeat != 3)
				strResult = strResult
						+ this.name3
						+ ": -"
						+ NumberFormat.getIntegerInstance().format(loss3) + "\n";
			else
				strResult = strResult
						+ this.name3
						+ ": "
						+ NumberFormat.getIntegerInstance().format(totalGain)
						+ "\n";
		}
		if (this.playerCount >= 4)
		{
			if (winnerSeat != 4)
				strResult = strResult
						+ this.name4
						+ ": -"
						+ NumberFormat.getIntegerInstance().format(loss4) + "\n";
			else {
				strResult = strResult
						+ this.name4
						+ ": "
						+ NumberFormat.getIntegerInstance().format(totalGain)
						+ "\n";
			}
		}
		String strHeader = "";

		ArrayList sortedHand1 = sortByRank(this.handCards);
		ArrayList sortedHand2 = sortByRank(this.hand2);
		ArrayList sortedHand3 = sortByRank(this.hand3);
		ArrayList sortedHand4 = sortByRank(this.hand4);

		// The winner's hand is not revealed. Every other seat's hand is shown sorted.
		if (winnerSeat != 1) showPlayerOneCards(sortedHand1);

		if (winnerSeat != 2) {
			showPlayerTwoCards(sortedHand2);
		}
		if (winnerSeat != 3) {
			showThreeCards(sortedHand3);
		}
		if (winnerSeat != 4) {
			showPlayerFourCards(sortedHand4);
		}

		if (winnerSeat == 1) {
			strHeader = "You won the game.";
		} else {
			int indexPlayer = this.opponent2Index;
			if (winnerSeat == 2) {
				indexPlayer = this.opponent2Index;
			} else if (winnerSeat == 3) {
				indexPlayer = this.opponent3Index;
			} else if (winnerSeat == 4) {
				indexPlayer = this.opponent4Index;
			}
			// chatLines is indexed by the opponent index, not by seat. Any other seat value falls
			// back to opponent2Index.
			Card chatCard = (Card) this.chatLines.get(indexPlayer);
			int iRand = randomBetween(1, 3);
			String strcard = "";
			// If randomBetween returns anything outside 1 to 3, strcard stays empty.
			switch (iRand) {
			case 1:
				strcard = chatCard.greeting;
				break;
			case 2:
				strcard = chatCard.cardCode;
				break;
			case 3:
				strcard = chatCard.description;
			}
			strHeader = "Player " + chatCard.cardName + " says: " + strcard;
		}

		
		String header = "";
		String chips = "";
		
		if (winnerSeat == 1)
		{
			chips = "$" + NumberFormat.getIntegerInstance().format(totalGain);
			strResult = strResult
					+ "\n\n\n\n\n\n\n You won "
					+ chips
					+ " chips. \n";
			// notifyResult is called only when seat 1 wins.
			notifyResult(1);
			header = "Congratulations! You Won!";
		} else {
			chips = "$" + NumberFormat.getIntegerInstance().format(myLoss);
			strResult = strResult
					+ "\n\n\n\n\n\n You lost "
					+ chips
					+ " chips. \n";
			header = "Sorry, you lost the game!";
		}
		showWinPopup(strHeader, strResult, header);
	}

  /**
   * Any popup still showing is dismissed first, so only one is ever on screen.
   */
  void showDeclareWindow(String info, int type) {
    if ((this.declareWindow != null) && (this.declareWindow.isShowing())) {
      this.declareWindow.dismiss();
    }
    this.declareWindow = null;

    // The type is stored before inflating, so it stays set even if building the popup throws.
    this.declareIndex = type;
    try {
      LayoutInflater inflater = getLayoutInflater();
      View layout = inflater.inflate(R.layout.instantwindeclare, null);
      this.declareWindow = new PopupWindow(layout, this.popupWidth, this.popupHeight, true);
      this.declareWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
      Button closeBtn = (Button) layout.findViewById(R.id.closeBtn);
      closeBtn.setOnClickListener(this.closeDeclareListener);
      Button declareBtn = (Button) layout.findViewById(R.id.declareBtn);
      declareBtn.setOnClickListener(this.declareConfirmListener);
      TextView declareTxt = (TextView) layout.findViewById(R.id.declareTitleSub);
      declareTxt.setText(info);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only indices 1 to 13 have a view. Anything else, or a null view, is ignored.
   */
  void toggleCardSelect(int cardIndex) {
    if ((cardIndex > 0) && (cardIndex <= 13)) {
      ImageView cv = null;

      switch (cardIndex) {
      case 1:
        cv = this.cardView1;
        break;
      case 2:
        cv = this.cardView2;
        break;
      case 3:
        cv = this.cardView3;
        break;
      case 4:
        cv = this.cardView4;
        break;
      case 5:
        cv = this.cardView5;
        break;
      case 6:
        cv = this.cardView6;
        break;
      case 7:
        cv = this.cardView7;
        break;
      case 8:
        cv = this.cardView8;
        break;
      case 9:
        cv = this.cardView9;
        break;
      case 10:
        cv = this.cardView10;
        break;
      case 11:
        cv = this.cardView11;
        break;
      case 12:
        cv = this.cardView12;
        break;
      case 13:
        cv = this.cardView13;
      }

      // Selection lives in the view's own selected flag. The tint is a 0x99-alpha yellow overlay
      // that is cleared again on deselect.
      if (cv != null)
        if (cv.isSelected()) {
          cv.clearColorFilter();

          cv.setSelected(false);
        } else {
          cv.setSelected(true);

          cv.setColorFilter(Color.parseColor("#99FFFF00"));
        }
    }
  }

  /**
   * Sum of every card's rank value plus a bonus for the hand type. Types 19, 21 and any type not
   * listed add nothing.
   */
  int comboScore(ArrayList cards) {
    int score = 0;
    String handType = getHandType2(cards);
    // handType must be a key in comboTypes, and every card a key in cardRankValues. A missing key
    // throws when unboxed.
    int iType = ((Integer) this.comboTypes.get(handType)).intValue();

    for (int i = 0; i < cards.size(); i++) {
      score += ((Integer) this.cardRankValues.get(cards.get(i))).intValue();
    }

    switch (iType) {
    case 1:
      score += 52;
      break;
    case 2:
      score += 150;
      break;
    case 3:
      score += 250;
      break;
    case 4:
      score += 250;
      break;
    case 5:
      score += 250;
      break;
    case 9:
      score += 52;
      break;
    case 10:
      score += 52;
      break;
    case 6:
      score += 100;
      break;
    case 11:
      score += 100;
      break;
    case 12:
      score += 150;
      break;
    case 13:
      score += 200;
      break;
    case 14:
      score += 200;
      break;
    case 15:
      score += 200;
      break;
    case 16:
      score += 200;
      break;
    case 17:
      score += 200;
      break;
    case 18:
      score += 200;
      break;
    case 19:
      break;
    case 20:
      score += 200;
      break;
    case 21:
          break;
      case 24:
        score += 52;
    }

    return score;
  }

  /**
   * Returns 0 when nothing is found, when the hand has fewer than 4 cards, or when type is not 1,
   * 2 or 3. Otherwise it returns a rank from 3 to 15.
   */
  int detectCombo(int type, ArrayList handCardsLocal, int flag) {
    if (handCardsLocal == null) {
      return 0;
    }
    if (handCardsLocal.size() < 4) {
      return 0;
    }
    ArrayList valuesList = mapCardsToValues(sortByRank(handCardsLocal));
    int twoCount = hasQuadOfRank(15, valuesList);
    int threeCount = hasQuadOfRank(3, valuesList);
    int fourCount = hasQuadOfRank(4, valuesList);
    int fiveCount = hasQuadOfRank(5, valuesList);
    int sixCount = hasQuadOfRank(6, valuesList);
    int sevenCount = hasQuadOfRank(7, valuesList);
    int eightCount = hasQuadOfRank(8, valuesList);
    int nineCount = hasQuadOfRank(9, valuesList);
    int tenCount = hasQuadOfRank(10, valuesList);
    int jackCount = hasQuadOfRank(11, valuesList);
    int queenCount = hasQuadOfRank(12, valuesList);
    int kingCount = hasQuadOfRank(13, valuesList);
    int aceCount = hasQuadOfRank(14, valuesList);

    switch (type) {
    // With flag > 0 the search runs from the lowest rank up. Otherwise it starts at 15 and goes
    // down, so the highest match wins.
    case 1:
          if (flag > 0) {
            if (threeCount > 0) {
              return 3;
            }
            if (fourCount > 0) {
              return 4;
            }
            if (fiveCount > 0) {
              return 5;
            }
            if (sixCount > 0) {
              return 6;
            }
            if (sevenCount > 0) {
              return 7;
            }
            if (eightCount > 0) {
              return 8;
            }
            if (nineCount > 0) {
              return 9;
            }
            if (tenCount > 0) {
              return 10;
            }
            if (jackCount > 0) {
              return 11;
            }
            if (queenCount > 0) {
              return 12;
            }
            if (kingCount > 0) {
              return 13;
            }
            if (aceCount > 0) {
              return 14;
            }
            if (twoCount > 0) {
              return 15;
            }
          } else {
            if (twoCount > 0) {
              return 15;
            }
            if (aceCount > 0) {
              return 14;
            }
            if (kingCount > 0) {
              return 13;
            }
            if (queenCount > 0) {
              return 12;
            }
            if (jackCount > 0) {
              return 11;
            }
            if (tenCount > 0) {
              return 10;
            }
            if (nineCount > 0) {
              return 9;
            }
            if (eightCount > 0) {
              return 8;
            }
            if (sevenCount > 0) {
              return 7;
            }
            if (sixCount > 0) {
              return 6;
            }
            if (fiveCount > 0) {
              return 5;
            }
            if (fourCount > 0) {
              return 4;
            }
            if (threeCount > 0) {
              return 3;
            }
          }
          break;
        // Needs at least 8 cards. It looks for two adjacent ranks whose results sum to 2 or more
        // and returns the lower rank. Rank 15 is never part of this run.
        case 2:
          if (handCardsLocal.size() < 8) {
            return 0;
          }
          if (threeCount + fourCount >= 2) {
            return 3;
          }
          if (fourCount + fiveCount >= 2) {
            return 4;
          }
          if (fiveCount + sixCount >= 2) {
            return 5;
          }
          if (sixCount + sevenCount >= 2) {
            return 6;
          }
          if (sevenCount + eightCount >= 2) {
            return 7;
          }
          if (eightCount + nineCount >= 2) {
            return 8;
          }
          if (nineCount + tenCount >= 2) {
            return 9;
          }
          if (tenCount + jackCount >= 2) {
            return 10;
          }
          if (jackCount + queenCount >= 2) {
            return 11;
          }
          if (queenCount + kingCount >= 2) {
            return 12;
          }
          if (kingCount + aceCount >= 2) {
            return 13;
          }
          break;
        // Needs at least 12 cards and three adjacent ranks summing to 3 or more, and returns the
        // lowest of them. Ranks from 13 up never start a run here.
        case 3:
          if (handCardsLocal.size() < 12) {
            return 0;
          }
          if (threeCount + fourCount + fiveCount >= 3) {
            return 3;
          }
          if (fourCount + fiveCount + sixCount >= 3) {
            return 4;
          }
          if (fiveCount + sixCount + sevenCount >= 3) {
            return 5;
          }
          if (sixCount + sevenCount + eightCount >= 3) {
            return 6;
          }
          if (sevenCount + eightCount + nineCount >= 3) {
            return 7;
          }
          if (eightCount + nineCount + tenCount >= 3) {
            return 8;
          }
          if (nineCount + tenCount + jackCount >= 3) {
            return 9;
          }
          if (tenCount + jackCount + queenCount >= 3) {
            return 10;
          }
          if (jackCount + queenCount + kingCount >= 3) {
            return 11;
          }
          if (queenCount + kingCount + aceCount >= 3) {
            return 12;
          }
          break;
      }

    return 0;
  }

  public int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    return Math.round(dp / (displayMetrics.xdpi / 160.0F));
  }

  void showOptionsWindow() {
    if ((this.optionsPopup != null) && (this.optionsPopup.isShowing())) {
      this.optionsPopup.dismiss();
    }

    try {
      LayoutInflater inflater = getLayoutInflater();
      View layout = inflater.inflate(R.layout.optionsinglegame, null);

      this.optionsPopup = new PopupWindow(layout, this.popupWidth, this.popupHeight, true);
      this.optionsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

      // Each button is null-checked, so the layout may leave any of them out.
      Button clearBtn = (Button) layout.findViewById(R.id.volumeBtn);
      if (clearBtn != null) {
        clearBtn.setOnClickListener(this.soundSettingsListener);
      }
      Button flipBtn = (Button) layout.findViewById(R.id.rotateBtn);
      if (flipBtn != null) {
        flipBtn.setOnClickListener(this.lockOrientationListener);
      }
      Button lobbyBtn = (Button) layout.findViewById(R.id.lobbyBtn);
      if (lobbyBtn != null) {
        lobbyBtn.setOnClickListener(this.leaveConfirmListener);
      }
      Button infoBtn = (Button) layout.findViewById(R.id.infoBtn);
      if (infoBtn != null) {
        infoBtn.setOnClickListener(this.infoListener);
      }
      Button closeBtn = (Button) layout.findViewById(R.id.closeBtn);
      if (closeBtn != null)
        closeBtn.setOnClickListener(this.closeOptionsListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Re-inserts the dragged card into the hand at the first slot whose screen x is at or past xPos.
  void insertCardToHand(int xPos) {
    int iCardCount = this.handCards.size();
    int[] location = new int[2];
    ArrayList arrPos = new ArrayList();
    ArrayList arrCards = new ArrayList();
    ArrayList arrCards2 = new ArrayList();
    // dragIndex is 1-based, so the card at dragIndex - 1 is left out. arrCards2 keeps the
    // remaining cards in their order.
    int iIndexSkip = this.dragIndex - 1;
    for (int i = 0; i < iCardCount; i++) {
      if (i != iIndexSkip) {
        arrCards2.add((String) this.handCards.get(i));
      }
    }

    // Each slot view except the dragged one adds its x here, in slot order, so arrPos index i
    // lines up with arrCards2 index i. The location array is reused, and only its x is read.
    if ((this.dragIndex != 1) && (iCardCount >= 1)) {
      ImageView imgView1 = (ImageView) findViewById(R.id.playerCards1);
      imgView1.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 2) && (iCardCount >= 2)) {
      ImageView imgView2 = (ImageView) findViewById(R.id.playerCards2);
      imgView2.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 3) && (iCardCount >= 3)) {
      ImageView imgView3 = (ImageView) findViewById(R.id.playerCards3);
      imgView3.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 4) && (iCardCount >= 4)) {
      ImageView imgView4 = (ImageView) findViewById(R.id.playerCards4);
      imgView4.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 5) && (iCardCount >= 5)) {
      ImageView imgView5 = (ImageView) findViewById(R.id.playerCards5);
      imgView5.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 6) && (iCardCount >= 6)) {
      ImageView imgView6 = (ImageView) findViewById(R.id.playerCards6);
      imgView6.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 7) && (iCardCount >= 7)) {
      ImageView imgView7 = (ImageView) findViewById(R.id.playerCards7);
      imgView7.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 8) && (iCardCount >= 8)) {
      ImageView imgView8 = (ImageView) findViewById(R.id.playerCards8);
      imgView8.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 9) && (iCardCount >= 9)) {
      ImageView imgView9 = (ImageView) findViewById(R.id.playerCards9);
      imgView9.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 10) && (iCardCount >= 10)) {
      ImageView imgView10 = (ImageView) findViewById(R.id.playerCards10);
      imgView10.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 11) && (iCardCount >= 11)) {
      ImageView imgView11 = (ImageView) findViewById(R.id.playerCards11);
      imgView11.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 12) && (iCardCount >= 12)) {
      ImageView imgView12 = (ImageView) findViewById(R.id.playerCards12);
      imgView12.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }
    if ((this.dragIndex != 13) && (iCardCount >= 13)) {
      ImageView imgView13 = (ImageView) findViewById(R.id.playerCards13);
      imgView13.getLocationOnScreen(location);
      arrPos.add(Integer.valueOf(location[0]));
    }

    int iCount = arrPos.size();

    boolean bAdd = false;
    // Example: five cards, dragIndex 2, remaining slot x = 10, 50, 70, 90 and xPos 60. The new
    // order is c1, c3, dragged, c4, c5. Only the first match inserts, guarded by bAdd.
    for (int i = 0; i < iCount; i++) {
      int num = ((Integer) arrPos.get(i)).intValue();
      if ((num >= xPos) && (!bAdd)) {
        arrCards.add(this.draggedCard);
        arrCards.add((String) arrCards2.get(i));
        bAdd = true;
      } else {
        arrCards.add((String) arrCards2.get(i));
      }

    }

    // No remaining slot lies at or right of xPos, so the dragged card goes last.
    if (!bAdd) {
      arrCards.add(this.draggedCard);
    }

    // Clearing before reassigning empties the old list object too, so any other reference to it
    // now sees an empty hand.
    this.handCards.clear();
    this.handCards = arrCards;
  }
int maxCardValue(ArrayList < String > cards) {
  int highest = 0;

  for (int i = 0; i < cards.size(); i++) {
    String card = cards.get(i);
    // Every card must be a key of cardRankValues, or unboxing null throws NullPointerException; an
    // empty list returns 0.
    int value = (int) cardRankValues.get(card);
    if (value > highest) {
      highest = value;

    }
  }
  return highest;
}
String maxValueCard(ArrayList < String > cards) {
  int highest = 0;
  String topCard = "";
  for (int i = 0; i < cards.size(); i++) {
    String card = cards.get(i);
    int value = (int) cardRankValues.get(card);
    // The strict comparison keeps the first of equal top cards; an empty list, or values no higher
    // than 0, return "".
    if (value > highest) {
      highest = value;
      topCard = card;
    }
  }
  return topCard;
}

/**
 * Null or empty cards give 0, as does any comboType not listed here; type 22 returns 1 for any
 * non-empty list.
 */
int getComboPower(int comboType, ArrayList < String > cards) {
  if (cards == null) {
    return 0;
  } else if (cards.size() <= 0) {
    return 0;
  }

  switch (comboType) {
  case 1:
    return canFormSequence(1, cards);
  case 2:
    return canFormSequence(3, cards);
  case 3:
    return canFormSequence(4, cards);
  case 4:
    return canFormSequence(5, cards);
  case 5:
    return canFormSequence(6, cards);
  case 6:
    return findCombinationRank(1, cards);
  case 7:
    return findCombinationRank(3, cards);
  case 8:
    return findCombinationRank(4, cards);
  case 9:
    // Types 9 to 19 need a run of at least comboType minus 6 ranks and return that length as the
    // power, e.g. type 11 needs a run of 5 and returns 5; a shorter run falls through to return 0.
    if (longestRunLength(cards) >= 3) {
      return 3;
    }
    break;
  case 10:
    if (longestRunLength(cards) >= 4) {
      return 4;
    }
    break;

  case 11:
    if (longestRunLength(cards) >= 5) {
      return 5;
    }
    break;
  case 12:
    if (longestRunLength(cards) >= 6) {
      return 6;
    }
    break;
  case 13:
    if (longestRunLength(cards) >= 7) {
      return 7;
    }
    break;
  case 14:
    if (longestRunLength(cards) >= 8) {
      return 8;
    }
    break;
  case 15:
    if (longestRunLength(cards) >= 9) {
      return 9;
    }
    break;
  case 16:
    if (longestRunLength(cards) >= 10) {
      return 10;
    }
    break;
  case 17:
    if (longestRunLength(cards) >= 11) {
      return 11;
    }
    break;
  case 18:
    if (longestRunLength(cards) >= 12) {
      return 12;
    }
    break;
  case 19:
    if (longestRunLength(cards) >= 13) {
      return 13;
    }
    break;
  case 20:
    return countStraightsOfType(1, cards);
  case 21:
    return countStraightsOfType(3, cards);
  case 22:
    return 1;
  case 23:
    return countStraightsOfType(2, cards);
  }
  return 0;
}

/**
 * Created along with the activity, so its posts run on the main thread's looper, where views may
 * be changed.
 */
private Handler handler = new Handler();
ArrayList < String > cardStack = null;

ImageView cardView9 = null,cardView10 = null,cardView11 = null;
void clearTable() {
}
  
 public void showPassIndicator(int pass) {
  ImageView passIcon = null;
  
  switch(pass) {   
  	case 1:
   	  passIcon = (ImageView)findViewById(R.id.pass1);break;
  	case 2:
  	  passIcon = (ImageView)findViewById(R.id.pass2);break;
  	case 3:
  	  passIcon = (ImageView)findViewById(R.id.pass3);break;
  	case 4:
  	  passIcon = (ImageView)findViewById(R.id.pass4);break;
  	
  }  
  // pass must be 1 to 4; any other value leaves passIcon null and this call throws
  // NullPointerException.
  passIcon.setVisibility(View.VISIBLE);
  
}  
  

int isSpecialHand(ArrayList < String > hand) {
  if (hand == null) {
    return 0;
  }
  // Needs at least 12 cards. Each rank value for which hasPair is positive counts once, twos as
  // value 15; six such ranks, or five plus at least one straight of type 1, make the hand special
  // and return 1.
  if (hand.size() < 12) {
    return 0;
  }
  ArrayList < String > values = mapCardsToValues(sortByRank(hand));


  int pairs2 = hasPair(15, values);

  int pairs3 = hasPair(3, values);
  int pairs4 = hasPair(4, values);
  int pairs5 = hasPair(5, values);
  int pairs6 = hasPair(6, values);
  int pairs7 = hasPair(7, values);
  int pairs8 = hasPair(8, values);
  int pairs9 = hasPair(9, values);
  int pairs10 = hasPair(10, values);
  int pairs11 = hasPair(11, values);
  int pairs12 = hasPair(12, values);
  int pairs13 = hasPair(13, values);
  int pairs14 = hasPair(14, values);


  int pairCount = 0;
  if (pairs2 > 0) {
    pairCount++;
  }
  if (pairs3 > 0) {
    pairCount++;
  }
  if (pairs4 > 0) {
    pairCount++;
  }
  if (pairs5 > 0) {
    pairCount++;
  }
  if (pairs6 > 0) {
    pairCount++;
  }
  if (pairs7 > 0) {
    pairCount++;
  }
  if (pairs8 > 0) {
    pairCount++;
  }
  if (pairs9 > 0) {
    pairCount++;
  }
  if (pairs10 > 0) {
    pairCount++;
  }
  if (pairs11 > 0) {
    pairCount++;
  }
  if (pairs12 > 0) {
    pairCount++;
  }
  if (pairs13 > 0) {
    pairCount++;
  }
  if (pairs14 > 0) {
    pairCount++;
  }

  if (pairCount >= 6) {
    return 1;
  }

  if (pairCount == 5) {

    int straights = countStraightsOfType(1, hand);
    if (straights > 0) {
      return 1;
    }
  }
  return 0;

}
/**
 * Both ends are inclusive, e.g. min 1 and max 6 give 1 to 6; max below min makes the bound zero or
 * negative, and nextInt throws IllegalArgumentException.
 */
public int randomBetween(int min, int max) {
  Random rand = new Random();

  // nextInt is normally exclusive of the top value,
  // so add 1 to make it inclusive
  int randomNum = rand.nextInt((max - min) + 1) + min;

  return randomNum;
}

ArrayList < String > choosePairCards(ArrayList < String > hand) {
  ArrayList < String > cards = new ArrayList < String > ();

  if(((hand == null) || (hand.size() < 2)))return cards;
  ArrayList < String > sorted = sortByRank(hand);
  ArrayList < String > values = mapCardsToValues(sorted);

  int pairs2 = hasPair(15, values);
  int pairs3 = hasPair(3, values);

  int pairs4 = hasPair(4, values);
  int pairs5 = hasPair(5, values);
  int pairs6 = hasPair(6, values);
  int pairs7 = hasPair(7, values);
  int pairs8 = hasPair(8, values);
  int pairs9 = hasPair(9, values);
  int pairs10 = hasPair(10, values);
  int pairs11 = hasPair(11, values);
  int pairs12 = hasPair(12, values);
  int pairs13 = hasPair(13, values);
  int pairs14 = hasPair(14, values);

  String rank;

  // Ranks are tried strongest first, 2 and then ace down to 3, so only the highest rank hasPair
  // reports is chosen; if its cards are not found by name the result is empty, with no fallback to
  // a lower rank.
  if (pairs2 > 0) {
    rank = "2";

  } else if (pairs14 > 0) {

    rank = "a";

  } else if (pairs13 > 0) {

    rank = "k";

  } else if (pairs12 > 0) {

    rank = "q";

  } else if (pairs11 > 0) {

    rank = "j";
  } else if (pairs10 > 0) {
    rank = "10";

  } else if (pairs9 > 0) {
    rank = "9";

  } else if (pairs8 > 0) {
    rank = "8";

  } else if (pairs7 > 0) {
    rank = "7";
  } else if (pairs6 > 0) {

    rank = "6";
  } else if (pairs5 > 0) {

    rank = "5";
  } else if (pairs4 > 0) {

    rank = "4";
  } else if (pairs3 > 0) {
    rank = "3";

  }
  else
  {
	  return cards;  
  }
  // Card names are "m_" plus rank plus a suit letter, e.g. "m_qh", and must match the names held
  // in the hand.
  String heart = "m_" + rank + "h";
  String diamond = "m_" + rank + "d";
  String club = "m_" + rank + "c";
  String spade = "m_" + rank + "s";

  // The partner depends on the first suit found: heart pairs with spade, then club, then diamond;
  // diamond pairs with spade, then club; club pairs only with spade. The result is exactly two
  // cards or empty.
  if (hand.contains(heart)) {

    cards.add(heart);

    if (hand.contains(spade)) {

      cards.add(spade);
    }
    if (cards.size() < 2) {

      if (hand.contains(club)) {

        cards.add(club);
      }
      if (cards.size() < 2) {

        if (hand.contains(diamond)) {

          cards.add(diamond);
        }
        if (cards.size() < 2) {
          cards.clear();
          return cards;
        }
      }
    }

  } else if (hand.contains(diamond)) {
    cards.add(diamond);

    if (hand.contains(spade)) {
      cards.add(spade);
    }
    if (cards.size() < 2) {
      if (hand.contains(club)) {
        cards.add(club);
      }
      if (cards.size() < 2) {
        cards.clear();
        return cards;
      }
    }

  } else if (hand.contains(club)) {
    cards.add(club);

    if (hand.contains(spade)) {
      cards.add(spade);
    }
    if (cards.size() < 2) {
      cards.clear();
      return cards;
    }

  } else {
    cards.clear();
    return cards;
  }

  return cards;
}
int longestRunLength(ArrayList < String > hand) {
  if (hand == null) {
    return 0;
  }
  // Fewer than three cards cannot hold a run, so 0; otherwise the result is 0 or a length from 3
  // to 12.
  if (hand.size() < 3) {
    return 0;
  }
  ArrayList values = mapCardsToValues(sortByRank(hand));

  boolean hasThree = values.contains(3);
  boolean hasFour = values.contains(4);
  boolean hasFive = values.contains(5);
  boolean hasSix = values.contains(6);
  boolean hasSeven = values.contains(7);
  boolean hasEight = values.contains(8);
  boolean hasNine = values.contains(9);
  boolean hasTen = values.contains(10);
  boolean hasJack = values.contains(11);
  boolean hasQueen = values.contains(12);
  boolean hasKing = values.contains(13);
  boolean hasAce = values.contains(14);


  // Runs are tested longest first, so the first match is the longest; the value 15 used for twos
  // is never tested, so twos never extend a run.
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 12;
  }

  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 11;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 11;
  }

  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 10;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 10;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 10;
  }


  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 9;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 9;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 9;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 9;
  }

  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 8;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 8;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 8;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 8;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 8;
  }

  if (hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 7;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 7;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 7;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 7;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 7;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 7;
  }

  if (hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 6;
  }
  if (hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 6;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 6;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 6;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 6;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 6;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight) {
    return 6;
  }


  if (hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 5;
  }
  if (hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 5;
  }
  if (hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 5;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 5;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 5;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 5;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight) {
    return 5;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven) {
    return 5;
  }


  if (hasJack && hasQueen && hasKing && hasAce) {
    return 4;
  }
  if (hasTen && hasJack && hasQueen && hasKing) {
    return 4;
  }
  if (hasNine && hasTen && hasJack && hasQueen) {
    return 4;
  }
  if (hasEight && hasNine && hasTen && hasJack) {
    return 4;
  }
  if (hasSeven && hasEight && hasNine && hasTen) {
    return 4;
  }
  if (hasSix && hasSeven && hasEight && hasNine) {
    return 4;
  }
  if (hasFive && hasSix && hasSeven && hasEight) {
    return 4;
  }
  if (hasFour && hasFive && hasSix && hasSeven) {
    return 4;
  }
  if (hasThree && hasFour && hasFive && hasSix) {
    return 4;
  }

  if (hasQueen && hasKing && hasAce) {
    return 3;
  }
  if (hasJack && hasQueen && hasKing) {
    return 3;
  }
  if (hasTen && hasJack && hasQueen) {
    return 3;
  }
  if (hasNine && hasTen && hasJack) {
    return 3;
  }
  if (hasEight && hasNine && hasTen) {
    return 3;
  }
  if (hasSeven && hasEight && hasNine) {
    return 3;
  }
  if (hasSix && hasSeven && hasEight) {
    return 3;
  }
  if (hasFive && hasSix && hasSeven) {
    return 3;
  }
  if (hasFour && hasFive && hasSix) {
    return 3;
  }
  if (hasThree && hasFour && hasFive) {
    return 3;
  }

  return 0;

}
ArrayList < String > filterBeatableCards(ArrayList < String > hand) {
  if (hand == null) {
    return new ArrayList < String > ();
  }

  hand = sortByRank(hand);

  // Find the first two neighbouring cards of equal value
  String card1 = "";
  String card2 = "";
  int lastValue2 = -1;
  int pairValue = -1;

  for (int i = 0; i < hand.size(); i++) {
    String card = hand.get(i);

    // Pairs are matched on cardValues, not cardRankValues, and only between neighbours after
    // sortByRank; a card missing from cardValues unboxes null and throws NullPointerException.
    int value2 = (int) cardValues.get(card);

    if (lastValue2 == value2) {
      card1 = card2;
      card2 = card;
      pairValue = value2;
      break;
    } else {
      card2 = card;
      lastValue2 = value2;
    }

  }

  // Keep every card except the two cards of that pair
  ArrayList < String > beatableList = new ArrayList < String > ();

  if (pairValue != -1) {
    for (int i = 0; i < hand.size(); i++) {

      // Removal compares names, so any other copy of either name is dropped as well.
      if (!hand.get(i).equals(card1) && !hand.get(i).equals(card2)) {
        beatableList.add(hand.get(i));
      }

    }
  } else {
    // With no pair, the list returned by sortByRank is handed back as it is.
    beatableList = hand;
  }

  return beatableList;
  

}
void showFloatingMessage(String message) {

  messageView.setText(message);
  FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

  frameParams.gravity = Gravity.CENTER;
  messageView.setPadding(30, 5, 30, 5);

  messageView.setLayoutParams(frameParams);
  messageView.setVisibility(View.VISIBLE);

  Animation animation = new TranslateAnimation(
    0.0f, -330.0f,
    0.0f, -120.0f);

  // The message slides 330 px left and 120 px up over 3000 ms and, with fill-after, stays at the
  // end point.
  animation.setDuration(3000);

  AnimationSet as = new AnimationSet(false);
  as.addAnimation(animation);

  as.setFillAfter(true);
  messageView.startAnimation(as);

  // Hiding 500 ms after the slide ends and then clearing the animation puts the view back at its
  // start for the next message; messageView must be assigned before this runs.
  handler.postDelayed(new Runnable() {

    @Override
    public void run() {

      messageView.setVisibility(View.INVISIBLE);
      messageView.clearAnimation();

    }
  }, 3500L);

}

// Cycles through three ways of showing a message
void showRotatingMessage3(String message) {

  // The first call uses slot 1, then 2, 3 and back to 1, so the default branch cannot be reached.
  messageSlot++;

  if (messageSlot > 3) {
    messageSlot = 1;
  }

  switch (messageSlot) {

  case 1:
    showFloatingMessage(message);
    break;
  case 2:
    showTopMessage4(message);
    break;
  case 3:
    showBottomMessage4(message);
    break;
  default:
    return;
  }


}
boolean roundOver = false;
TextView messageView,leftPlayerText,leftNameText;

TextView refund4Row3Label,player2ScoreLabel,bonus2Row2Label;
TextView bonus4Row2Label,bonus3Row2Label;
TextView  passMessageText,bottomLabel;

	// Looks for a straight of num consecutive ranks (3 up to 14) in the given cards,
	// preferring the highest one; the cards are returned from the top rank down.
	ArrayList findRun(ArrayList cards, int num){
		// Every exit returns this freshly created list, so callers never get null and can change
		// the result without touching their own hand. An empty list means no run was found.
		ArrayList foundRun = new ArrayList();
		// A null hand counts as a hand with no run.
		if(cards == null ){
			return foundRun;
		}
		// This counts cards, not distinct ranks, so passing it does not mean a run can exist. For
		// example, four cards holding only 5,5,6,6 pass for num 4 and still end empty. It only
		// saves work when the hand is plainly too small.
		if (cards.size() < num){
			return foundRun;
		}
		// The values list is only queried with contains(), so its order does not affect the
		// result. The cards added below are looked up in the original cards list, not in this
		// sorted copy.
		ArrayList values = sortByRank(cards);
		values = mapCardsToValues(values);
		// contains() compares with equals(), and the literals here box to Integer.
		// mapCardsToValues must therefore yield Integer ranks, or every flag stays false and no
		// run is ever found. Ranks below 3 or above 14 are never tested, so such cards can never
		// join a run.
		boolean contains3 = values.contains(3);
		boolean contains4 = values.contains(4);
		boolean contains5 = values.contains(5);
		boolean contains6 = values.contains(6);
		boolean contains7 = values.contains(7);
		boolean contains8 = values.contains(8);
		boolean contains9 = values.contains(9);
		boolean contains10 = values.contains(10);
		boolean contains11 = values.contains(11);
		boolean contains12 = values.contains(12);
		boolean contains13 = values.contains(13);
		boolean contains14 = values.contains(14);
		// Ranks 3 to 14 give 12 distinct values. A run of 12 must use every one of them, so this
		// size has a single possible window. In general there are 13 - num windows: 1 for num 12,
		// 8 for num 5, 10 for num 3.
		if(num==12){
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				// In every branch the top card is fetched with findCardOfRank, and each lower rank
				// with suitKeyForRank. New branches follow the same pattern so that results keep
				// one shape.
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}				
		}
		// Within each size the windows are tested from the highest top rank down, and the first
		// match returns. Moving a branch up or down changes which run is preferred. For example,
		// with ranks 3 to 14 all present and num 11, the 4 to 14 run wins over 3 to 13.
		if(num==11){
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Presence checks ignore how many cards share a rank, so pairs and triples do not block a
		// run. Each rank contributes exactly one card, which gives num cards in the result.
		if(num==10){
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==9){
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==8){
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==7){
			if(contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==6){
			if(contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Example: a hand holding 4,5,6,7,8,9 with num 5 skips every window topped by 14 down to
		// 10. It matches the 5 to 9 window and returns cards for ranks 9,8,7,6,5, in that order.
		// The 4 to 8 window is never reached.
		if(num==5){
			if(contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Holding more consecutive ranks than num still returns only num cards, taken from the
		// highest fitting window. With 3 to 8 present and num 4, the result is 8,7,6,5.
		if(num==4){
			if(contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				return foundRun;
			}	
			if(contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6){
				foundRun.add(findCardOfRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// This is the smallest size handled. Any num below 3 or above 12 matches no block and
		// falls to the final return, which yields an empty list even when the hand is large.
		if(num==3){
			if(contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				return foundRun;
			}				
			if(contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));		
				return foundRun;
			}	
			if(contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));				
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6){
				foundRun.add(findCardOfRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			// This branch has no return of its own. It falls out of the block to the final return,
			// which gives the same list, so adding code after this block would run for this match
			// as well.
			if(contains3&&contains4&&contains5){
				foundRun.add(findCardOfRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
			}					
		}
		// This is reached with an empty list when num is outside 3 to 12 or no window matched. It
		// is also reached with the filled 5,4,3 run from the last branch above.
		return foundRun;
	}
    TextView infoText;
    TextView statusText;
    int stepCount = 0;
    boolean isActive = true;
    ImageView selectedCardImage = null;
    ImageView lastCardImage = null;
    int selectedIndex = 0;
    Map cardMap = new HashMap<>();

    // --- Combination Detection (very important for game rules) ---
    String detectCombination(ArrayList selectedCards)
    {
        // Need at least 3 cards to form any combo
        if (selectedCards.size() < 3) return "0|0";

        // Convert to numeric ranks (3..15 where 15=Two)
        ArrayList ranks = mapCardsToValues(sortByRank(selectedCards));
        // Only ranks 3..14 are looked up, so a Two (15) never takes part in a run.
        boolean has3 = ranks.contains(3), has4 = ranks.contains(4), has5 = ranks.contains(5);
        boolean has6 = ranks.contains(6), has7 = ranks.contains(7), has8 = ranks.contains(8);
        boolean has9 = ranks.contains(9), has10 = ranks.contains(10), has11 = ranks.contains(11);
        boolean has12 = ranks.contains(12), has13 = ranks.contains(13), has14 = ranks.contains(14);

        // Longest straights first (12 in a row). Return "length|lowestRank"
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "12|3";
        // Runs of equal length are tried from the highest start down, so two separate runs of the
        // same length give the higher one: ranks 3,4,5,9,10,11 give "3|9". Cards outside the run
        // found do not change the result, so 3,4,5,9 gives "3|3".
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "11|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "11|3";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "10|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "10|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "10|3";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "9|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "9|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "9|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) return "9|3";
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "8|7";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "8|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "8|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) return "8|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10) return "8|3";
        if (has8 && has9 && has10 && has11 && has12 && has13 && has14) return "7|8";
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13) return "7|7";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12) return "7|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11) return "7|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10) return "7|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9) return "7|3";
        if (has9 && has10 && has11 && has12 && has13 && has14) return "6|9";
        if (has8 && has9 && has10 && has11 && has12 && has13) return "6|8";
        if (has7 && has8 && has9 && has10 && has11 && has12) return "6|7";
        if (has6 && has7 && has8 && has9 && has10 && has11) return "6|6";
        if (has5 && has6 && has7 && has8 && has9 && has10) return "6|5";
        if (has4 && has5 && has6 && has7 && has8 && has9) return "6|4";
        if (has3 && has4 && has5 && has6 && has7 && has8) return "6|3";
        if (has10 && has11 && has12 && has13 && has14) return "5|10";
        if (has9 && has10 && has11 && has12 && has13) return "5|9";
        if (has8 && has9 && has10 && has11 && has12) return "5|8";
        if (has7 && has8 && has9 && has10 && has11) return "5|7";
        if (has6 && has7 && has8 && has9 && has10) return "5|6";
        if (has5 && has6 && has7 && has8 && has9) return "5|5";
        if (has4 && has5 && has6 && has7 && has8) return "5|4";
        if (has3 && has4 && has5 && has6 && has7) return "5|3";
        if (has11 && has12 && has13 && has14) return "4|11";
        if (has10 && has11 && has12 && has13) return "4|10";
        if (has9 && has10 && has11 && has12) return "4|9";
        if (has8 && has9 && has10 && has11) return "4|8";
        if (has7 && has8 && has9 && has10) return "4|7";
        if (has6 && has7 && has8 && has9) return "4|6";
        if (has5 && has6 && has7 && has8) return "4|5";
        if (has4 && has5 && has6 && has7) return "4|4";
        if (has3 && has4 && has5 && has6) return "4|3";
        if (has12 && has13 && has14) return "3|12";
        if (has11 && has12 && has13) return "3|11";
        if (has10 && has11 && has12) return "3|10";
        if (has9 && has10 && has11) return "3|9";
        if (has8 && has9 && has10) return "3|8";
        if (has7 && has8 && has9) return "3|7";
        if (has6 && has7 && has8) return "3|6";
        if (has5 && has6 && has7) return "3|5";
        if (has4 && has5 && has6) return "3|4";
        if (has3 && has4 && has5) return "3|3";

        // No valid combination found
        return "0|0";
    }


    // --- Reset game state ---
    void resetGame2()
    {
        hideProfileBlack(1);
        hideProfileBlack(2);
        hideProfileBlack(3);
        hideProfileBlack(4);

        // Clear all cards from screen
        clearPlayerCards(1);
        clearPlayerCards(2);
        clearPlayerCards(3);
        clearPlayerCards(4);

        // Hide pass icons
        hidePassIcons();

        // Hide timer icons
        hideTimer(1);
        hideTimer(2);
        hideTimer(3);
        hideTimer(4);

        // Clear card data
        if (handCards != null)
        {
            // The existing list objects are emptied rather than replaced, and hand2, hand3, hand4
            // and playedCards are left as they are. Both lists may still be null before the first
            // deal.
            handCards.clear();
        }

        if (currentCards != null)
        {
            currentCards.clear();
        }

        // Reset flags
        flushFlag = 0;
        actionLocked = 0;

        // Hide card images
        hideCardSlots();

        resetCardHighlights();

        // Reset declare index
        declareIndex = 0;

        updateChipsText();
    }

    // Show a message in the centre for a fixed duration (3.5s)
    void showTopMessage4(final String message)
    {
        // Set message and reset style
        chipsText.setText(message);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        chipsText.setPadding(30, 5, 30, 5);
        chipsText.setLayoutParams(params);
        chipsText.setVisibility(View.VISIBLE);

        // Drift up and to the left
        Animation shift = new TranslateAnimation(0, -330, 0, -120);
        // The drift takes 3000 ms, and fill-after keeps the text at the shifted spot for the last
        // 500 ms before the hide at 3500 ms.
        shift.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shift);
        set.setFillAfter(true);
        chipsText.startAnimation(set);

        // Every call posts its own hide. A second message shown within 3.5 s of the first is
        // hidden when the first call's timer fires.
        uiHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                // Hiding comes before clearAnimation so the view's jump back to its laid-out place
                // is not seen.
                chipsText.setVisibility(View.INVISIBLE);
                chipsText.clearAnimation();
            }
        }, 3500);
    }


    // --- Heuristic: choose three cards of the same rank ---
    ArrayList pickMatchingCards(ArrayList input)
    {
        ArrayList result = new ArrayList();
        if (input == null) return result;
        if (input.size() < 3) return result;

        ArrayList ranks = mapCardsToValues(sortByRank(input));
        int aceCount = countRank(15, ranks);
        int threeCount = countRank(3, ranks);
        int fourCount = countRank(4, ranks);
        int fiveCount = countRank(5, ranks);
        int sixCount = countRank(6, ranks);
        int sevenCount = countRank(7, ranks);
        int eightCount = countRank(8, ranks);
        int nineCount = countRank(9, ranks);
        int tenCount = countRank(10, ranks);
        int elevenCount = countRank(11, ranks);
        int twelveCount = countRank(12, ranks);
        int thirteenCount = countRank(13, ranks);
        int fourteenCount = countRank(14, ranks);

        // Take the highest rank that is held at least three times
        String group = "";
        // Rank 15 maps to the code letter "2". The other ranks use the letters that findCardOfRank
        // uses.
        if (aceCount > 0) group = "2";
        else if (fourteenCount > 0) group = "a";
        else if (thirteenCount > 0) group = "k";
        else if (twelveCount > 0) group = "q";
        else if (elevenCount > 0) group = "j";
        else if (tenCount > 0) group = "10";
        else if (nineCount > 0) group = "9";
        else if (eightCount > 0) group = "8";
        else if (sevenCount > 0) group = "7";
        else if (sixCount > 0) group = "6";
        else if (fiveCount > 0) group = "5";
        else if (fourCount > 0) group = "4";
        else if (threeCount > 0) group = "3";
        else return result;

        // Try to pick 3 suits of that rank
        String cH = "m_" + group + "h";
        String cD = "m_" + group + "d";
        String cC = "m_" + group + "c";
        String cS = "m_" + group + "s";

        // Holding three cards of one rank always includes hearts or diamonds, because only spades
        // and clubs remain. Whichever branch is taken then always reaches three, and the clears
        // below are hit only when the chosen rank's codes are not all found in the input, for
        // example duplicate entries.
        if (input.contains(cH))
        {
            result.add(cH);
            if (input.contains(cS)) result.add(cS);
            if (result.size() >= 3) return result;
            if (input.contains(cC)) result.add(cC);
            if (result.size() >= 3) return result;
            if (input.contains(cD)) result.add(cD);
            if (result.size() >= 3) return result;
            // If still not 3, clear to avoid invalid threeOfAKind
            result.clear();
            return result;
        }
        else if (input.contains(cD))
        {
            result.add(cD);
            if (input.contains(cS)) result.add(cS);
            if (result.size() >= 3) return result;
            if (input.contains(cC)) result.add(cC);
            if (result.size() >= 3) return result;
            result.clear();
            return result;
        }
        else
        {
            // Not enough same-rank cards; return empty
            result.clear();
            return result;
        }
    }

    // Helper: returns 1 if the rank occurs at least three times in the ranks list, else 0
    int countRank(int rank, ArrayList ranks)
    {
        // ranks must hold Integer values, because each entry is cast to Integer.
        if (ranks == null) return 0;
        if (ranks.size() < 3) return 0;
        int c = 0;
        for (int i = 0; i < ranks.size(); i++)
        {
            int v = (Integer) ranks.get(i);
            if (v == rank) c++;
        }
        // Returning 0 or 1 instead of the count lets callers add results to count how many ranks
        // are held three times.
        if (c >= 3) return 1;
        return 0;
    }

    // Lock the landscape orientation matching the current rotation and store it
    public void lockScreenOrientation()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        switch (rotation)
        {
        case Surface.ROTATION_90:
        {
            // Reverse landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            // The stored value is 3 for reverse landscape and 1 for landscape, as a long under
            // "screenO". commit() writes synchronously before returning.
            ed.putLong("screenO", 3);
            ed.commit();
            break;
        }
        case Surface.ROTATION_270:
        {
            // Landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ed.putLong("screenO", 1);
            ed.commit();
            break;
        }
        // For rotations 0 and 180 the orientation is not locked and the stored "screenO" value
        // stays as it was.
        default:
        {
            // Other rotations are ignored
            break;
        }
        }
    }

    // Show a message in the centre for a fixed duration (3.5s)
    void showBottomMessage4(final String message)
    {
        // This does the same as showTopMessage4 but on bottomMessageView2. It is centred by
        // gravity too, with the same timing.
        bottomMessageView2.setText(message);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bottomMessageView2.setPadding(30, 5, 30, 5);
        bottomMessageView2.setLayoutParams(params);
        bottomMessageView2.setVisibility(View.VISIBLE);

        Animation shift = new TranslateAnimation(0, -330, 0, -120);
        shift.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shift);
        set.setFillAfter(true);
        bottomMessageView2.startAnimation(set);

        uiHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                bottomMessageView2.setVisibility(View.INVISIBLE);
                bottomMessageView2.clearAnimation();
            }
        }, 3500);
    }

    // --- Detection helpers for auto (computer) player ---
    // type 1: highest rank held three times; type 3 / type 4: lowest rank starting
    // three / four consecutive ranks that are each held three times
    int findCombinationRank(int type, ArrayList handCards)
    {
        // Any type other than 1, 3 or 4 also gives 0.
        if (handCards == null) return 0;
        if (handCards.size() < 3) return 0;

        ArrayList ranks = mapCardsToValues(sortByRank(handCards));
        int aceCount = countRank(15, ranks);
        int threeCount = countRank(3, ranks);
        int fourCount = countRank(4, ranks);
        int fiveCount = countRank(5, ranks);
        int sixCount = countRank(6, ranks);
        int sevenCount = countRank(7, ranks);
        int eightCount = countRank(8, ranks);
        int nineCount = countRank(9, ranks);
        int tenCount = countRank(10, ranks);
        int elevenCount = countRank(11, ranks);
        int twelveCount = countRank(12, ranks);
        int thirteenCount = countRank(13, ranks);
        int fourteenCount = countRank(14, ranks);

        // Rank 15 (Two) is returned first, so a triple of Twos outranks every other triple here. 0
        // is the result whenever nothing is found, since no real rank is 0.
        if (type == 1)
        {
            // Find the highest rank held three times
            if (aceCount > 0) return 15;
            if (fourteenCount > 0) return 14;
            if (thirteenCount > 0) return 13;
            if (twelveCount > 0) return 12;
            if (elevenCount > 0) return 11;
            if (tenCount > 0) return 10;
            if (nineCount > 0) return 9;
            if (eightCount > 0) return 8;
            if (sevenCount > 0) return 7;
            if (sixCount > 0) return 6;
            if (fiveCount > 0) return 5;
            if (fourCount > 0) return 4;
            if (threeCount > 0) return 3;
            return 0;
        }
        else if (type == 3)
        {
            // Three consecutive triples; return the lowest rank
            if (handCards.size() < 9) return 0;
            // Each term is 0 or 1, so a sum of 3 means all three ranks are held three times. The
            // lowest start is tested first, and 12 is the highest start because 15 never joins a
            // run.
            if (threeCount + fourCount + fiveCount >= 3) return 3;
            if (fourCount + fiveCount + sixCount >= 3) return 4;
            if (fiveCount + sixCount + sevenCount >= 3) return 5;
            if (sixCount + sevenCount + eightCount >= 3) return 6;
            if (sevenCount + eightCount + nineCount >= 3) return 7;
            if (eightCount + nineCount + tenCount >= 3) return 8;
            if (nineCount + tenCount + elevenCount >= 3) return 9;
            if (tenCount + elevenCount + twelveCount >= 3) return 10;
            if (elevenCount + twelveCount + thirteenCount >= 3) return 11;
            if (twelveCount + thirteenCount + fourteenCount >= 3) return 12;
            return 0;
        }
        else if (type == 4)
        {
            // Four consecutive triples; return the lowest rank
            if (handCards.size() < 12) return 0;
            // A sum of 4 means all four ranks are held three times. With fewer than 12 cards this
            // cannot happen, which is why the size check comes first.
            if (threeCount + fourCount + fiveCount + sixCount >= 4) return 3;
            if (fourCount + fiveCount + sixCount + sevenCount >= 4) return 4;
            if (fiveCount + sixCount + sevenCount + eightCount >= 4) return 5;
            if (sixCount + sevenCount + eightCount + nineCount >= 4) return 6;
            if (sevenCount + eightCount + nineCount + tenCount >= 4) return 7;
            if (eightCount + nineCount + tenCount + elevenCount >= 4) return 8;
            if (nineCount + tenCount + elevenCount + twelveCount >= 4) return 9;
            if (tenCount + elevenCount + twelveCount + thirteenCount >= 4) return 10;
            if (elevenCount + twelveCount + thirteenCount + fourteenCount >= 4) return 11;
            return 0;
        }
        return 0;
    }

    // Returns a specific card code for a given numeric rank (e.g., 12 => "m_qh").
    String findCardOfRank(int rank, ArrayList handCards)
    {
        if (rank == 15)
        {
            // Suits are tried in the order hearts, diamonds, clubs, spades. pickMatchingCards
            // starts with hearts, then spades.
            if (handCards.contains("m_2h")) return "m_2h";
            if (handCards.contains("m_2d")) return "m_2d";
            if (handCards.contains("m_2c")) return "m_2c";
            if (handCards.contains("m_2s")) return "m_2s";
        }
        else if (rank == 14)
        {
            if (handCards.contains("m_ah")) return "m_ah";
            if (handCards.contains("m_ad")) return "m_ad";
            if (handCards.contains("m_ac")) return "m_ac";
            if (handCards.contains("m_as")) return "m_as";
        }
        else if (rank == 13)
        {
            if (handCards.contains("m_kh")) return "m_kh";
            if (handCards.contains("m_kd")) return "m_kd";
            if (handCards.contains("m_kc")) return "m_kc";
            if (handCards.contains("m_ks")) return "m_ks";
        }
        else if (rank == 12)
        {
            if (handCards.contains("m_qh")) return "m_qh";
            if (handCards.contains("m_qd")) return "m_qd";
            if (handCards.contains("m_qc")) return "m_qc";
            if (handCards.contains("m_qs")) return "m_qs";
        }
        else if (rank == 11)
        {
            if (handCards.contains("m_jh")) return "m_jh";
            if (handCards.contains("m_jd")) return "m_jd";
            if (handCards.contains("m_jc")) return "m_jc";
            if (handCards.contains("m_js")) return "m_js";
        }
        else if (rank == 10)
        {
            if (handCards.contains("m_10h")) return "m_10h";
            if (handCards.contains("m_10d")) return "m_10d";
            if (handCards.contains("m_10c")) return "m_10c";
            if (handCards.contains("m_10s")) return "m_10s";
        }
        else if (rank == 9)
        {
            if (handCards.contains("m_9h")) return "m_9h";
            if (handCards.contains("m_9d")) return "m_9d";
            if (handCards.contains("m_9c")) return "m_9c";
            if (handCards.contains("m_9s")) return "m_9s";
        }
        else if (rank == 8)
        {
            if (handCards.contains("m_8h")) return "m_8h";
            if (handCards.contains("m_8d")) return "m_8d";
            if (handCards.contains("m_8c")) return "m_8c";
            if (handCards.contains("m_8s")) return "m_8s";
        }
        else if (rank == 7)
        {
            if (handCards.contains("m_7h")) return "m_7h";
            if (handCards.contains("m_7d")) return "m_7d";
            if (handCards.contains("m_7c")) return "m_7c";
            if (handCards.contains("m_7s")) return "m_7s";
        }
        else if (rank == 6)
        {
            if (handCards.contains("m_6h")) return "m_6h";
            if (handCards.contains("m_6d")) return "m_6d";
            if (handCards.contains("m_6c")) return "m_6c";
            if (handCards.contains("m_6s")) return "m_6s";
        }
        else if (rank == 5)
        {
            if (handCards.contains("m_5h")) return "m_5h";
            if (handCards.contains("m_5d")) return "m_5d";
            if (handCards.contains("m_5c")) return "m_5c";
            if (handCards.contains("m_5s")) return "m_5s";
        }
        else if (rank == 4)
        {
            if (handCards.contains("m_4h")) return "m_4h";
            if (handCards.contains("m_4d")) return "m_4d";
            if (handCards.contains("m_4c")) return "m_4c";
            if (handCards.contains("m_4s")) return "m_4s";
        }
        else if (rank == 3)
        {
            if (handCards.contains("m_3h")) return "m_3h";
            if (handCards.contains("m_3d")) return "m_3d";
            if (handCards.contains("m_3c")) return "m_3c";
            if (handCards.contains("m_3s")) return "m_3s";
        }
        // This is also returned for any rank outside 3..15.
        return "unknown"; // No card of that rank in the hand
    }

    // Shows the message in one of three places, in turn
    void showRotatingMessage4(String message)
    {
        // lossCount starts at 0, so calls go top, left, right, then back to top. Any value above 3
        // wraps to 1.
        lossCount++;
        if (lossCount > 3) lossCount = 1;
        if (lossCount == 1) showTopMessage5(message);
        else if (lossCount == 2) showLeftMessage2(message);
        else if (lossCount == 3) showRightMessage2(message);
    }

    // Text description of optional rule bonuses
    String getRuleText(int ruleIndex)
    {
        // Valid indices are 1..7, and any other value gives "Unknown".
        if (ruleIndex == 1) return "4 Heos = 3X Winnings";
        else if (ruleIndex == 2) return "13 Card Straight = 4X Winnings";
        else if (ruleIndex == 3) return "12 Card Straight = 2X Winnings";
        else if (ruleIndex == 4) return "5 Pair Straight = 3X Winnings";
        else if (ruleIndex == 5) return "6 Pairs = 2X Winnings";
        else if (ruleIndex == 6) return "3 FourOfAKind = 3X Winnings";
        else if (ruleIndex == 7) return "13 Cards Same Color = 1.5X Winnings";
        else return "Unknown";
    }

    // Returns 1 if the player holds at least three 2's, else 0
    int hasThreeOfRank(int playerId)
    {
        ArrayList cards = new ArrayList();
        // Only players 2 to 4 are checked, and player 1 gives 0. The matching hand list must
        // already be set, because size() is called on it.
        if (playerId == 2) cards = hand2;
        else if (playerId == 3) cards = hand3;
        else if (playerId == 4) cards = hand4;
        else return 0; // invalid player id

        if (cards.size() < 3) return 0;

        int twos = 0;
        if (cards.contains("m_2s")) twos++;
        if (cards.contains("m_2c")) twos++;
        if (cards.contains("m_2d")) twos++;
        if (cards.contains("m_2h")) twos++;

        if (twos >= 3) return 1;
        else return 0;
    }
	TextView penaltyMessage;
	TextView re1Message;
	TextView player1Message;
	TextView noticeText;
	int dealCounter;
	TextView labelText;
	boolean waitingCardsArrival = false;
	
	//returns the first card of the given rank found in cards, checking suits in the order s, c, d, h
	String suitKeyForRank(int rank,ArrayList cards){
		// Ranks run 3 to 15, with 11 to 15 standing for J, Q, K, A and 2. Any other rank, or a
		// rank the hand does not hold, falls through to "unknown".
		switch(rank){
		case 3:
			if (cards.contains("m_3s"))
				return "m_3s";
			else if (cards.contains("m_3c"))
				return "m_3c";
			else if (cards.contains("m_3d"))
				return "m_3d";
			else if (cards.contains("m_3h"))
				return "m_3h";
			break;
		case 4:
			if (cards.contains("m_4s"))
				return "m_4s";
			else if (cards.contains("m_4c"))
				return "m_4c";
			else if (cards.contains("m_4d"))
				return "m_4d";
			else if (cards.contains("m_4h"))
				return "m_4h";
			break;
		case 5:
			if (cards.contains("m_5s"))
				return "m_5s";
			else if (cards.contains("m_5c"))
				return "m_5c";
			else if (cards.contains("m_5d"))
				return "m_5d";
			else if (cards.contains("m_5h"))
				return "m_5h";
			break;
		case 6:
			if (cards.contains("m_6s"))
				return "m_6s";
			else if (cards.contains("m_6c"))
				return "m_6c";
			else if (cards.contains("m_6d"))
				return "m_6d";
			else if (cards.contains("m_6h"))
				return "m_6h";
			break;
		case 7:
			if (cards.contains("m_7s"))
				return "m_7s";
			else if (cards.contains("m_7c"))
				return "m_7c";
			else if (cards.contains("m_7d"))
				return "m_7d";
			else if (cards.contains("m_7h"))
				return "m_7h";
			break;
		case 8:
			if (cards.contains("m_8s"))
				return "m_8s";
			else if (cards.contains("m_8c"))
				return "m_8c";
			else if (cards.contains("m_8d"))
				return "m_8d";
			else if (cards.contains("m_8h"))
				return "m_8h";
			break;
		case 9:
			if (cards.contains("m_9s"))
				return "m_9s";
			else if (cards.contains("m_9c"))
				return "m_9c";
			else if (cards.contains("m_9d"))
				return "m_9d";
			else if (cards.contains("m_9h"))
				return "m_9h";
			break;
		case 10:
			if (cards.contains("m_10s"))
				return "m_10s";
			else if (cards.contains("m_10c"))
				return "m_10c";
			else if (cards.contains("m_10d"))
				return "m_10d";
			else if (cards.contains("m_10h"))
				return "m_10h";
			break;
		case 11:
			if (cards.contains("m_js"))
				return "m_js";
			else if (cards.contains("m_jc"))
				return "m_jc";
			else if (cards.contains("m_jd"))
				return "m_jd";
			else if (cards.contains("m_jh"))
				return "m_jh";
			break;
		case 12:
			if (cards.contains("m_qs"))
				return "m_qs";
			else if (cards.contains("m_qc"))
				return "m_qc";
			else if (cards.contains("m_qd"))
				return "m_qd";
			else if (cards.contains("m_qh"))
				return "m_qh";
			break;
		case 13:
			if (cards.contains("m_ks"))
				return "m_ks";
			else if (cards.contains("m_kc"))
				return "m_kc";
			else if (cards.contains("m_kd"))
				return "m_kd";
			else if (cards.contains("m_kh"))
				return "m_kh";
			break;
		case 14:
			if (cards.contains("m_as"))
				return "m_as";
			else if (cards.contains("m_ac"))
				return "m_ac";
			else if (cards.contains("m_ad"))
				return "m_ad";
			else if (cards.contains("m_ah"))
				return "m_ah";
			break;
		case 15:
			if (cards.contains("m_2s"))
				return "m_2s";
			else if (cards.contains("m_2c"))
				return "m_2c";
			else if (cards.contains("m_2d"))
				return "m_2d";
			else if (cards.contains("m_2h"))
				return "m_2h";
			break;
		}
		return "unknown";
	}
	
	/**
	 * The message slides 330 right and 120 up over 3000 ms. setFillAfter keeps it at the end point
	 * until the hide runs 500 ms later.
	 */
	void showTopMessage5(String text){
		penaltyMessage.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		penaltyMessage.setPadding(30, 5, 30, 5);
		penaltyMessage.setLayoutParams(lparams);
		penaltyMessage.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		penaltyMessage.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	penaltyMessage.setVisibility(View.INVISIBLE);
				// clearAnimation drops the filled end position, so the next call starts again from
				// the centre.
				penaltyMessage.clearAnimation();
                }
         }, 3500);
		
	}
	
	
	/**
	 * Picks the cheapest four of a kind that beats the previous play. Each entry in cards is
	 * "type|card|...", and combo[1] is the card whose cardValues entry ranks the combo. If the
	 * previous play is not exactly four cards, bestCardValue is 0, so any four of a kind found
	 * counts. Returns -1 when none qualifies.
	 */
	int findFourOfAKindIndex(ArrayList cards,ArrayList prevCards){
		String bestCard;
		int bestCardValue;
		String secondBestCard;
		String thirdBestCard;
		int result = -1;
		// Only a previous play of size 4 is treated as a four of a kind to beat. Any other size
		// leaves the bar at 0.
		boolean freePass = prevCards.size() != 4;
		if (!freePass){
			String prevCard = (String)prevCards.get(0);
			bestCardValue = ((Integer)cardValues.get(prevCard)).intValue();
		}else{
			bestCardValue = 0;
        }
		int fourOfAKindType = ((Integer)comboTypes.get("Four Of A Kind")).intValue();
		int fourOfAKindIndex = -1;
		int secondOfAKindIndex = -1;
		int thirdOfAKindIndex = -1;
		
		int fourOfAKindValue = -1;
		int secondOfAKindValue = -1;
		int thirdOfAKindValue = -1;
		for (int i=0;i<cards.size();i++){
			// split takes a regex, and "|" alone would mean alternation, so it is escaped.
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == fourOfAKindType){
				if (fourOfAKindIndex == -1){
					bestCard = combo[1];
					fourOfAKindValue = (Integer)cardValues.get(bestCard);
					fourOfAKindIndex = i;
				}else if (secondOfAKindIndex == -1){
					secondBestCard = combo[1];
					secondOfAKindValue = (Integer)cardValues.get(secondBestCard);
					secondOfAKindIndex = i;
				}else {
                    thirdBestCard = combo[1];
                    thirdOfAKindValue = (Integer)cardValues.get(thirdBestCard);
                    thirdOfAKindIndex = i;
                }
			}
		}
		if (fourOfAKindIndex == -1) {
            result = -1;
        }else if (secondOfAKindIndex == -1){//only one four of a kind found
			if (fourOfAKindValue > bestCardValue)
				result = fourOfAKindIndex;
			else
				result = -1;
		}else if (thirdOfAKindIndex == -1){//only 2 fouraofkind combos found in hand
			
			// After this swap the first slot holds the lower value. The test below then offers the
			// cheaper combo first.
			if (fourOfAKindValue > secondOfAKindValue){//make firstIndex the lesser combo
				int tempInt = fourOfAKindIndex;
				fourOfAKindIndex = secondOfAKindIndex;
				secondOfAKindIndex = tempInt;
				tempInt = fourOfAKindValue;
				fourOfAKindValue = secondOfAKindValue;
				secondOfAKindValue = tempInt;
			}
			
			// Comparisons are strict, so a combo of equal value does not beat the previous one.
			if (bestCardValue < fourOfAKindValue)
				result = fourOfAKindIndex;
			else if (bestCardValue < secondOfAKindValue)
				result = secondOfAKindIndex;
			else
				result = -1;
		}else{
			//put the three combos in order of smallest to largest
			if (fourOfAKindValue > secondOfAKindValue){
				if (fourOfAKindValue > thirdOfAKindValue){//first is the largest
					
					if (secondOfAKindValue <= thirdOfAKindValue){//second is smallest, third is middle
						int tempInt = thirdOfAKindIndex;
						thirdOfAKindIndex = fourOfAKindIndex;
						fourOfAKindIndex = secondOfAKindIndex;
						secondOfAKindIndex = tempInt;
						
						tempInt = thirdOfAKindValue;
						thirdOfAKindValue = fourOfAKindValue;
						fourOfAKindValue= secondOfAKindValue;
						secondOfAKindValue = tempInt;
					}else{//third is smallest, swap with first
						int tempInt = thirdOfAKindIndex;
						thirdOfAKindIndex = fourOfAKindIndex;
						fourOfAKindIndex = tempInt;
						
						tempInt = thirdOfAKindValue;
						thirdOfAKindValue = fourOfAKindValue;
						fourOfAKindValue= tempInt;
					}
					
				}else{//second is smallest, swap with first
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = fourOfAKindIndex;
					fourOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = fourOfAKindValue;
					fourOfAKindValue = tempInt;
				}
			}else{
				if (fourOfAKindValue > thirdOfAKindValue){
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = fourOfAKindIndex;
					fourOfAKindIndex = thirdOfAKindIndex;
					thirdOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = fourOfAKindValue;
					fourOfAKindValue= thirdOfAKindValue;
					thirdOfAKindValue = tempInt;
				}else if (secondOfAKindValue>thirdOfAKindValue){
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = thirdOfAKindIndex;
					thirdOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = thirdOfAKindValue;
					thirdOfAKindValue = tempInt;
				}
			}
			
			//find the smallest combo that is larger than last
			if (bestCardValue < fourOfAKindValue)
				result = fourOfAKindIndex;
			else if (bestCardValue < secondOfAKindValue)
				result = secondOfAKindIndex;
			else if (bestCardValue < thirdOfAKindValue)
				result = thirdOfAKindIndex;
			else
				result =-1;	
		}
		return result;
	}
	
	/**
	 * Positions 1 to 4 map to the four pass icons. Any other value is ignored.
	 */
	public void hidePassIcon(int pos){
		ImageView temp =null;
		if (pos == 1)
			temp = (ImageView)findViewById(R.id.pass1);
		else if (pos == 2)
			temp = (ImageView)findViewById(R.id.pass2);
		else if (pos == 3)
			temp = (ImageView)findViewById(R.id.pass3);
		else if (pos == 4)
			temp = (ImageView)findViewById(R.id.pass4);
		if (temp != null){
			temp.setVisibility(View.INVISIBLE);
		}
	}
		
	/**
	 * The starting player is chosen before removeCard(1) runs. currentPlayer is set to that player
	 * before handleTurn receives the same value.
	 */
	void startNewRound() {
		hideActionButtons();
		int playerWithSmallCard = pickFirstCard();
		removeCard(1);
		currentPlayer = playerWithSmallCard;
		handleTurn(playerWithSmallCard);
	}

	
	
	void showLeftMessage2(String text){
		player1Message.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		player1Message.setPadding(30, 5, 30, 5);
		player1Message.setLayoutParams(lparams);
		player1Message.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		player1Message.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	player1Message.setVisibility(View.INVISIBLE);
				player1Message.clearAnimation();
                }
         }, 3500);
		
	}

	/**
	 * Returns "None" for a null list, and also when minRank is above 52. Otherwise the result is
	 * the cardSuitMap entry for that rank.
	 */
	String describeCards(ArrayList testCards){
		String result = "None";
		if (testCards == null)
			return result;	
		int minRank = minRank(testCards);
		
		if (minRank <= 52){
			result = (String) cardSuitMap.get(minRank);			
		}
		return result;		
	}
	
	public void hidePassIcons(){
		((ImageView)findViewById(R.id.pass1)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass2)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass3)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass4)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null or empty list changes nothing. currentCards must already be non-null, since clear()
	 * is called on it first. That empties the old list object for anyone still holding it, and the
	 * field then gets a fresh copy of recentCards.
	 */
	void setLastPlayed(ArrayList recentCards) {

		if ((recentCards != null) && (recentCards.size() > 0)) {
													
			currentCards.clear();
			currentCards = new ArrayList(recentCards);
			countTwos(currentCards);
			applyPlayedCards(currentCards,0);
			handleTurn(pickFirstCard());

		}
	}	
	
	void showRightMessage2(String text){
		cardCountText2.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		cardCountText2.setPadding(30, 5, 30, 5);
		cardCountText2.setLayoutParams(lparams);
		cardCountText2.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		cardCountText2.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	cardCountText2.setVisibility(View.INVISIBLE);
            	cardCountText2.clearAnimation();
                }
         }, 3500);
		
	}
	/**
	 * Answers a single card. Returns -1 unless the previous play is exactly one card. The bar is
	 * taken from cardRankValues, not cardValues. Combo types 22 and 24 qualify when their highest
	 * card is above the bar. Type 22 and type 6 also qualify when the hand holds a 2 and
	 * countCards reports fewer than 3 or 4 cards.
	 */
	int findBeatingSingleIndex(ArrayList cards,ArrayList prevCards){
		
		if (prevCards.size() != 1) 
			return -1;
		int lastValue = ((Integer)this.cardRankValues.get(prevCards.get(0))).intValue();
			
		ArrayList winningRanks = new ArrayList();
		ArrayList winningIndexes = new ArrayList();
		
		int winningRank = -1;
		int winningIndex = -1;	
		int numberOfCards = countCards(cards);
		
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			int comboType = Integer.parseInt(combo[0]);
			if ((comboType == 22) || (comboType == 24)){				
				// nonEmptyList gives the split fields, and removing element 0 drops the type
				// field, leaving only card names.
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				int maxCard = maxCardValue(thisCombo);
				if (maxCard > lastValue){
					winningRanks.add(Integer.valueOf(maxCard));
					winningIndexes.add(Integer.valueOf(i));
				}
			}
			if ((comboType == 22) && (numberOfCards < 3)){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				if (thisCombo.contains("m_2s") || thisCombo.contains("m_2c") || thisCombo.contains("m_2d") || thisCombo.contains("m_2h")){
					int maxCard = maxCardValue(thisCombo);
					if (maxCard > lastValue){
						winningRanks.add(Integer.valueOf(maxCard));
						winningIndexes.add(Integer.valueOf(i));
					}
				}
			}
			if ((comboType == 6) && (numberOfCards < 4)){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				if (thisCombo.contains("m_2s") || thisCombo.contains("m_2c") || thisCombo.contains("m_2d") || thisCombo.contains("m_2h")){
					int maxCard = maxCardValue(thisCombo);
					if (maxCard > lastValue){
						winningRanks.add(Integer.valueOf(maxCard));
						winningIndexes.add(Integer.valueOf(i));
					}
				}
			}
		}		
			if (winningRanks.size() == 0)
				return -1;
			if (winningRanks.size() == 1)
				return ((Integer)winningIndexes.get(0)).intValue();
			// 999 sits above any card value, so the first candidate always replaces it. Strict "<"
			// keeps the earliest index when values tie.
			winningRank = 999;
			for (int i=0;i<winningRanks.size();i++){
				if (((Integer)winningRanks.get(i)).intValue() < winningRank){
					winningIndex = (Integer)winningIndexes.get(i);
					winningRank = (Integer)winningRanks.get(i);
				}//use index of smallest valued card
			}
		
		return winningIndex;
	}
	/**
	 * GONE rather than INVISIBLE, so hidden slots take no layout space.
	 */
	void hideCardSlots(){
		cardView1.setVisibility(View.GONE);
		cardView2.setVisibility(View.GONE);
		cardView3.setVisibility(View.GONE);
		cardView4.setVisibility(View.GONE);
		cardView5.setVisibility(View.GONE);
		cardView6.setVisibility(View.GONE);
		cardView7.setVisibility(View.GONE);
		cardView8.setVisibility(View.GONE);
		cardView9.setVisibility(View.GONE);
		cardView10.setVisibility(View.GONE);
		cardView11.setVisibility(View.GONE);
		cardView12.setVisibility(View.GONE);
		cardView13.setVisibility(View.GONE);
	}
	public void updateChipsText(){
		   TextView tv2 = (TextView) findViewById(R.id.txtPlayer1Chips);
		   // US grouping is fixed regardless of device locale. For example, 1234567 shows as
		   // "$1,234,567".
		   tv2.setText("$"+ NumberFormat.getIntegerInstance(Locale.US).format(chips));
	}
	/**
	 * The counter cycles 1, 2, 3, 1 and starts from 0. The first message goes to the bottom, the
	 * next to P1, then P2, then back to the bottom.
	 */
	void showRotatingMessage5(String msg){
		buildVersionFlag = buildVersionFlag +1;
		if (buildVersionFlag > 3)
			buildVersionFlag = 1;
		switch(buildVersionFlag){
			case 1:
				showBottomMessage5(msg);
				break;
			case 2:
				showP1Message(msg);
				break;
			case 3:
				showP2Message(msg);
				break;
		}
	}
	
	//finds the smallest 3 pairs straight that beats the previous one
	int findBeatingThreePairsIndex(ArrayList cards,ArrayList prevCards){
	
		// Only a previous play of exactly six cards is answered here. Anything else returns -1.
		if (prevCards.size() != 6) 
			return -1;
		
		String lastValue = maxValueCard(prevCards);
		
		int comboType = ((Integer)this.comboTypes.get("3 Pairs Straight")).intValue();
		// The empty strings are never looked up. Every read of them is guarded by
		// firstIndex/secondIndex being set.
		String firstValue = "";
		String secondValue = "";
		
		int firstIndex = -1;
		int secondIndex =-1;
		
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == comboType){
				if (firstIndex == -1){
					ArrayList fourOfAKind = this.nonEmptyList(combo);
						fourOfAKind.remove(0);
						firstValue = maxValueCard(fourOfAKind);
						firstIndex = i;
					}else{
						ArrayList fourOfAKind = this.nonEmptyList(combo);
						fourOfAKind.remove(0);
						secondValue = maxValueCard(fourOfAKind);
						secondIndex = i;
					}
				}
			}
			
		if (firstIndex == -1)
			return -1;
		if (secondIndex == -1){
			// Both sides are compared by the cardRankValues entry of their highest card, and a tie
			// does not beat.
			if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue())
				return firstIndex; 
			else
				return -1;
		}
		// Orders the two candidates so the lower one is offered first. The result is then the
		// smallest straight that still beats.
		if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(secondValue)).intValue()){
			//put first stored valued combo as the smallest combo
			String tempValue = secondValue;
			secondValue = firstValue;
			firstValue = tempValue;
			
			int tempIndex = secondIndex;
			secondIndex = firstIndex;
			firstIndex = tempIndex;
		}
	
			if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue()){
				return firstIndex; 
			}else if (((Integer)this.cardRankValues.get(secondValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue()){
				return secondIndex;
			}else
				return -1;
	}	

	/**
	 * Same 1 to 4 mapping as hidePassIcon. Other positions do nothing.
	 */
	public void hideProfileBlack(int pos){
		ImageView temp = null;
		if (pos == 1)
			temp = (ImageView)findViewById(R.id.profile1black);
		if (pos == 2)
			temp = (ImageView)findViewById(R.id.profile2black);
		if (pos == 3)
			temp = (ImageView)findViewById(R.id.profile3black);
		if (pos == 4)
			temp = (ImageView)findViewById(R.id.profile4black);
		if (temp != null){
			temp.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Alpha here is on a 0 to 255 scale. Pass icons get 140 and profile shades 180, so the shades
	 * stay more opaque.
	 */
	public void dimPassAndProfiles(){
		((ImageView)findViewById(R.id.pass1)).setAlpha(140);
		((ImageView)findViewById(R.id.pass2)).setAlpha(140);
		((ImageView)findViewById(R.id.pass3)).setAlpha(140);
		((ImageView)findViewById(R.id.pass4)).setAlpha(140);
		((ImageView)findViewById(R.id.profile1black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile2black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile3black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile4black)).setAlpha(180);
	}
	
	void showBottomMessage5(String text){
		 re1Message.setText(text);
		 FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		 lparams.gravity = Gravity.CENTER;
		 re1Message.setPadding(30, 5, 30, 5);
		 re1Message.setLayoutParams(lparams);
		 re1Message.setVisibility(View.VISIBLE);			
		
		// This variant slides downward (+160) rather than upward like the other message methods.
		Animation animation = new TranslateAnimation( 0,330,0,160); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		re1Message.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	re1Message.setVisibility(View.INVISIBLE);
            	re1Message.clearAnimation();
                }
         }, 3500);
		
	}
	
	//removes the highlight and selection from all card slots
	void resetCardHighlights(){
		cardView1.clearColorFilter();
		cardView1.setSelected(false);
		cardView2.clearColorFilter();
		cardView2.setSelected(false);
		cardView3.clearColorFilter();
		cardView3.setSelected(false);
		cardView4.clearColorFilter();
		cardView4.setSelected(false);
		cardView5.clearColorFilter();
		cardView5.setSelected(false);
		cardView6.clearColorFilter();
		cardView6.setSelected(false);
		cardView7.clearColorFilter();
		cardView7.setSelected(false);
		cardView8.clearColorFilter();
		cardView8.setSelected(false);
		cardView9.clearColorFilter();
		cardView9.setSelected(false);
		cardView10.clearColorFilter();
		cardView10.setSelected(false);
		cardView11.clearColorFilter();
		cardView11.setSelected(false);
		cardView12.clearColorFilter();
		cardView12.setSelected(false);
		cardView13.clearColorFilter();
		cardView13.setSelected(false);
	}
	
	/**
	 * Returns the index of the comboType entry with the lowest highest card, or -1 if the hand has
	 * none. A winningValue of -1 marks "nothing found yet". Ties keep the earlier index.
	 */
	int findLowestRankIndex(ArrayList cards,int comboType){
	
		int result = -1;
		int winningValue = -1;
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == comboType){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				int maxValue = maxCardValue(thisCombo);
				if ((winningValue == -1) || (maxValue < winningValue)){
					winningValue = maxValue;
					result = i;
				}
			}
		}

		return result;
	}
	public void hideButtons(){
		Button tmp = (Button)findViewById(R.id.sortBtn);
		  tmp.setVisibility(View.INVISIBLE);
		  tmp = (Button)findViewById(R.id.clearBtn);
		  tmp.setVisibility(View.INVISIBLE);
		  tmp = (Button)findViewById(R.id.resyncBtn);
		  tmp.setVisibility(View.INVISIBLE);
	}
	int bet = 50, currentPlayer = 0, passCount = 0;
	int bestCard = -1, bestIndex = -1, bestSuit = -1;
	int bonusCount = 0, clickCount = 0, highestRank = 0;
	private PopupWindow popUp = null;

	// map that holds each card's rank
	Map<String, Integer> cardRankValues = new HashMap<String, Integer>();

	Map<String, Integer> cardImageMap = new HashMap<String, Integer>();

	//  holds each combo type as integer
	Map<String, Integer> comboTypes = new HashMap<String, Integer>(); 

	/**
	 * Hands hold card names such as m_5h. They stay null until assigned, and the deal methods need
	 * them set for players 2 to 4.
	 */
	ArrayList currentCards = null, hand2 = null, hand3 = null, hand4 = null;

	/**
	 * Built together with the activity on the UI thread, so posted runnables run there and may
	 * touch views.
	 */
	private Handler subMainThread = new Handler();

	// hides the timer of the specified player
	public void hideTimer(int pn) {
		// Players are numbered 1 to 4, and any other pn changes nothing. GONE also frees the
		// timer's layout space.
		TextView timer1 = null;
		if (pn == 1) {
			timer1 = (TextView) findViewById(R.id.timer1);
		} else if (pn == 2) {
			timer1 = (TextView) findViewById(R.id.timer2);
		} else if (pn == 3) {
			timer1 = (TextView) findViewById(R.id.timer3);
		} else if (pn == 4) {
			timer1 = (TextView) findViewById(R.id.timer4);
		} else {
			return;
		}
		timer1.setVisibility(TextView.GONE);
	}

	// this function shows or hides the p1 back cards
	// parameter passed is the number of cards it needs to display
	void showP1BackCards(int x) {
		// Card k is shown when x >= k. x = 5 shows cards 1 to 5, x <= 0 hides all and x >= 13
		// shows all 13. INVISIBLE keeps each slot's space so the other cards don't shift.
		ImageView c1 = (ImageView) findViewById(R.id.p1backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p1backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p1backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p1backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p1backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p1backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p1backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p1backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p1backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p1backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p1backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p1backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p1backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// this function shows a message in the moving, animated infoLabel
	void showP1Message(String msg) {
		infoLabel.setText(msg); // msg is the text passed
		//some params
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		//setting padding
		infoLabel.setPadding(30, 5, 30, 5);
		//positing the label origin
		infoLabel.setLayoutParams(layoutParams);
		//making it visible
		infoLabel.setVisibility(TextView.VISIBLE);
		//giving it some animation motion
		Animation jAnimation = new TranslateAnimation(0, 330, 0, 160);
		// TranslateAnimation moves the label 330 px right and 160 px down from its centred spot
		// over 3000 ms.
		jAnimation.setDuration(3000);
		// fillAfter keeps the label at its end position until the animation is cleared.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(jAnimation);
		// making the animation be set and we can clear it
		animSet.setFillAfter(true);
		//starting animation
		infoLabel.startAnimation(animSet);
		// to hide infoLabel when animation has completed.
		subMainThread.postDelayed(new Runnable() {
			// Runs 500 ms after the motion ends. Clearing the animation drops the held offset, so
			// the next message starts from the centre again.
			public void run() {
				infoLabel.setVisibility(TextView.INVISIBLE);
				infoLabel.clearAnimation();
			}
		}, 3500);

	}


	// will randomly deal four of a kind cards to a player
	public void dealFourOfRank(int p) {
		// Ranks 3 to 14 map to 3…10, j, q, k, a. Any other value falls back to 5.
		int rank = randomBetween(3, 14);
		String s1= "", s2 = "", s3 = "", s4 = "",c = "5";
		//this sets c as the rank character
		switch (rank) {
		case 3: c = "3"; break; case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		case 13: c = "k"; break; case 14: c = "a"; break;
		default: c = ""; break;
		}
		// if rank was wrong that's changed 
		if (c.equals("")) { c = "5"; }
		// setting card names
		s1 = "m_" + c + "h"; s2 = "m_" + c + "d"; s3 = "m_" + c + "c"; s4 = "m_" + c + "s";
		// Card names are m_ + rank + suit letter, so rank 11 gives m_jh, m_jd, m_jc and m_js.
		// Player 1 and unknown players receive nothing.
		switch(p) {
		case 1: break;
		case 2: hand2.add(s1); hand2.add(s2); hand2.add(s3); hand2.add(s4); break;
		case 3: hand3.add(s1); hand3.add(s2); hand3.add(s3); hand3.add(s4); break;
		case 4: hand4.add(s1); hand4.add(s2); hand4.add(s3); hand4.add(s4); break;
		}
	}


	// returns the index of a set in rotated that beats myCardSet's 5-pair straight, or -1
	int findBeatingFivePairStraight(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		String rl = "m_3s"; //reset rightmost card;
		// Any set that is not exactly 10 cards keeps m_3s as the bar, so any 5-pair straight whose
		// top card ranks above m_3s beats it.
		boolean nc = myCardSet.size() != 10;
		if (nc) {
			rl = "m_3s"; // new card so reset the rightmost card and begin.
		} else {
			rl = maxValueCard(myCardSet); // the straight's highest card
		}

		// The key must match comboTypes exactly. A missing entry unboxes null and throws
		// NullPointerException.
		int id = (Integer) comboTypes.get("5 Pairs Straight");

		// for each set of rotated cards of this type, take its highest card
		String rightmost = "";
		int bestFound = -1;
		// Each matching row overwrites rightmost and bestFound, so only the last 5-pair straight
		// in rotated is compared and can be returned.
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is a 5-pair straight
			if (Integer.parseInt(row[0]) == id) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); // no need of row[0]
				rightmost = maxValueCard(temp); 
				bestFound = j;
			} else {
				continue;
			}
		} 
		//if nothing found return
		if (bestFound == -1) {
			return -1;
		}

		// Both card names must be keys in cardRankValues, or unboxing throws.
		if (cardRankValues.get(rightmost) > cardRankValues.get(rl)) {
			// highest card is higher than the current one, so this beats it
			return bestFound;
		} else {
			// highest card wasn't higher and won't beat anything
			return -1;
		}
	}


	// hide submit and pass buttons
	public void hideActionButtons() {
		((Button)findViewById(R.id.submitCardsBtn)).setVisibility(Button.INVISIBLE);
		((Button)findViewById(R.id.passCardsBtn)).setVisibility(Button.INVISIBLE);
	}


	void showP2BackCards(int x) {
		// Same rule as showP1BackCards, for player 2's 13 slots.
		ImageView c1 = (ImageView) findViewById(R.id.p2backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p2backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p2backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p2backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p2backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p2backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p2backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p2backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p2backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p2backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p2backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p2backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p2backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// this function shows a message in the moving, animated cardCountText4
	void showP2Message(String m) {
		// Same centred start, 3000 ms motion and 3500 ms hide as showP1Message, applied to
		// cardCountText4.
		cardCountText4.setText(m); // set the passed text
		// some params for our use
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		cardCountText4.setPadding(30, 5, 30, 5); // setting padding
		cardCountText4.setLayoutParams(lp);// positing the label origin
		cardCountText4.setVisibility(TextView.VISIBLE); //making it visible
		//giving it some animation motion
		Animation jAnimation = new TranslateAnimation(0, 330, 0, 160);
		jAnimation.setDuration(3000);
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(jAnimation);
		// making the animation be set and we can clear it
		animSet.setFillAfter(true);
		//starting animation
		cardCountText4.startAnimation(animSet);
		// to hide cardCountText4 when animation has completed.
		subMainThread.postDelayed(new Runnable() {
			public void run() {
				cardCountText4.setVisibility(TextView.INVISIBLE);
				cardCountText4.clearAnimation();
			}
		}, 3500);

	}


	// will randomly deal two cards of each of three consecutive ranks to a player.
	public void dealSixCards(int p) {
		String s1= "", s2 = "", s3 = "", s4 = "", c = "5";
		// Starting ranks run from 3 to 12. For rank 5, the three groups are 5, 6 and 7.
		int rank = this.randomBetween(3, 12);

		//sets starting rank
		switch (rank) {
		case 3: c = "3"; break; case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		default: c = ""; break;
		}
		if (c.equals("")) { c = "5"; }
		// cards of the first rank in each suit
		s1 = "m_" + c + "h"; s2 = "m_" + c + "d"; s3 = "m_" + c + "c"; s4 = "m_" + c + "s";

		//changes rank
		switch (rank+1) {
		case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		case 13: c = "k"; break;
		default: break;
		}

		// cards of the second rank in each suit
		String v1 = "m_" + c + "h", v2 = "m_" + c + "d",  v3 = "m_" + c + "c",  v4 =  "m_" + c + "s";

		rank = rank + 2;
		switch(rank) {
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		case 13: c = "k"; break; case 14: c = "a"; break;
		default: break;
		}
		// cards of the third rank in each suit
		String w1 = "m_" + c + "h", w2 = "m_" + c + "d", w3 = "m_" + c + "c", w4 =  "m_" + c + "s";

		ArrayList<String> s = new ArrayList<String>(), t = new ArrayList<String>(), u = new ArrayList<String>();
		int r;
		// now picking two from each set, never the same card twice
		//s is s1
		s.add(s1); s.add(s2); s.add(s3); s.add(s4); 
		// t is v1
		t.add(v1); t.add(v2); t.add(v3); t.add(v4); 
		// u is w1
		u.add(w1); u.add(w2); u.add(w3); u.add(w4); 
		// now picking from s set
		r =  this.randomBetween(0,3);
		String temp = new String (s.get(r));
		s.remove(r); // removing that card so we can't pick it again; 
		String temp2 = "";
		// The list now holds three cards, so the range shrinks to 0–2. Drawing before the remove
		// could pick the same card twice; this way the two cards always differ in suit.
		r =  this.randomBetween(0,2);
		temp2 = new String (s.get(r));

		//picking from t set
		r =  this.randomBetween(0,3);
		String temp3 = new String (t.get(r));
		t.remove(r); // removing that card so we can't pick it again; 
		String temp4 = "";
		r =  this.randomBetween(0,2);
		temp4 = new String (t.get(r));

		//picking from u set
		r =  this.randomBetween(0,3);
		String temp5 = new String (u.get(r));
		u.remove(r); // removing that card so we can't pick it again; 
		String temp6 = "";
		r =  this.randomBetween(0,2);
		temp6 = new String (u.get(r));

		//adding the picked cards to the player's hand
		switch(p) {
		// Player 1 and unknown players get nothing. The six cards are appended in pick order, and
		// the hands for players 2 to 4 must be non-null.
		case 1: break;
		case 2: 
			hand2.add(temp); hand2.add(temp2); hand2.add(temp3); hand2.add(temp4);  hand2.add(temp5); hand2.add(temp6); break;
		case 3: 
			hand3.add(temp); hand3.add(temp2); hand3.add(temp3); hand3.add(temp4); hand3.add(temp5); hand3.add(temp6); break;
		case 4:  
			hand4.add(temp); hand4.add(temp2); hand4.add(temp3); hand4.add(temp4);  hand4.add(temp5); hand4.add(temp6); break;
		} 
	}


	// returns the index of the smallest pair in rotated that beats myCardSet's pair, or -1
	int findBeatingPair(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		// Only a two-card set is matched. Among pair rows strictly higher than ours, the one with
		// the lowest value is returned. With ours at 20 and candidates at 25 and 22, the row
		// holding 22 wins.
		if (myCardSet.size() != 2) {
			return -1;
		}
		int c = -1;
		// we now know it's a pair so we continue
		int maxValue = maxCardValue(myCardSet);  // this is the max value present as integer in myCardSet and now we can check
		ArrayList<Integer> values = new ArrayList<Integer>();
		ArrayList<Integer> row_numbers = new ArrayList<Integer>();
		// Rows are "type|card|card…". split takes a regex, so the bar is escaped. A non-numeric
		// type throws NumberFormatException. Type 1 marks a pair.
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is pair
			if (Integer.parseInt(row[0]) == 1) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); //remove the type
				c = maxCardValue(temp); 
			} else {
				continue; 
			}
			// Strict comparison, so a pair of equal value never beats ours.
			if (c > maxValue) {
				// this pair is higher than ours
				row_numbers.add(j);
				values.add(c);
			}
		} 

		if (values.size() == 0) {
			// no better pair was possible to be greater than ref
			return -1;
		} else if (values.size() == 1) {
			// only one better found so easy pick
			int l = row_numbers.get(0);
			return l;
		} else {
			// we have to pick the smallest pair available here that is greater than ref
			int best = -1, littlestSuit = 999;
			// littlestSuit holds the lowest winning value so far. Starting at 999 means values of
			// 999 or more are never chosen. Strict < keeps the earliest row among equal values.
			for (int l = 0; l < values.size(); l++ ) {
				if (values.get(l) < littlestSuit) {
					best = row_numbers.get(l);
					littlestSuit = values.get(l);
				}
			}
			return best;
		}
	}


	void showP3BackCards(int x) {
		// Same rule as showP1BackCards, for player 3's 13 slots.
		ImageView c1 = (ImageView) findViewById(R.id.p3backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p3backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p3backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p3backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p3backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p3backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p3backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p3backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p3backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p3backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p3backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p3backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p3backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// rotates the message among three banners
	void showRotatingMessage6(String msg) {
		// bonusCount cycles 1, 2, 3, 1 and so on. From its initial 0, the first message goes to
		// the top banner.
		bonusCount++;
		if (bonusCount > 3) {
			bonusCount = 1;
		}
		switch(bonusCount) {
		case 1: showTopBanner(msg); break;
		case 2: showRightBanner(msg); break;
		case 3: showLeftBanner(msg); break;
		}
	}

	// adds chips and stores the new total
	public void addChips(long amount) {
		// A negative amount subtracts. The total is kept under uChips in TienLenAppDataStorage,
		// and commit writes before returning.
		chips += amount;
		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE).edit();
		editor.putLong("uChips",chips);
		editor.commit();	 
	}


	// returns the index of a set in rotated that beats myCardSet's 4-pair straight, or -1
	int findBeatingFourPairStraight(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		String rl = "m_3s"; //reset rightmost card;
		// Same rule as the 5-pair version with 8 cards: any other size compares against m_3s, and
		// only the last matching row is tested.
		boolean nc = myCardSet.size() != 8;
		if (nc) {
			rl = "m_3s"; // new card so reset the rightmost card and begin.
		} else {
			rl = maxValueCard(myCardSet); // the straight's highest card
		}

		int id = (Integer) comboTypes.get("4 Pairs Straight");

		// for each set of rotated cards of this type, take its highest card
		String rightmost = "";
		int bestFound = -1;
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is a 4-pair straight
			if (Integer.parseInt(row[0]) == id) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); // no need of row[0]
				rightmost = maxValueCard(temp); 
				bestFound = j;
			} else {
				continue;
			}
		} 
		//if nothing found return
		if (bestFound == -1) {
			return -1;
		}

		if (cardRankValues.get(rightmost) > cardRankValues.get(rl)) {
			// highest card is higher than the current one, so this beats it
			return bestFound;
		} else {
			// highest card wasn't higher and won't beat anything
			return -1;
		}
	}
    ImageView cardImageRight;
    ArrayList bomb2Bitmaps;
    boolean animationsEnabled = true;
    int clickCount2;
    Date startTime, lastActionTime, gameStartTime;

    /**
     * Slides the banner 330 px left and 160 px down over 3000 ms. setFillAfter keeps it at the end
     * point until the 3500 ms hide runs, so it rests there for about 500 ms.
     */
    void showLeftBanner(String text)
    {
        discardCountLabel.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        discardCountLabel.setPadding(30, 5, 30, 5);
        discardCountLabel.setLayoutParams(lp);
        discardCountLabel.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        discardCountLabel.startAnimation(tranSet);
        // Hiding alone would leave the fill-after offset in place; clearAnimation puts the label
        // back so the next call starts from centre.
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {discardCountLabel.setVisibility(View.INVISIBLE); discardCountLabel.clearAnimation();}
        },3500);
    }

    /**
     * Same slide and 3500 ms hide as showLeftBanner, on balanceText.
     */
    void showRightBanner(String text)
    {
        balanceText.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        balanceText.setPadding(30, 5, 30, 5);
        balanceText.setLayoutParams(lp);
        balanceText.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        balanceText.startAnimation(tranSet);
        uiHandler.postDelayed(new Runnable()
        {@Override
            public void run()
            {balanceText.setVisibility(View.INVISIBLE);balanceText.clearAnimation();}
        },3500);
    }

    /**
     * Same slide and 3500 ms hide as showLeftBanner, on passLabel.
     */
    void showTopBanner(String text)
    {
        passLabel.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        passLabel.setPadding(30, 5, 30, 5);
        passLabel.setLayoutParams(lp);
        passLabel.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        passLabel.startAnimation(tranSet);

        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                passLabel.setVisibility(View.INVISIBLE);
                passLabel.clearAnimation();
            }
        },3500);
    }

    // Shows as many of player 4's face-down cards as given
    void showPlayer4BackCards(int cardCount)
    {
        int[] backCardIds = new int[]{
                R.id.p4backcard1, R.id.p4backcard2, R.id.p4backcard3, R.id.p4backcard4,
                R.id.p4backcard5, R.id.p4backcard6, R.id.p4backcard7, R.id.p4backcard8,
                R.id.p4backcard9, R.id.p4backcard10, R.id.p4backcard11, R.id.p4backcard12,
                R.id.p4backcard13
        };
        // Slot x is shown only when cardCount > x. A count of 0 or less hides all 13, and a count
        // above 13 shows all 13.
        for(int x = 0; x < backCardIds.length; x++)
        {
            ImageView backCard = (ImageView)findViewById(backCardIds[x]);
            if(cardCount > x){backCard.setVisibility(View.VISIBLE);}
            else{backCard.setVisibility(View.INVISIBLE);}
        }
    }

    /**
     * Picks the 15 explosion frame ids; phone and tablet get the same set. The frame lists start
     * empty and only have their capacity set here.
     */
    void initExpImages()
    {
        if(!isTablet(this))
        {
            bitmapResIds = new int[]{
                    R.drawable.exp1fs8, R.drawable.exp2fs8, R.drawable.exp3fs8,
                    R.drawable.exp4fs8, R.drawable.exp5fs8, R.drawable.exp6fs8,
                    R.drawable.exp7fs8, R.drawable.exp8fs8, R.drawable.exp9fs8,
                    R.drawable.exp10fs8,R.drawable.exp11fs8,R.drawable.exp12fs8,
                    R.drawable.exp13fs8,R.drawable.exp14fs8,R.drawable.exp15fs8
            };
        }
        else
        {
            bitmapResIds = new int[]{
                    R.drawable.exp1fs8, R.drawable.exp2fs8, R.drawable.exp3fs8,
                    R.drawable.exp4fs8, R.drawable.exp5fs8, R.drawable.exp6fs8,
                    R.drawable.exp7fs8, R.drawable.exp8fs8, R.drawable.exp9fs8,
                    R.drawable.exp10fs8,R.drawable.exp11fs8,R.drawable.exp12fs8,
                    R.drawable.exp13fs8,R.drawable.exp14fs8,R.drawable.exp15fs8
            };
        }
        // bombFrameIds2 points to the same array as bitmapResIds, not a copy, so a change to one
        // shows in the other.
        bombFrameIds2 = bitmapResIds;
        bombFrames = new ArrayList(bitmapResIds.length);
        bombFrames2 = new ArrayList(bombFrameIds2.length);
    }

    /**
     * Picks 8 bomb frame ids, the "hd" set on tablets. The lists start empty with capacity 8.
     */
    void initBombImages()
    {
        if(!isTablet(this))
        {
            bombFrameIds = new int[]{
                    R.drawable.bb1fs8, R.drawable.bb2fs8, R.drawable.bb3fs8,
                    R.drawable.bb4fs8, R.drawable.bb5fs8, R.drawable.bb6fs8,
                    R.drawable.bb7fs8, R.drawable.bb8fs8
            };
        }
        else
        {
            bombFrameIds = new int[]{
                    R.drawable.bomb1hdfs8, R.drawable.bomb2hdfs8, R.drawable.bomb3hdfs8,
                    R.drawable.bomb4hdfs8, R.drawable.bomb5hdfs8, R.drawable.bomb6hdfs8,
                    R.drawable.bomb7hdfs8, R.drawable.bomb8hdfs8
            };
        }
        // bomb2FrameIds points to the same array as bombFrameIds.
        bomb2FrameIds = bombFrameIds;
        bombBitmaps = new ArrayList(bombFrameIds.length);
        bomb2Bitmaps = new ArrayList(bomb2FrameIds.length);
    }

    void setupViews()
    {
        bindCardTouchListeners();
        setupButtons();
    }

    void setupButtons()
    {
        ((Button)findViewById(R.id.submitCardsBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitSelectedCards();
            }
        });
        ((Button)findViewById(R.id.sortBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sortHand();
            }
        });
        ((Button)findViewById(R.id.resyncBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        ((Button)findViewById(R.id.passCardsBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideActionButtons();
                startNewRound();
            }
        });
        ((Button)findViewById(R.id.clearBtn)).setOnClickListener(new View.OnClickListener()
        {@Override
            public void onClick(View v)
        {resetCardHighlights();}});
        Button through2 = (Button)findViewById(R.id.optionsBtn);
        if(through2!=null)
        {
            through2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showOptionsWindow();
                }
            });
        }
    }

    /**
     * Landscape is requested before the layout is inflated, so the table is first laid out in
     * landscape.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        readScreenSize();
        checkBuildVersion();
        // If inflating fails, a dialog is shown and onCreate returns early. None of the card maps,
        // images or views below are set up then.
        try
        {setContentView(R.layout.singlegametable);}
        // Out of memory
        catch (OutOfMemoryError t)
        {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("There was an error loading in game table. Error: Out of Memory.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        catch (Exception t)
        {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("There was an error loading in game table. Error: " + t.getMessage() +","+t.toString())
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        // onWindowFocusChanged reads this flag to decide whether to run initTable2.
        buttonsVisible = true;
        initCardRanks();
        initCardIdMap();
        initCardNameMap();
        loadCardImages();
        initComboTypes();
        dimPassAndProfiles();
        bindViews();
        loadScreenOption();
        lockOrientation();
    }

    public void onClickLobby(View view)
    {exitTable();}

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() comes first, then the table is cleared and finish() is called.
        super.onBackPressed();
        buttonsVisible = true;
        clearTable();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.singlegamemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.info:
                showStats();
                return true;
            case R.id.lobby:
                exitTable();
                return true;
            case R.id.volume:
                showSoundSettings();
                return true;
            case R.id.exit:
                clearGlobals(); // Exit now
                return true;
            case R.id.rotatescreen:
                lockScreenOrientation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Static reference to the running table. onDestroy sets it back to null.
        Tienlen.lastActivity = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadScreenOption();
        lockOrientation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // This runs each time the window regains focus, so table init and dismissing the error and
        // help popups repeat after every dialog or resume.
        if(hasFocus)
        {
            if(buttonsVisible)
            {
                initTable2();
                // After the first setup, orientation may follow the sensor between the two
                // landscape sides.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            initBoardLayout();
            if ((errorPopup != null) && errorPopup.isShowing())
            {errorPopup.dismiss();}
            if ((helpPopup != null) && helpPopup.isShowing())
            {helpPopup.dismiss();}
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Tienlen.lastActivity = null;
    }
    /**
     * Adds one to the stored "uWins" count; it starts at 0 when the key is absent. Mode 0 is
     * private to the app.
     */
    public void incrementWinCount()
    {
        SharedPreferences appData = getSharedPreferences("TienLenAppDataStorage", 0);
        SharedPreferences.Editor appDataEditor = appData.edit();
        long freq = appData.getLong("uWins",0);
        freq++;
        appDataEditor.putLong("uWins",freq );
        // endTime holds the new win count, not a time.
        endTime = freq;
        // commit() writes synchronously on the calling thread.
        appDataEditor.commit();
    }

    /**
     * Finds the entry in list0 that beats myHandCards with the smallest winning high card. Entries
     * look like "type|card|card...". Only entries of the straight type for cardCount cards count.
     * For example, cardCount 3 looks up "3 Card Straight". Returns the index in list0, or -1 if
     * the hand size does not match, the type is -1, or nothing beats it.
     */
    int findLowestBeat(ArrayList list0, ArrayList myHandCards, int cardCount)
    {
        int num = -1;
        // Check card amt if same target
        if(myHandCards.size()!=cardCount){return -1;}
        String pattern = cardCount + " Card Straight";
        int turnType = (Integer)comboTypes.get(pattern);
        if(turnType==-1){return -1;}
        int maxPoints = maxCardValue(myHandCards); // Max card value
        ArrayList customHand = new ArrayList();
        ArrayList list = new ArrayList();
        for(int x = 0; x < list0.size(); x++)
        {
            String[] cardIdParts = ((String) list0.get(x)).split("\\|");
            int foundValue = Integer.parseInt(cardIdParts[0]);
            if(foundValue==turnType)
            {
                ArrayList handSplit = nonEmptyList(cardIdParts);
                // Drops the leading type field so only card keys are scored.
                handSplit.remove(0);
                int newPoints = maxCardValue(handSplit);
                // A strictly higher top card is needed; equal values do not beat.
                if(newPoints>maxPoints)
                {
                    customHand.add(newPoints);
                    list.add(x);
                }
            }
        }
        if(customHand.size()==0){return -1;}
        // With one candidate there is nothing to compare.
        if(customHand.size()==1){return (Integer)list.get(0);}
        int min = 999;
        for(int x=0;x<customHand.size();x++)
        {if((Integer)customHand.get(x)<min)
        {num = (Integer)list.get(x);min = (Integer)customHand.get(x);}}
        return num;
    }

    /**
     * Adds one 2 of a randomly chosen suit to hand 2, 3 or 4. Any other index changes nothing.
     */
    public void addTwoToPile(int myTurnIndex)
    {
        // 2 of random suit
        ArrayList twoDeck = new ArrayList();
        twoDeck.add("m_2h");
        twoDeck.add("m_2d");
        twoDeck.add("m_2c");
        twoDeck.add("m_2s");
        String nextHand = (String)twoDeck.get(randomBetween(0,3));
        switch(myTurnIndex)
        {
            case 2: hand2.add(nextHand); break;
            case 3: hand3.add(nextHand); break;
            case 4: hand4.add(nextHand); break;
        }
    }

    /**
     * Returns the card key with the lowest rank value among entries of type 24 or of the "Single
     * Card" type, both handled alike. Entries look like "type|card". Returns "-1" when none match
     * or the hand is empty.
     */
    String pickLowestCardKey(ArrayList hand1)
    {
        String pattern2 = "Single Card";
        int myTurnType2 = (Integer)comboTypes.get(pattern2);
        // Compare all card points in hand and return minimum
        String result = "-1";
        for(int x=0;x<hand1.size();x++)
        {
            String[] cardIdParts = ((String)hand1.get(x)).split("\\|");
            int foundValue = Integer.parseInt(cardIdParts[0]);
            if(foundValue==24)
            {
                if(result.equals("-1")){result = new String(cardIdParts[1]);}
                else
                {
                    int points1 = (Integer)cardRankValues.get(result);
                    int points2 = (Integer)cardRankValues.get(cardIdParts[1]);
                    // Strict > keeps the first card seen when ranks tie.
                    if(points1 > points2)
                    {result = new String(cardIdParts[1]);}
                }
            }
            else if(foundValue==myTurnType2)
            {
                if(result.equals("-1")){result = new String(cardIdParts[1]);}
                else
                {
                    int points1 = (Integer)cardRankValues.get(result);
                    int points2 = (Integer)cardRankValues.get(cardIdParts[1]);
                    if(points1 > points2)
                    {result = new String(cardIdParts[1]);}
                }
            }
        }
        return result;
    }

    /**
     * Names the combination by card count. Empty lists, sizes above 13 and anything that fails
     * every check give "None".
     */
    String getHandType2(ArrayList cards)
    {
        String type = "None";
        switch(cards.size())
        {
            case 1: type = "Single Card"; break;
            case 2:

                // == compares the map's value objects, not unboxed ints.
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))){type="Pair";}
                else{type = "None";}
                break;
            case 3:
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(2)))
                {type="Triple";}
                else if(countSequence(cards)==3){type = "3 Card Straight";}
                else{type = "None";}
                break;
            case 4:
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(2))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(3)))
                {type="Four Of A Kind";}
                else if(countSequence(cards)==4){type = "4 Card Straight";}
                else{type = "None";}
                break;
            case 5: if(countSequence(cards)==5){type = "5 Card Straight";}else{type = "None";}
                break;
            // Checks run in order, and the first match names the hand.
            case 6: if(countSequence(cards)==6){type = "6 Card Straight";}
                else if(countPairSequence(cards)==3){type = "3 Pairs Straight";}
                else{type = "None";}
                break;
            case 7: if(countSequence(cards)==7){type = "7 Card Straight";}else{type = "None";}
                break;
            case 8: if(countSequence(cards)==8){type = "8 Card Straight";}
                else if(countPairSequence(cards)==4){type = "4 Pairs Straight";}
                else{type = "None";}
                break;
            case 9: if(countSequence(cards)==9){type = "9 Card Straight";}
                else if(countTripleSequence(cards)==3){type = "3 Three Of A Kind Straight";}
                else{type = "None";}
                break;
            case 10: if(countSequence(cards)==10){type = "10 Card Straight";}
                else if(countPairSequence(cards)==5){type = "5 Pairs Straight";}
                else{type = "None";}
                break;
            case 11: if(countSequence(cards)==11){type = "11 Card Straight";}else{type = "None";}
                break;
            // 12 cards are tried as a straight, then 6 pairs, then 4 triples, then 3 quads; the
            // first match wins.
            case 12: if(countSequence(cards)==12){type = "12 Card Straight";}
                else if(countPairSequence(cards)==6){type = "6 Pairs Straight";}
                else if(countTripleSequence(cards)==4){type = "4 Three Of A Kind Straight";}
                else if(countQuadSequence(cards)==3){type = "3 Four Of A Kind Straight";}
                else{type = "None";}
                break;
            case 13: if(countSequence(cards)==13){type = "13 Card Straight";}else{type = "None";}
                break;
            default: type = "None";
                break;
        }
        return type;
    }
	TextView bottomMessage;
	Date startDate;
	Date lastActionDate;
	Date endDate;

	/**
	 * Splits one hand into combos, each written as "type|card|card...". For example, a Pair of
	 * type T holding m_2s and m_2c becomes "T|m_2s|m_2c". The order of the loops sets priority:
	 * set shapes first, then straights, then three-of-a-kind shapes and triples, then pairs, and
	 * finally singles.
	 */
	public ArrayList buildCombinations(int sortType) {
		ArrayList results = new ArrayList(); //collects the card combos, each as "type|card|card..."
		ArrayList combos = new ArrayList();
		ArrayList suitedHand;
		int score = 0;
		int score2 = 0;
		// sortType picks the hand: 1 is handCards, 2 is hand2, 3 is hand3 and 4 is hand4. Any
		// other value returns an empty list without reading any hand.
		if (sortType != 1) {
			if (sortType != 2) {
				if (sortType != 3) {
					if (sortType != 4) {
						return results;
					}
					suitedHand = new ArrayList(this.hand4);
				} else { //sortType = 3
					suitedHand = new ArrayList(this.hand3);
				}
			} else { //sortType = 2
				suitedHand = new ArrayList(this.hand2);
			}
		} else { //sortType = 1
			// Copied so the removals below never change the field lists. The chosen hand must not
			// be null.
			suitedHand = new ArrayList(this.handCards); //work on a copy of the first hand
		}
		int foundSet = 1;
		int foundRun = 1;
		int foundSuitedRun = 1;
		int foundPairs = 1;
		// Each pass tries the large set shapes in a fixed order, biggest first. The flag is reset
		// only by the first check. Any later shape that is built sets it back to 1, so passes
		// repeat until one pass builds nothing. A pass starts only while more than 3 cards remain.
		while (foundSet > 0) {
			if (suitedHand.size() > 3) { //if suited hand larger than 3
				score = detectCombo(3, suitedHand, 0);
				if (score > 0) {
					// If a name is missing from comboTypes, get returns null and intValue throws
					// NullPointerException. Every name used here must be present in the map.
					score2 = ((Integer)this.comboTypes.get("3 Four Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, score2, score);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + score2; //create a string of the candidate combo
						for (int ns = 0; ns < 12; ns += 1) { //append each card of the combo and take it out of the hand
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							// remove(Object) drops the first equal card string, so each card ends
							// up in at most one combo. Later shapes only see what earlier ones
							// left.
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1; //if found 3 four of a kind combo, then set foundset to true or 1
					} else {
						foundSet = 0; //if fewer than 12 cards came back, the combo was not built
					}
				} else {
					foundSet = 0; //no 3 four of a kind straight in the hand
				}
				//follow basically same exact logic as above but for the below listed items
				int p6 = findBestSetRank(6, suitedHand);
				if (p6 > 0) {
					int comboType = ((Integer)this.comboTypes.get("6 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p6);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p5 = findBestSetRank(5, suitedHand);
				if (p5 > 0) {
					int comboType = ((Integer)this.comboTypes.get("5 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p5);
					if (cardInputMap2.size() == 10) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 10; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p4 = findBestSetRank(4, suitedHand);
				if (p4 > 0) {
					int comboType = ((Integer)this.comboTypes.get("4 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p4);
					if (cardInputMap2.size() == 8) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 8; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p41 = detectCombo(1, suitedHand, 0);
				if (p41 > 0) {
					int comboType = ((Integer)this.comboTypes.get("Four Of A Kind")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p41);
					if (cardInputMap2.size() == 4) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 4; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p3 = findBestSetRank(3, suitedHand);
				if (p3 > 0) {
					int comboType = ((Integer)this.comboTypes.get("3 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p3);
					if (cardInputMap2.size() == 6) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 6; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
			} else {
				foundSet = 0;
			}
		}
		// The first field from detectCombination is the straight length, and the second is passed
		// to buildCandidates. Lengths 10 to 12 are built at most once and then stop the loop.
		// Lengths 3 to 9 repeat while a full straight comes back. Lengths below 3 or above 12 stop
		// at once.
		while (foundRun > 0) {
			String cardInputMap = detectCombination(suitedHand);
			String[] runInfo = cardInputMap.split("\\|");
			score = Integer.parseInt(runInfo[0]);
			score2 = Integer.parseInt(runInfo[1]);
			// If the first field is not numeric, or no second field exists, parseInt or the array
			// index throws before any check.
			if (score >= 3) {
				int p12;
				if (score == 12) {
					p12 = ((Integer)this.comboTypes.get("12 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0; //a straight of 10 or more cards ends the search
				} else if (score == 11) {
					p12 = ((Integer)this.comboTypes.get("11 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 11) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 11; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0;
				} else if (score == 10) {
					p12 = ((Integer)this.comboTypes.get("10 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 10) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 10; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0;
				} else if (score == 9) {
					p12 = ((Integer)this.comboTypes.get("9 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 9) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 9; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 8) {
					p12 = ((Integer)this.comboTypes.get("8 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 8) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 8; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 7) {
					p12 = ((Integer)this.comboTypes.get("7 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 7) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 7; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 6) {
					p12 = ((Integer)this.comboTypes.get("6 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 6) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 6; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 5) {
					p12 = ((Integer)this.comboTypes.get("5 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 5) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 5; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 4) {
					p12 = ((Integer)this.comboTypes.get("4 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 4) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 4; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 3) {
					p12 = ((Integer)this.comboTypes.get("3 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 3) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 3; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else {
					foundRun = 0;
				}
			} else {
				foundRun = 0;
			}
		}
		// Needs at least 3 cards. The flag is reset only when the 4-wide shape fails. A built
		// 3-wide shape or Triple keeps the loop going.
		while (foundSuitedRun > 0) {
			if (suitedHand.size() >= 3) {
				int p42 = findCombinationRank(4, suitedHand);
				if (p42 > 0) {
					int p43 = ((Integer)this.comboTypes.get("4 Three Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p43, p42);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + p43;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					} else {
						foundSuitedRun = 0;
					}
				} else {
					foundSuitedRun = 0;
				}
				int p3 = findCombinationRank(3, suitedHand);
				if (p3 > 0) {
					int comboType = ((Integer)this.comboTypes.get("3 Three Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p3);
					if (cardInputMap2.size() == 9) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 9; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					}
				}
				int p2 = findCombinationRank(1, suitedHand);
				if (p2 > 0) {
					int comboType = ((Integer)this.comboTypes.get("Triple")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p2);
					if (cardInputMap2.size() == 3) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 3; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					}
				}
			} else {
				foundSuitedRun = 0;
			}
		}
		// Takes pairs until findBestSetRank finds none, or the candidates are not exactly 2 cards.
		while (foundPairs > 0) {
			int foundPair = findBestSetRank(1, suitedHand);
			if (foundPair > 0) {
				int foundPairSize = ((Integer)this.comboTypes.get("Pair")).intValue();
				ArrayList cardInputMap2 = buildCandidates(suitedHand, foundPairSize, foundPair);
				if (cardInputMap2.size() == 2) {
					String candidateCombo = "" + foundPairSize;
					for (int ns = 0; ns < 2; ns += 1) {
						String cardInputMap3 = (String)cardInputMap2.get(ns);
						candidateCombo = candidateCombo + "|" + cardInputMap3;
						suitedHand.remove(cardInputMap2.get(ns));
					}
					results.add(new String(candidateCombo));
					foundPairs = 1;
				} else {
					foundPairs = 0;
				}
			} else {
				foundPairs = 0;
			}
		}
		//every card left over becomes a single; the twos get type 24
		int p1 = ((Integer)this.comboTypes.get("Single Card")).intValue();
		for (int idx = 0; idx < suitedHand.size(); idx += 1) {
			int cardType = p1;
			if (((String)suitedHand.get(idx)).equals("m_2s")
					|| ((String)suitedHand.get(idx)).equals("m_2c")
					|| ((String)suitedHand.get(idx)).equals("m_2d")
					|| ((String)suitedHand.get(idx)).equals("m_2h")) {
				// This replaces the Single Card type for the four twos, so single twos can be told
				// apart from other singles.
				cardType = 24;
			}
			String candidateCombo = "" + cardType + "|" + ((String)suitedHand.get(idx));
			results.add(new String(candidateCombo));
		}
		return results;
	}

	/**
	 * Returns the position in playedCards of the weakest Triple whose highest card value is
	 * strictly above the hand's. Returns -1 when the hand is not exactly 3 cards or no Triple
	 * beats it. Example: hand max 5, with played Triples of max 7 at index 2 and max 9 at index 0,
	 * returns 2.
	 */
	int findBeatingTripleIndex(ArrayList playedCards, ArrayList hand) {
		ArrayList values = new ArrayList(); //highest card value of each triple that beats the hand
		ArrayList indexes = new ArrayList(); //position of each such triple in playedCards
		if (hand.size() != 3) {
			return -1;
		} else {
			int ns = maxCardValue(hand);
			int score = ((Integer)this.comboTypes.get("Triple")).intValue();

			int pVal;
			for (int i = 0; i < playedCards.size(); ++i) {
				String[] parts = ((String)playedCards.get(i)).split("\\|");
				int comboType = Integer.parseInt(parts[0]);
				if (comboType == score) {
					// Drops the leading type number so only card strings reach maxCardValue.
					ArrayList comboCards = nonEmptyList(parts);
					comboCards.remove(0);
					pVal = maxCardValue(comboCards);
					if (pVal > ns) {
						values.add(Integer.valueOf(pVal));
						indexes.add(Integer.valueOf(i));
					}
				}
			} //collects the triples that beat the hand

			if (indexes.size() == 0) {
				return -1;
			} else {
				int bestIndex;
				// A single match is returned directly, which is the same result the search below
				// would give.
				if (indexes.size() == 1) {
					bestIndex = (Integer)indexes.get(0);
					return bestIndex;
				} else {
					bestIndex = -1;
					// Any collected value under 999 replaces the start. With equal values, the
					// strict "<" keeps the earlier index.
					pVal = 999;

					//pick the lowest triple that still beats the hand
					for (int j = 0; j < values.size(); ++j) {
						if ((Integer)values.get(j) < pVal) {
							bestIndex = (Integer)indexes.get(j);
							pVal = (Integer)values.get(j);
						}
					}

					return bestIndex;
				}
			}
		}
	}

	/**
	 * Any OutOfMemoryError is swallowed. The steps after the failing call do not run, so canPlay,
	 * canSubmit and animationsEnabled may keep their earlier values.
	 */
	void initTable() {
		try {
			this.initBombImages();
			this.initExpImages();
			this.loadAnimations();
			this.canPlay = false;
			this.updateTigerAnimation();
			this.canSubmit = false;
			this.animationsEnabled = false;
			this.applyAutoSort();
		} catch (OutOfMemoryError e) {
		}

	}

	/**
	 * All thirteen card views start as null and must be assigned first, or this throws
	 * NullPointerException.
	 */
	void bindCardTouchListeners() {
		this.cardView1.setOnTouchListener(new CardDragListener1());
		this.cardView2.setOnTouchListener(new CardDragListener2());
		this.cardView3.setOnTouchListener(new CardDragListener3());
		this.cardView4.setOnTouchListener(new CardDragListener4());
		this.cardView5.setOnTouchListener(new CardDragListener5());
		this.cardView6.setOnTouchListener(new CardDragListener6());
		this.cardView7.setOnTouchListener(new CardDragListener7());
		this.cardView8.setOnTouchListener(new CardDragListener8());
		this.cardView9.setOnTouchListener(new CardDragListener9());
		this.cardView10.setOnTouchListener(new CardSlot10Listener());
		this.cardView11.setOnTouchListener(new CardSlot11Listener());
		this.cardView12.setOnTouchListener(new CardSlot12Listener());
		this.cardView13.setOnTouchListener(new CardSlot13Listener());
	}

	void showWinEffect() {
		try {
			// Animations are switched off and the hand re-sorted once, before the effect shows.
			if (this.animationsEnabled) {
				this.animationsEnabled = false;
				this.applyAutoSort();
			}

			// 0 is View.VISIBLE.
			this.bomb3View.setVisibility(View.VISIBLE);
			this.notifyResult(7);
			if (this.backgroundAnimation != null) {
				this.backgroundAnimation.stop();
				// Stopping first makes start() replay the frames from the beginning instead of
				// leaving a running animation as it is.
				this.backgroundAnimation.start();
				// Runs on the thread that created uiHandler and hides the view after 3 seconds. If
				// backgroundAnimation is null, the view stays visible.
				this.uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 4 is View.INVISIBLE.
						SingleGameTable.this.bomb3View.setVisibility(View.INVISIBLE);
						SingleGameTable.this.backgroundAnimation.stop();
					}
				}, 3000L);
			}
		} catch (OutOfMemoryError e) {
			// If the error comes after the first notifyResult(7), the result is reported twice.
			this.notifyResult(7);
		}

	}

    /**
     * Twos rank highest at 15 and aces 14, down to threes at 3. All four suits of a value share
     * one rank, e.g. m_10h and m_10s are both 10.
     */
    void initCardRanks(){
        cardValues.put("m_2s", 15);
        cardValues.put("m_2c", 15);
        cardValues.put("m_2h", 15);
        cardValues.put("m_2d", 15);
        cardValues.put("m_as", 14);
        cardValues.put("m_ac", 14);
        cardValues.put("m_ah", 14);
        cardValues.put("m_ad", 14);
        cardValues.put("m_ks", 13);
        cardValues.put("m_kc", 13);
        cardValues.put("m_kh", 13);
        cardValues.put("m_kd", 13);
        cardValues.put("m_qs", 12);
        cardValues.put("m_qc", 12);
        cardValues.put("m_qh", 12);
        cardValues.put("m_qd", 12);
        cardValues.put("m_js", 11);
        cardValues.put("m_jc", 11);
        cardValues.put("m_jh", 11);
        cardValues.put("m_jd", 11);
        cardValues.put("m_10s", 10);
        cardValues.put("m_10c", 10);
        cardValues.put("m_10h", 10);
        cardValues.put("m_10d", 10);
        cardValues.put("m_9s", 9);
        cardValues.put("m_9c", 9);
        cardValues.put("m_9h", 9);
        cardValues.put("m_9d", 9);
        cardValues.put("m_8s", 8);
        cardValues.put("m_8c", 8);
        cardValues.put("m_8h", 8);
        cardValues.put("m_8d", 8);
        cardValues.put("m_7s", 7);
        cardValues.put("m_7c", 7);
        cardValues.put("m_7h", 7);
        cardValues.put("m_7d", 7);
        cardValues.put("m_6s", 6);
        cardValues.put("m_6c", 6);
        cardValues.put("m_6h", 6);
        cardValues.put("m_6d", 6);
        cardValues.put("m_5s", 5);
        cardValues.put("m_5c", 5);
        cardValues.put("m_5h", 5);
        cardValues.put("m_5d", 5);
        cardValues.put("m_4s", 4);
        cardValues.put("m_4c", 4);
        cardValues.put("m_4h", 4);
        cardValues.put("m_4d", 4);
        cardValues.put("m_3s", 3);
        cardValues.put("m_3c", 3);
        cardValues.put("m_3h", 3);
        cardValues.put("m_3d", 3);
    }

    // Split a player's hand into combinations, each encoded as "type|card|card|..."
    ArrayList findCombinations(int playType){
        ArrayList result = new ArrayList();
        ArrayList hand3copy = null;

        // Player numbers 1 to 4 pick a hand; any other value returns an empty list without
        // touching any hand.
        switch(playType){
            case(1):
                // Work on a copy, because extracted cards are removed as they are found and the
                // player's own hand must keep them.
                hand3copy = new ArrayList(handCards);
                break;
            case(2):
                hand3copy = new ArrayList(hand2);
                break;
            case(3):
                hand3copy = new ArrayList(hand3);
                break;
            case(4):
                hand3copy = new ArrayList(hand4);
                break;
            default:
                return result;
        }

        boolean foundMore = true;
        // The first check of each pass sets foundMore; any later check that extracts cards sets it
        // back to true. Passes repeat until one whole pass extracts nothing, and each success
        // shrinks the copy, so the loop ends.
        while (foundMore){

            // Check for three consecutive four-of-a-kinds
            if (hand3copy.size() > 3){
                int resCo = detectCombo(3, hand3copy, 0);
                if (resCo > 0){
                    int wtype = ((Integer)comboTypes.get("3 Four Of A Kind Straight")).intValue();
                    ArrayList handCards1 = this.buildCandidates(hand3copy, wtype, resCo);
                    // A result is used only if it holds exactly the card count of its type;
                    // otherwise nothing is removed or recorded.
                    if (handCards1.size() == 12){
                        // Each move is the type number followed by its cards, e.g. a pair of
                        // threes becomes the Pair type number plus "|m_3s|m_3c".
                        String move = wtype + "";
                        for(int i=0; i < handCards1.size(); i++){
                            move += "|" + ((String)handCards1.get(i));
                            // Removal is by value, so only the first equal card ID leaves the
                            // copy.
                            hand3copy.remove((String)handCards1.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    } else{
                        foundMore = false;
                    }
                } else{ foundMore = false; }

                // Check for 6-pair straight
                int fiveCo = findBestSetRank(6, hand3copy);
                if (fiveCo > 0){
                    int wtype = ((Integer)comboTypes.get("6 Pairs Straight")).intValue();
                    ArrayList handCards5 = this.buildCandidates(hand3copy, wtype, fiveCo);
                    if (handCards5.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < handCards5.size(); i++){
                            move += "|" + ((String)handCards5.get(i));
                            hand3copy.remove((String)handCards5.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 5-pair straight
                int fourCo = findBestSetRank(5, hand3copy);
                if (fourCo > 0){
                    int wtype = ((Integer)comboTypes.get("5 Pairs Straight")).intValue();
                    ArrayList handCards4 = this.buildCandidates(hand3copy, wtype, fourCo);
                    if (handCards4.size() == 10){
                        String move = wtype + "";
                        for(int i=0; i < handCards4.size(); i++){
                            move += "|" + ((String)handCards4.get(i));
                            hand3copy.remove((String)handCards4.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 4-pair straight
                int triCo = findBestSetRank(4, hand3copy);
                if (triCo > 0){
                    int wtype = ((Integer)comboTypes.get("4 Pairs Straight")).intValue();
                    ArrayList handCards3 = this.buildCandidates(hand3copy, wtype, triCo);
                    if (handCards3.size() == 8){
                        String move = wtype + "";
                        for(int i=0; i < handCards3.size(); i++){
                            move += "|" + ((String)handCards3.get(i));
                            hand3copy.remove((String)handCards3.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for four-of-a-kind
                int paCo = detectCombo(1, hand3copy, 0);
                if (paCo > 0){
                    int wtype = ((Integer)comboTypes.get("Four Of A Kind")).intValue();
                    ArrayList handCards2 = this.buildCandidates(hand3copy, wtype, paCo);
                    if (handCards2.size() == 4){
                        String move = wtype + "";
                        for(int i=0; i < handCards2.size(); i++){
                            move += "|" + ((String)handCards2.get(i));
                            hand3copy.remove((String)handCards2.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 3-pair straight
                int wold = findBestSetRank(3, hand3copy);
                if (wold > 0){
                    int wtype = ((Integer)comboTypes.get("3 Pairs Straight")).intValue();
                    ArrayList handCards = this.buildCandidates(hand3copy, wtype, wold);
                    if (handCards.size() == 6){
                        String move = wtype + "";
                        for(int i=0; i < handCards.size(); i++){
                            move += "|" + ((String)handCards.get(i));
                            hand3copy.remove((String)handCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        foundMore = true;
        // Triple-based combinations are taken only after the four-of-a-kind and pair-straight
        // passes, and before plain pairs, so pairs never split a triple.
        while (foundMore){

            // Check for four consecutive three-of-a-kinds
            if (hand3copy.size() >= 3){
                int jkCo = findCombinationRank(4, hand3copy);
                if (jkCo > 0){
                    int wtype = ((Integer)comboTypes.get("4 Three Of A Kind Straight")).intValue();
                    ArrayList jCards = this.buildCandidates(hand3copy, wtype, jkCo);
                    if (jCards.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < jCards.size(); i++){
                            move += "|" + ((String)jCards.get(i));
                            hand3copy.remove((String)jCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    } else{
                        foundMore = false;
                    }
                } else{ foundMore = false; }

                // Check for three consecutive three-of-a-kinds
                int queenCo = findCombinationRank(3, hand3copy);
                if (queenCo > 0){
                    int wtype = ((Integer)comboTypes.get("3 Three Of A Kind Straight")).intValue();
                    ArrayList queenCards = this.buildCandidates(hand3copy, wtype, queenCo);
                    if (queenCards.size() == 9){
                        String move = wtype + "";
                        for(int i=0; i < queenCards.size(); i++){
                            move += "|" + ((String)queenCards.get(i));
                            hand3copy.remove((String)queenCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
                int qCo = findCombinationRank(1, hand3copy);
                if (qCo > 0){
                    int wtype = ((Integer)comboTypes.get("Triple")).intValue();
                    ArrayList qCards = this.buildCandidates(hand3copy, wtype, qCo);
                    if (qCards.size() == 3){
                        String move = wtype + "";
                        for(int i=0; i < qCards.size(); i++){
                            move += "|" + ((String)qCards.get(i));
                            hand3copy.remove((String)qCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        // Find pairs
        foundMore = true;
        while (foundMore){
            // There is no size guard here; the loop stops when no pair rank is found or the
            // candidate count is not 2.
            int taco = this.findBestSetRank(1, hand3copy);
            if (taco > 0){
                int wtype = ((Integer)comboTypes.get("Pair")).intValue();
                ArrayList tCards = this.buildCandidates(hand3copy, wtype, taco);
                if (tCards.size() == 2){
                    String move = wtype + "";
                    for(int i=0; i < tCards.size(); i++){
                        move += "|" + ((String)tCards.get(i));
                        hand3copy.remove((String)tCards.get(i));
                    }
                    result.add(new String(move));
                    foundMore = true;
                } else{
                    foundMore = false;
                }
            } else{ foundMore = false; }
        }

        // Straights; searching goes on after straights of 3 to 9 cards only
        foundMore = true;
        while (foundMore){
            // detectCombination must return at least two integer fields, "length|rank"; anything
            // else makes parseInt or arr[1] throw.
            String sCombo = detectCombination(hand3copy);
            // split takes a regular expression, so the pipe is escaped; an unescaped "|" would
            // split between every character.
            String[] arr = sCombo.split("\\|");
            int straightLength = Integer.parseInt(arr[0]);
            int straightRank = Integer.parseInt(arr[1]);

            if ((straightLength >= 3)){
                // A length outside 3 to 12, or a candidate count that does not match the length,
                // leaves foundMore false and ends the search.
                foundMore = false;
                if (straightLength == 12){
                    int wtype = ((Integer)comboTypes.get("12 Card Straight")).intValue();
                    ArrayList handCards12 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards12.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < handCards12.size(); i++){
                            move += "|" + ((String)handCards12.get(i));
                            hand3copy.remove((String)handCards12.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 11){
                    int wtype = ((Integer)comboTypes.get("11 Card Straight")).intValue();
                    ArrayList handCards11 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards11.size() == 11){
                        String move = wtype + "";
                        for(int i=0; i < handCards11.size(); i++){
                            move += "|" + ((String)handCards11.get(i));
                            hand3copy.remove((String)handCards11.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 10){
                    int wtype = ((Integer)comboTypes.get("10 Card Straight")).intValue();
                    ArrayList handCards10 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards10.size() == 10){
                        String move = wtype + "";
                        for(int i=0; i < handCards10.size(); i++){
                            move += "|" + ((String)handCards10.get(i));
                            hand3copy.remove((String)handCards10.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 9){
                    int wtype = ((Integer)comboTypes.get("9 Card Straight")).intValue();
                    ArrayList handCards9 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards9.size() == 9){
                        String move = wtype + "";
                        for(int i=0; i < handCards9.size(); i++){
                            move += "|" + ((String)handCards9.get(i));
                            hand3copy.remove((String)handCards9.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 8){
                    int wtype = ((Integer)comboTypes.get("8 Card Straight")).intValue();
                    ArrayList handCards8 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards8.size() == 8){
                        String move = wtype + "";
                        for(int i=0; i < handCards8.size(); i++){
                            move += "|" + ((String)handCards8.get(i));
                            hand3copy.remove((String)handCards8.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 7){
                    int wtype = ((Integer)comboTypes.get("7 Card Straight")).intValue();
                    ArrayList handCards7 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards7.size() == 7){
                        String move = wtype + "";
                        for(int i=0; i < handCards7.size(); i++){
                            move += "|" + ((String)handCards7.get(i));
                            hand3copy.remove((String)handCards7.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 6){
                    int wtype = ((Integer)comboTypes.get("6 Card Straight")).intValue();
                    ArrayList handCards6 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards6.size() == 6){
                        String move = wtype + "";
                        for(int i=0; i < handCards6.size(); i++){
                            move += "|" + ((String)handCards6.get(i));
                            hand3copy.remove((String)handCards6.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 5){
                    int wtype = ((Integer)comboTypes.get("5 Card Straight")).intValue();
                    ArrayList handCards5 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards5.size() == 5){
                        String move = wtype + "";
                        for(int i=0; i < handCards5.size(); i++){
                            move += "|" + ((String)handCards5.get(i));
                            hand3copy.remove((String)handCards5.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 4){
                    int wtype = ((Integer)comboTypes.get("4 Card Straight")).intValue();
                    ArrayList handCards4 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards4.size() == 4){
                        String move = wtype + "";
                        for(int i=0; i < handCards4.size(); i++){
                            move += "|" + ((String)handCards4.get(i));
                            hand3copy.remove((String)handCards4.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 3){
                    int wtype = ((Integer)comboTypes.get("3 Card Straight")).intValue();
                    ArrayList handCards3 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards3.size() == 3){
                        String move = wtype + "";
                        for(int i=0; i < handCards3.size(); i++){
                            move += "|" + ((String)handCards3.get(i));
                            hand3copy.remove((String)handCards3.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        // Single cards; twos get type 24
        String coming = "";
        // Looked-up names must exist in comboTypes, or unboxing with intValue() throws
        // NullPointerException.
        int typiest = ((Integer)this.comboTypes.get("Single Card")).intValue();
        for(int i=0; i < hand3copy.size(); i++){
            int cardType = typiest;
            if (((String)hand3copy.get(i)).equals("m_2s")
                    || ((String)hand3copy.get(i)).equals("m_2c")
                    || ((String)hand3copy.get(i)).equals("m_2d")
                    || ((String)hand3copy.get(i)).equals("m_2h")){
                // The value 24 is hard-coded rather than read from comboTypes; findCardIndex
                // matches single twos by this same number.
                cardType = 24;
            }
            coming = cardType + "|" + ((String)hand3copy.get(i));
            result.add(new String(coming));
        }

        return result;
    }

    // Find the combination holding a two that beats the given two: the index of a single two (type 24),
    // or the index plus 1000 of a type 6 combination; -1 if none
    int findCardIndex(ArrayList handCards, String card){
        // One slot each for the club, diamond and heart two. The spade two is not tracked because
        // it never beats another two here.
        int heloCe = -1;
        int holoCd = -1;
        int holoCh = -1;
        // Type 6 hits are returned as index plus 1000 so callers can tell them from single twos,
        // e.g. a type 6 entry at index 4 returns 1004. This relies on the list holding fewer than
        // 1000 entries.
        int series = 1000;

        for(int c_2=0; c_2 < handCards.size(); c_2++){
            String[] toks_2 = ((String)handCards.get(c_2)).split("\\|");
            int aId_2 = Integer.parseInt(toks_2[0]);

            // Later entries overwrite earlier ones, so if a two appears more than once the last
            // matching index is kept.
            if (aId_2 == 24){
                if (toks_2[1].equals("m_2c")){
                    heloCe = c_2;
                }
                if (toks_2[1].equals("m_2d")){
                    holoCd = c_2;
                }
                if (toks_2[1].equals("m_2h")){
                    holoCh = c_2;
                }
            }

            // A type 6 entry must hold at least three cards after its type, or toks_2[3] throws
            // ArrayIndexOutOfBoundsException.
            if (aId_2 == 6){
                if (toks_2[1].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[1].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[1].equals("m_2h")){
                    holoCh = c_2 + series;
                }
                if (toks_2[2].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[2].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[2].equals("m_2h")){
                    holoCh = c_2 + series;
                }
                if (toks_2[3].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[3].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[3].equals("m_2h")){
                    holoCh = c_2 + series;
                }
            }
        }

        // The lowest two that still beats the given one is returned, in the order spade, club,
        // diamond, heart. A heart two, or any card that is not a two, gets -1.
        if (card.equals("m_2s")){
            if (heloCe != -1){
                return heloCe;
            }
            if (holoCd != -1){
                return holoCd;
            }
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }

        } else if (card.equals("m_2c")){
            if (holoCd != -1){
                return holoCd;
            }
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }
        } else if (card.equals("m_2d")){
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }
        }
        return -1;
    }

    // Alternates between the two animations on clicks less than 7 seconds apart
    void onPlayClick(){
        Date currentTime = new Date();
        // Whole seconds, truncated, so a gap of 6.9 s counts as 6 and is quick. gameStartTime must
        // be set before the first call, or this throws NullPointerException.
        long time_interval = (currentTime.getTime() - this.gameStartTime.getTime())/(1000);

        if (time_interval < 7){
            this.clickCount++;
        } else{
            this.clickCount = 1;
        }

        // Keeps quick clicks cycling 1, 2, 1, 2.
        if (clickCount > 2){
            clickCount = 1;
        }
        // The timestamp is reset on every click, so the 7-second test measures the gap between
        // consecutive clicks.
        gameStartTime = new Date();

        try{
            switch(clickCount){
                case(1):
                    playBombAnimation();
                    break;
                case(2):
                    playBomb2Animation();

                    break;
                default:
                    playBombAnimation();
                    break;
            }
        }catch(OutOfMemoryError e){
            notifyResult(6);
        }
    }
    ImageView       bomb2View;
    TextView        leftMessage;

    //
    // Set visibility of card views and position them with appropriate spacing
    //
    void showCards(ArrayList cards) {
        // Lays out up to 13 cards in the fixed cardView1..13 slots. Every slot is hidden first, so
        // a null or empty list leaves the hand area blank. Cards past the 13th are ignored.
        hideCardSlots();
        if (cards == null) return;
        int n = cards.size();
        if (n < 1) return;
        // Board width and card width are measured lazily. A zero value means "not measured yet",
        // so they are re-measured until they become non-zero.
        if (boardWidth == 0) initBoardLayout();
        if (cardOffset == 0) measureFirstCardWidth();
        int spacing = cardOffset;
        int totalAtDefault = spacing * n;
        boolean shouldOverlap = totalAtDefault > boardWidth;
        // cardOffset and boardWidth are in dp and converted to pixels only here and for
        // leftOffset.
        int gap = dpToPixels(shouldOverlap
                ? (totalAtDefault - 10) / n
                : spacing);
        int leftOffset = 0;
        // Centring applies only when the row fits with 10 dp to spare. For example, cardOffset 40,
        // 13 cards and boardWidth 600 give a total of 520, a left margin of (600-520-10)/2 = 35
        // dp, and a gap of 40 dp.
        if (totalAtDefault < (boardWidth - 10)) {
            leftOffset = dpToPixels(
                       (boardWidth - totalAtDefault - 10) / 2);
        }
        // Each slot gets its own LayoutParams because the view keeps the object it is given.
        // Reusing one instance would move every card to the last margin.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout container = (RelativeLayout)
                                   findViewById(R.id.ActionCardsCards);
        int i = 0;
        if (n >= 1) {
            cardView1.setVisibility(View.VISIBLE);
            cardView1.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView1.setLayoutParams(lp);
            // Bringing each later card to front makes the card on the right draw over its left
            // neighbour where they overlap.
            cardView1.bringToFront();
            i = 1;
        }
        if (n >= 2) {
            cardView2.setVisibility(View.VISIBLE);
            cardView2.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView2.setLayoutParams(lp);
            cardView2.bringToFront();
            i++;
        }
        if (n >= 3) {
            cardView3.setVisibility(View.VISIBLE);
            cardView3.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView3.setLayoutParams(lp);
            cardView3.bringToFront();
            i++;
        }
        if (n >= 4) {
            cardView4.setVisibility(View.VISIBLE);
            cardView4.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView4.setLayoutParams(lp);
            cardView4.bringToFront();
            i++;
        }
        if (n >= 5) {
            cardView5.setVisibility(View.VISIBLE);
            cardView5.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView5.setLayoutParams(lp);
            cardView5.bringToFront();
            i++;
        }
        if (n >= 6) {
            cardView6.setVisibility(View.VISIBLE);
            cardView6.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView6.setLayoutParams(lp);
            cardView6.bringToFront();
            i++;
        }
        if (n >= 7) {
            cardView7.setVisibility(View.VISIBLE);
            cardView7.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView7.setLayoutParams(lp);
            cardView7.bringToFront();
            i++;
        }
        if (n >= 8) {
            cardView8.setVisibility(View.VISIBLE);
            cardView8.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView8.setLayoutParams(lp);
            cardView8.bringToFront();
            i++;
        }
        if (n >= 9) {
            cardView9.setVisibility(View.VISIBLE);
            cardView9.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView9.setLayoutParams(lp);
            cardView9.bringToFront();
            i++;
        }
        if (n >= 10) {
            cardView10.setVisibility(View.VISIBLE);
            cardView10.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView10.setLayoutParams(lp);
            cardView10.bringToFront();
            i++;
        }
        if (n >= 11) {
            cardView11.setVisibility(View.VISIBLE);
            cardView11.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView11.setLayoutParams(lp);
            cardView11.bringToFront();
            i++;
        }
        if (n >= 12) {
            cardView12.setVisibility(View.VISIBLE);
            cardView12.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView12.setLayoutParams(lp);
            cardView12.bringToFront();
            i++;
        }
        // The last slot does not advance i because no further card follows.
        if (n >= 13) {
            cardView13.setVisibility(View.VISIBLE);
            cardView13.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView13.setLayoutParams(lp);
            cardView13.bringToFront();
        }
        // Both calls are made so the container redraws whether or not this runs on the UI thread.
        container.postInvalidate();
        container.invalidate();
    }

    /**
     * Starts a hand. The chip check only shows a dialog, and exitTable runs when its Ok button is
     * pressed.
     */
    public void startGame() {
        if (chips < buyIn) {
            AlertDialog.Builder b =
                new AlertDialog.Builder(this);
            String msg =
                "Sorry, you do not have enough " +
                "chips to play on this table. " +
                "Please choose a lower value buyin. Thanks.";
            b.setMessage(msg)
                .setTitle("Not enough chips!")
                .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitTable();
                        }
                    })
                .show();
        }

        notifyResult(9);
        resetGame2();
        dealCards();
        // A deal is redone once if any of the four hands is not exactly 13 cards.
        if (handCards.size() != 13 || hand2.size() != 13 ||
                hand3.size() != 13 || hand4.size() != 13) {
            dealCards();
        }
        layoutBackCards(13);
        showBackCardsP2(13);
        showBackCardsP3(13);
        showBackCardsP4(13);
        showCards(sortByRank(handCards));
        showControlButtons();
        // The first round picks the lead through getLeadPlayerIndex. Later rounds resume from
        // turnIndex.
        if (firstRound == 1) {
            currentPlayer = getLeadPlayerIndex();
        } else {
            currentPlayer = turnIndex;
        }
        resetGame();
        handleTurn(currentPlayer);
        // gameState drops to 0 only after the first turn has been dispatched.
        gameState = 0;
    }

    /**
     * Returns the lowest two in hand 2, 3 or 4 that outranks the two implied by combo, or the
     * string "-1" (never null). By strength, 2s=49, 2c=50, 2d=51 and 2h=52. Combo 1 needs at least
     * 50, combo 2 at least 51, and combo 3 exactly 52. Combo 4 would need more than 2h, so it
     * returns "-1" before any hand is looked at. Player 1 and any other index also get "-1".
     */
    String findTwoCardKey(int playerIndex, int combo) {
        // Return "-1" if combo is 4
        if (combo == 4) {
            return "-1";
        }
        // Find the hand for the given player index
        ArrayList hand = null;
        if (playerIndex == 2) {
            hand = hand2;
        } else if (playerIndex == 3) {
            hand = hand3;
        } else if (playerIndex == 4) {
            hand = hand4;
        } else {
            return "-1";
        }
        if (hand == null) {
            return "-1";
        }
        // Depending on combo value, search for matching card strings
        if (combo == 1) {
            if (hand.contains("m_2c")) {
                return "m_2c";
            }
            if (hand.contains("m_2d")) {
                return "m_2d";
            }
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        } else if (combo == 2) {
            if (hand.contains("m_2d")) {
                return "m_2d";
            }
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        } else if (combo == 3) {
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        }
        return "-1";
    }

    // Map card names to integer ranks
    void initCardIdMap() {
        // Strength is 4 times the face position, counted from 3 up to 2, plus the suit order s=1,
        // c=2, d=3, h=4. For example, m_5d is 4*2+3 = 11, and m_2h is 4*12+4 = 52.
        cardRankValues.put("m_3s", 1);
        cardRankValues.put("m_3c", 2);
        cardRankValues.put("m_3d", 3);
        cardRankValues.put("m_3h", 4);
        cardRankValues.put("m_4s", 5);
        cardRankValues.put("m_4c", 6);
        cardRankValues.put("m_4d", 7);
        cardRankValues.put("m_4h", 8);
        cardRankValues.put("m_5s", 9);
        cardRankValues.put("m_5c", 10);
        cardRankValues.put("m_5d", 11);
        cardRankValues.put("m_5h", 12);
        cardRankValues.put("m_6s", 13);
        cardRankValues.put("m_6c", 14);
        cardRankValues.put("m_6d", 15);
        cardRankValues.put("m_6h", 16);
        cardRankValues.put("m_7s", 17);
        cardRankValues.put("m_7c", 18);
        cardRankValues.put("m_7d", 19);
        cardRankValues.put("m_7h", 20);
        cardRankValues.put("m_8s", 21);
        cardRankValues.put("m_8c", 22);
        cardRankValues.put("m_8d", 23);
        cardRankValues.put("m_8h", 24);
        cardRankValues.put("m_9s", 25);
        cardRankValues.put("m_9c", 26);
        cardRankValues.put("m_9d", 27);
        cardRankValues.put("m_9h", 28);
        cardRankValues.put("m_10s", 29);
        cardRankValues.put("m_10c", 30);
        cardRankValues.put("m_10d", 31);
        cardRankValues.put("m_10h", 32);
        cardRankValues.put("m_js", 33);
        cardRankValues.put("m_jc", 34);
        cardRankValues.put("m_jd", 35);
        cardRankValues.put("m_jh", 36);
        cardRankValues.put("m_qs", 37);
        cardRankValues.put("m_qc", 38);
        cardRankValues.put("m_qd", 39);
        cardRankValues.put("m_qh", 40);
        cardRankValues.put("m_ks", 41);
        cardRankValues.put("m_kc", 42);
        cardRankValues.put("m_kd", 43);
        cardRankValues.put("m_kh", 44);
        cardRankValues.put("m_as", 45);
        cardRankValues.put("m_ac", 46);
        cardRankValues.put("m_ad", 47);
        cardRankValues.put("m_ah", 48);
        cardRankValues.put("m_2s", 49);
        cardRankValues.put("m_2c", 50);
        cardRankValues.put("m_2d", 51);
        cardRankValues.put("m_2h", 52);
    }

    /**
     * bombFrameIds and bombBitmaps must be set before this is called. Frames are decoded off the
     * UI thread and each one is posted i*250 ms after decoding ends.
     */
    void playBombAnimation() {
        notifyResult(6);
        if (avatarImage2 == null) {
            avatarImage2 = (ImageView)
                               findViewById(R.id.bomb);
        }
        avatarImage2.setVisibility(View.VISIBLE);
        Thread animationThread = new Thread() {
            public void run() {
                // Preload all bitmaps from the resource array
                for (int i = 0; i < bombFrameIds.length; i++) {
                    try {
                        Bitmap b = BitmapFactory.decodeResource(
                                       getResources(),
                                       bombFrameIds[i]);
                        // A frame that fails to decode is skipped, so later frames move up one
                        // slot and play 250 ms sooner.
                        bombBitmaps.add(b);
                    } catch (OutOfMemoryError e) {
                        // ignore if memory runs out
                    } catch (Exception e) {
                        // ignore other exceptions
                    }
                }
                // Show each frame at 250ms interval
                for (int i = 0; i < bombBitmaps.size(); i++) {
                    final int index = i;
                    Handler h = getHandler(SingleGameTable.this);
                    h.postDelayed(
                        new Runnable() {
                            public void run() {
                                // Frames posted after the 1400 ms cleanup find the list already
                                // cleared (index 6, at 1500 ms, onward). The resulting exception
                                // is swallowed here, so they show nothing.
                                try {
                                    avatarImage2.setImageBitmap(
                                        (Bitmap) bombBitmaps.get(index));
                                } catch (Exception e) {
                                    // ignore exceptions
                                }
                            }
                        },
                        i * 250);
                }
            }
        };
        animationThread.setPriority(Thread.MAX_PRIORITY);
        animationThread.start();
        // After 1400ms, run second animation, hide view, clear bitmaps
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                playBombAnimation2();
                avatarImage2.setVisibility(View.INVISIBLE);
                // Clearing the list lets the next call rebuild it from bombFrameIds. Without this,
                // frames would accumulate across calls.
                bombBitmaps.clear();
                avatarImage2.setImageDrawable(null);
            }
        }, 1400);
    }

    /**
     * Only players 1 to 4 have a badge, and any other value does nothing. This method only shows a
     * badge and never hides one.
     */
    public void highlightProfile(int player) {
        ImageView badge = null;
        if (player == 1) {
            badge = (ImageView)
                    findViewById(R.id.profile1black);
        }
        if (player == 2) {
            badge = (ImageView)
                    findViewById(R.id.profile2black);
        }
        if (player == 3) {
            badge = (ImageView)
                    findViewById(R.id.profile3black);
        }
        if (player == 4) {
            badge = (ImageView)
                    findViewById(R.id.profile4black);
        }
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The calls are ordered so that a later match replaces an earlier request. With the default
     * gameId of 1, the final request is a fixed landscape orientation, even on SDK 9 and above.
     */
    public void lockOrientation() {
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
            setRequestedOrientation(
                 ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (gameId == 3) {
            setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        if (gameId == 1) {
            setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Entries are "<n>|<card>|<card>" strings, and only entries with n equal to 1 are inspected.
     * Such an entry must have at least three fields, and its first field must parse as an int, or
     * this throws. When several entries hold the same two, the last index wins.
     */
    int findCardIndex2(ArrayList hand, String suit) {
        int idxC2 = -1, idxD2 = -1, idxH2 = -1;
        for (int i = 0; i < hand.size(); i++) {
            String item = (String) hand.get(i);
            String[] ps = item.split("\\|");
            int value = Integer.parseInt(ps[0]);
            // Both card fields are checked, so an entry counts for every two it contains. m_2s is
            // never recorded.
            if (value == 1) {
                if (ps[1].equals("m_2c")) {
                    idxC2 = i;
                }
                if (ps[1].equals("m_2s")) {
                    // ignore spades
                }
                if (ps[1].equals("m_2d")) {
                    idxD2 = i;
                }
                if (ps[1].equals("m_2h")) {
                    idxH2 = i;
                }
                if (ps[2].equals("m_2c")) {
                    idxC2 = i;
                }
                if (ps[2].equals("m_2s")) {
                    // ignore spades
                }
                if (ps[2].equals("m_2d")) {
                    idxD2 = i;
                }
                if (ps[2].equals("m_2h")) {
                    idxH2 = i;
                }
            }
        }
        // This returns the entry index holding the lowest two above the given suit, or -1. A suit
        // of m_2h, or a suit that is not a two, always yields -1.
        if (suit.equals("m_2s")) {
            // Prefer Clubs, then Diamonds, then Hearts
            if (idxC2 != -1) {
                return idxC2;
            }
            if (idxD2 != -1) {
                return idxD2;
            }
            if (idxH2 != -1) {
                return idxH2;
            }
            return -1;
        }
        if (suit.equals("m_2c")) {
            // Prefer Diamonds, then Hearts
            if (idxD2 != -1) {
                return idxD2;
            }
            if (idxH2 != -1) {
                return idxH2;
            }
            return -1;
        }
        if (suit.equals("m_2d")) {
            if (idxH2 != -1) {
                return idxH2;
            }
        }
        return -1;
    }

    // Map internal rank IDs to card image names
    void initCardNameMap() {
        cardSuitMap.put(1, "m_3s");
        cardSuitMap.put(2, "m_3c");
        cardSuitMap.put(3, "m_3d");
        cardSuitMap.put(4, "m_3h");
        cardSuitMap.put(5, "m_4s");
        cardSuitMap.put(6, "m_4c");
        cardSuitMap.put(7, "m_4d");
        cardSuitMap.put(8, "m_4h");
        cardSuitMap.put(9, "m_5s");
        cardSuitMap.put(10, "m_5c");
        cardSuitMap.put(11, "m_5d");
        cardSuitMap.put(12, "m_5h");
        cardSuitMap.put(13, "m_6s");
        cardSuitMap.put(14, "m_6c");
        cardSuitMap.put(15, "m_6d");
        cardSuitMap.put(16, "m_6h");
        cardSuitMap.put(17, "m_7s");
        cardSuitMap.put(18, "m_7c");
        cardSuitMap.put(19, "m_7d");
        cardSuitMap.put(20, "m_7h");
        cardSuitMap.put(21, "m_8s");
        cardSuitMap.put(22, "m_8c");
        cardSuitMap.put(23, "m_8d");
        cardSuitMap.put(24, "m_8h");
        cardSuitMap.put(25, "m_9s");
        cardSuitMap.put(26, "m_9c");
        cardSuitMap.put(27, "m_9d");
        cardSuitMap.put(28, "m_9h");
        cardSuitMap.put(29, "m_10s");
        cardSuitMap.put(30, "m_10c");
        cardSuitMap.put(31, "m_10d");
        cardSuitMap.put(32, "m_10h");
        cardSuitMap.put(33, "m_js");
        cardSuitMap.put(34, "m_jc");
        cardSuitMap.put(35, "m_jd");
        cardSuitMap.put(36, "m_jh");
        cardSuitMap.put(37, "m_qs");
        cardSuitMap.put(38, "m_qc");
        cardSuitMap.put(39, "m_qd");
        cardSuitMap.put(40, "m_qh");
        cardSuitMap.put(41, "m_ks");
        cardSuitMap.put(42, "m_kc");
        cardSuitMap.put(43, "m_kd");
        cardSuitMap.put(44, "m_kh");
        cardSuitMap.put(45, "m_as");
        cardSuitMap.put(46, "m_ac");
        cardSuitMap.put(47, "m_ad");
        cardSuitMap.put(48, "m_ah");
        cardSuitMap.put(49, "m_2s");
        cardSuitMap.put(50, "m_2c");
        cardSuitMap.put(51, "m_2d");
        cardSuitMap.put(52, "m_2h");
    }

    // Play the red-tinted bomb animation
    void playBomb2Animation() {
        notifyResult(6);
        if (bomb2View == null) {
            bomb2View = (ImageView)
                            findViewById(R.id.bomb2);
        }
        bomb2View.setVisibility(View.VISIBLE);
        // The MULTIPLY red tint is never removed, so it stays on bomb2View for later uses.
        bomb2View.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        Thread animThread = new Thread() {
            public void run() {
                // Preload bitmaps for bomb2 animation
                for (int i = 0; i < bomb2FrameIds.length; i++) {
                    try {
                        Bitmap b = BitmapFactory.decodeResource(
                                       getResources(),
                                       bomb2FrameIds[i]);
                        // Frames work as in playBombAnimation: failed decodes are skipped, and any
                        // frame posted after the 1400 ms cleanup finds an empty list.
                        bomb2Bitmaps.add(b);
                    } catch (OutOfMemoryError e) {
                        // ignore
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Show each frame with 250ms interval
                for (int i = 0; i < bomb2Bitmaps.size(); i++) {
                    final int index = i;
                    Handler h = getHandler(SingleGameTable.this);
                    h.postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    bomb2View.setImageBitmap(
                                        (Bitmap) bomb2Bitmaps.get(index));
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        },
                        i * 250);
                }
            }
        };
        animThread.setPriority(Thread.MAX_PRIORITY);
        animThread.start();
        // After 1400ms, hide the view and clear the frames
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                playBombEffect();
                bomb2View.setVisibility(View.INVISIBLE);
                bomb2Bitmaps.clear();
                bomb2View.setImageDrawable(null);
            }
        }, 1400);
    }

    /**
     * Each call rotates to the next of three message areas: 1 goes to showMessage, 2 to
     * showMessage2, and 3 to showBottomMessage. Starting from 0, the first call uses showMessage.
     */
    void handlePhase(String text) {
        bombCount1 = bombCount1 + 1;
        // The reset keeps bombCount1 within 1 to 3, so the fourth call wraps back to showMessage.
        if (bombCount1 > 3) {
            bombCount1 = 1;
        }
        if (bombCount1 == 1) {
            showMessage(text);
        } else if (bombCount1 == 2) {
            showMessage2(text);
        } else if (bombCount1 == 3) {
            showPlayerScoreMessage(text);
        }
    }
	ImageView extraImage;
	int numPlayers = 4;
	long uChips = 0;
	long uWins = 0;

	ArrayList<Bitmap> bombFrames = null;
	boolean isGameOver = false;
	boolean isFirstRound = true;

	private PopupWindow popupWindow = null;
	private PopupWindow secondPopupWindow = null;
	ArrayList p1Hand = null;

	ArrayList p2Hand = null;

	//Hides and clears the face cards of the given player.
	public void clearPlayerCards(int player) {

    	if(player == 1) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p1facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p1facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p1facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p1facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p1facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p1facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p1facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p1facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p1facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p1facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p1facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p1facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p1facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 2) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p2facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p2facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p2facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p2facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p2facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p2facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p2facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p2facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p2facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p2facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p2facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p2facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p2facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 3) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p3facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p3facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p3facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p3facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p3facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p3facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p3facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p3facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p3facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p3facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p3facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p3facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p3facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}

    	if(player == 4) {

			ImageView cardPos1 = (ImageView) findViewById(R.id.p4facecard1);
			cardPos1.setVisibility(View.INVISIBLE);
			cardPos1.setImageDrawable(null);

			ImageView cardPos2 = (ImageView) findViewById(R.id.p4facecard2);
			cardPos2.setVisibility(View.INVISIBLE);
			cardPos2.setImageDrawable(null);

			ImageView cardPos3 = (ImageView) findViewById(R.id.p4facecard3);
			cardPos3.setVisibility(View.INVISIBLE);
			cardPos3.setImageDrawable(null);

			ImageView cardPos4 = (ImageView) findViewById(R.id.p4facecard4);
			cardPos4.setVisibility(View.INVISIBLE);
			cardPos4.setImageDrawable(null);

			ImageView cardPos5 = (ImageView) findViewById(R.id.p4facecard5);
			cardPos5.setVisibility(View.INVISIBLE);
			cardPos5.setImageDrawable(null);

			ImageView cardPos6 = (ImageView) findViewById(R.id.p4facecard6);
			cardPos6.setVisibility(View.INVISIBLE);
			cardPos6.setImageDrawable(null);

			ImageView cardPos7 = (ImageView) findViewById(R.id.p4facecard7);
			cardPos7.setVisibility(View.INVISIBLE);
			cardPos7.setImageDrawable(null);

			ImageView cardPos8 = (ImageView) findViewById(R.id.p4facecard8);
			cardPos8.setVisibility(View.INVISIBLE);
			cardPos8.setImageDrawable(null);

			ImageView cardPos9 = (ImageView) findViewById(R.id.p4facecard9);
			cardPos9.setVisibility(View.INVISIBLE);
			cardPos9.setImageDrawable(null);

			ImageView cardPos10 = (ImageView) findViewById(R.id.p4facecard10);
			cardPos10.setVisibility(View.INVISIBLE);
			cardPos10.setImageDrawable(null);

			ImageView cardPos11 = (ImageView) findViewById(R.id.p4facecard11);
			cardPos11.setVisibility(View.INVISIBLE);
			cardPos11.setImageDrawable(null);

			ImageView cardPos12 = (ImageView) findViewById(R.id.p4facecard12);
			cardPos12.setVisibility(View.INVISIBLE);
			cardPos12.setImageDrawable(null);

			ImageView cardPos13 = (ImageView) findViewById(R.id.p4facecard13);
			cardPos13.setVisibility(View.INVISIBLE);
			cardPos13.setImageDrawable(null);
    	}
    }

	//Card image names in rank order, lowest first.
	ArrayList<String> createCardNameList() {

		ArrayList<String> cardNames = new ArrayList<String>();
		cardNames.add("m_3s");
		cardNames.add("m_3c");
		cardNames.add("m_3d");
		cardNames.add("m_3h");
		cardNames.add("m_4s");
		cardNames.add("m_4c");
		cardNames.add("m_4d");
		cardNames.add("m_4h");
		cardNames.add("m_5s");
		cardNames.add("m_5c");
		cardNames.add("m_5d");
		cardNames.add("m_5h");
		cardNames.add("m_6s");
		cardNames.add("m_6c");
		cardNames.add("m_6d");
		cardNames.add("m_6h");
		cardNames.add("m_7s");
		cardNames.add("m_7c");
		cardNames.add("m_7d");
		cardNames.add("m_7h");
		cardNames.add("m_8s");
		cardNames.add("m_8c");
		cardNames.add("m_8d");
		cardNames.add("m_8h");
		cardNames.add("m_9s");
		cardNames.add("m_9c");
		cardNames.add("m_9d");
		cardNames.add("m_9h");
		cardNames.add("m_10s");
		cardNames.add("m_10c");
		cardNames.add("m_10d");
		cardNames.add("m_10h");
		cardNames.add("m_js");
		cardNames.add("m_jc");
		cardNames.add("m_jd");
		cardNames.add("m_jh");
		cardNames.add("m_qs");
		cardNames.add("m_qc");
		cardNames.add("m_qd");
		cardNames.add("m_qh");
		cardNames.add("m_ks");
		cardNames.add("m_kc");
		cardNames.add("m_kd");
		cardNames.add("m_kh");
		cardNames.add("m_as");
		cardNames.add("m_ac");
		cardNames.add("m_ad");
		cardNames.add("m_ah");
		cardNames.add("m_2s");
		cardNames.add("m_2c");
		cardNames.add("m_2d");
		cardNames.add("m_2h");
		return cardNames;
	}

	//Sets up the table views and reads the game settings passed in.
	public void initTable2() {

		// Animations are only turned on for tablets.
		animationsEnabled = isTablet(this);

		cardView1 = (ImageView) findViewById(R.id.playerCards1);
		cardView2 = (ImageView) findViewById(R.id.playerCards2);
		cardView3 = (ImageView) findViewById(R.id.playerCards3);
		cardView4 = (ImageView) findViewById(R.id.playerCards4);
		cardView5 = (ImageView) findViewById(R.id.playerCards5);
		cardView6 = (ImageView) findViewById(R.id.playerCards6);
		cardView7 = (ImageView) findViewById(R.id.playerCards7);
		cardView8 = (ImageView) findViewById(R.id.playerCards8);
		cardView9 = (ImageView) findViewById(R.id.playerCards9);
		cardView10 = (ImageView) findViewById(R.id.playerCards10);
		cardView11 = (ImageView) findViewById(R.id.playerCards11);
		cardView12 = (ImageView) findViewById(R.id.playerCards12);
		cardView13 = (ImageView) findViewById(R.id.playerCards13);
		setupViews();
		gameStartTime = new Date();
		lastActionTime = new Date();
		idleStartTime = new Date();
		startTime = new Date();

		buttonsVisible = false;

		currentCards = new ArrayList();
		handCards = new ArrayList();

		initComboTypes();

		tableLayout = (RelativeLayout) findViewById(R.id.ActionCardsCards);
		// getLeft is 0 until the layout has been measured and placed.
		leftEdge = tableLayout.getLeft();

		//Get values sent from previous activity
		Bundle passData = this.getIntent().getExtras();
		// Bundle getters return 0 for a missing key, so the player count, chips, wins and buy in become 0
		// when absent; only difficulty is put back to its default below.
		if(passData != null) {
			// Difficulty arrives as a long and is narrowed to int.
			difficulty = (int) passData.getLong("difficulty");
			numPlayers = playerCount = humanPlayerCount = passData.getInt("numPlayers");
			chips = passData.getLong("uChips");
			endTime = passData.getLong("uWins");
			buyIn = passData.getLong("buyin");
		}

		// 0 means not passed, so it falls back to the default of 2.
		if(difficulty == 0) {
			difficulty = 2;
		}

        // Converted from dp so spacing stays alike across screen densities, e.g. 40 dp is 80 px at
        // density 2.0.
        dealDelay1 = this.dpToPixels(40);
        dealDelay2 = this.dpToPixels(33);
        dealDelay3 = this.dpToPixels(60);

		updateChipsText();

        readScreenSize();
		resetGame2();

		assignOpponents(difficulty, numPlayers);

		// Turn timers start empty until a turn begins.
		TextView timer1 = (TextView) findViewById(R.id.timer1);
		timer1.setText("");

		TextView timer2 = (TextView) findViewById(R.id.timer2);
		timer2.setText("");

		TextView timer3 = (TextView) findViewById(R.id.timer3);
		timer3.setText("");

		TextView timer4 = (TextView) findViewById(R.id.timer4);
		timer4.setText("");

		// show() does not block; startGame runs later on the UI thread, after this method has
		// returned, so playedCards below is already set by then.
		new AlertDialog.Builder(this).setTitle("Start Game?").setMessage("Press Ok To Start.")

		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startGame();
			}
		}).show();

		playedCards = new ArrayList();
	}

	/**
	 * Plays the explosion frames over the bomb view, one every 100 ms, then hides it after 2.5 s.
	 */
	void playBombAnimation2() {

		// Looked up once and kept for later explosions.
		if(avatarImage1 == null) {
			avatarImage1 = (ImageView) findViewById(R.id.bombExp);
		}

		avatarImage1.setVisibility(View.VISIBLE);

		// Frames are decoded on a worker thread so the UI thread keeps drawing; only the handler
		// posts touch the view. bitmapResIds and bombFrames must be non-null before this is
		// called.
		Thread explodeThread = new Thread() {
			@Override
			public void run() {

				//Decode the frames.
				for(int i = 0; i < bitmapResIds.length; i++) {

					// A frame that fails to decode is skipped, so later frames move up one slot
					// and the animation simply runs shorter.
					try {
						bombFrames.add(BitmapFactory.decodeResource(getResources(), bitmapResIds[i]));
					} catch(OutOfMemoryError e) {

					} catch(Exception e) {

					}
				}

				//Show one frame every 100 ms.
				for(int i = 0; i < bombFrames.size(); i++) {

					final int b = i;

					// Each delay is counted from when the worker posts it, after all decoding,
					// while the 2500 ms hide timer below starts at once. A slow decode shortens
					// how many frames show before the hide.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Posts that fire after the hide runnable has cleared bombFrames would
							// read an empty list; the catch drops them. With 100 ms per frame, 26
							// or more frames already reach 2500 ms.
							try {
								avatarImage1.setImageBitmap(bombFrames.get(b));
							} catch(Exception e) {

							}
						}
					}, i * 100);
				}
			}
		};

		explodeThread.setPriority(Thread.MAX_PRIORITY);
		explodeThread.start();

		// Hides the view and frees the frames 2.5 s after the call, whatever number of frames was
		// shown.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Hide frame.
				avatarImage1.setVisibility(View.INVISIBLE);

				// Frames are added on every call, so the list must be cleared here or the next
				// explosion would replay the old frames first.
				bombFrames.clear();
				avatarImage1.setImageDrawable(null);
			}
		}, 2500);
	}

	/**
	 * Shows the text centered, drifts it up and left, then hides it.
	 */
	void showMessage(String message) {

		messageText.setText(message);

		// FrameLayout params assume messageText sits in a FrameLayout; gravity centers it there
		// before the move starts.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		messageText.setPadding(30, 5, 30, 5);

		messageText.setLayoutParams(params);

		messageText.setVisibility(View.VISIBLE);

		// Offsets are in pixels, not dp: the text drifts 180 left and 300 up over 3 s.
		Animation roll = new TranslateAnimation(0, -180, 0, -300);
		roll.setDuration(3000);
		AnimationSet moves = new AnimationSet(false);
		moves.addAnimation(roll);
		// With fill-after the text stays at the moved position until clearAnimation resets it.
		moves.setFillAfter(true);

		messageText.startAnimation(moves);

		// Runs 500 ms after the 3 s move ends, so the text rests in its final spot briefly before
		// hiding. messageText must be set before this is called.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Hide message text.
				messageText.setVisibility(View.INVISIBLE);
				messageText.clearAnimation();
			}
		}, 3500);
	}
		
	/**
	 * Returns an index into hand for a play that beats currentCards, or -1 when none is found.
	 */
	int chooseMove(ArrayList hand){
		int idx1 = -1;
		int idx2 = -1;
		String c1, c2;
		int suitNum1, suitNum2;
		
		String cur = getHandType2(currentCards);
		// The name returned by getHandType2 must be a key of comboTypes. A missing key unboxes
		// null and throws.
		int selected = (Integer)comboTypes.get(cur);
		
		if(selected==22){ //current play is led by a 2
			c1 = currentCards.get(0).toString();
			
			// A type 22 lead that is not one of these four cards falls through to the same-type
			// search below.
			if(c1.equals("m_2h") || c1.equals("m_2d") || c1.equals("m_2s") || c1.equals("m_2c")){
				idx1 = findCardIndex(hand,c1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,0);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,2);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;
				
				return -1;
			}			
		}else if (selected==1){ //two cards, led by a 2
			c1 = currentCards.get(0).toString();
			c2 = currentCards.get(1).toString();
			
			if(c1.equals("m_2s")||c1.equals("m_2c")||c1.equals("m_2d")||c1.equals("m_2h")){
				suitNum1 = (Integer)cardRankValues.get(c1);
				suitNum2 = (Integer)cardRankValues.get(c2);
				
				// The two cards are compared by cardRankValues, and the higher-ranked one is
				// searched for first. Only then does it fall back to combos 1 to 3.
				if(suitNum1>suitNum2){
					idx1 = findCardIndex2(hand,c1);
				}else{
					idx1 = findCardIndex2(hand,c2);
				}
				
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,2);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;
				
				return -1;
			}		
		}else if(selected==6){ //led by a 2
			c1 = currentCards.get(0).toString();			
			if(c1.equals("m_2s")||c1.equals("m_2c")||c1.equals("m_2d")||c1.equals("m_2h")){
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;				

				return -1;
			}			
		}			
		
		// Each led type tries only combo kinds from its own level upward: type 2 starts at 0, type
		// 20 at 1, type 3 at 2 and type 4 at 3. A kind is probed for a beating play only after
		// findComboIndex shows the hand holds one.
		if(selected==2){
			idx1 = findComboIndex(hand,0);
			
			if(idx1>-1){
				idx2 = findBeatingThreePairsIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,1);
			
			if(idx1>-1){
				idx2 = findFourOfAKindIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingFourPairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;			
		}else if(selected==20){
			idx1 = findComboIndex(hand,1);
			
			if(idx1>-1){
				idx2 = findFourOfAKindIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingFourPairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;			
		}else if(selected==3){
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingFourPairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;		
		}else if(selected==4){
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;		
		}			
		
		int highTypeTarget = -1;
		
		// Each hand entry is a "type|..." string, and its first field must parse as an int.
		// highTypeTarget keeps the last match, but only whether it is still -1 is used.
		for(int i=0;i<hand.size();i++){
			String card = (String)hand.get(i);			
			String[] vals = card.split("\\|");
			int t = Integer.parseInt(vals[0]);			
			
			if(selected==22){			
				// Against a single 2, an entry of type 24 also counts as a match.
				if(t==selected || t==24){				
					highTypeTarget = i;
				}	
			}else{
				if(t==selected){				
					highTypeTarget = i;
				}	
			}
		}
		
		if(highTypeTarget == -1){ //no hand entry of the same type
			return -1;
		}
		
		switch(selected){
		
			case 1:{
				return findBeatingPair(hand,currentCards);
			}case 6:{
				return findBeatingTripleIndex(hand,currentCards);
			}case 22:{
				return findBeatingSingleIndex(hand,currentCards);
			}case 9:{
				// Types 9 through 18 pass a length of the type minus 6 to findLowestBeat, so type
				// 9 passes 3 and type 18 passes 12.
				return findLowestBeat(hand,currentCards,3);				

			}case 10:{
				return findLowestBeat(hand,currentCards,4);				

			}case 11:{
				return findLowestBeat(hand,currentCards,5);				

			}case 12:{
				return findLowestBeat(hand,currentCards,6);		

			}case 13:{
				return findLowestBeat(hand,currentCards,7);		

			}case 14:{
				return findLowestBeat(hand,currentCards,8);		

			}case 15:{
				return findLowestBeat(hand,currentCards,9);		

			}case 16:{
				return findLowestBeat(hand,currentCards,10);		

			}case 17:{
				return findLowestBeat(hand,currentCards,11);		

			}case 18:{
				return findLowestBeat(hand,currentCards,12);		
	
			}default:{	
				return -1;
			}
		}		
	}
	
	int pickFirstCard(){
		// When playedCards has at most one entry, the game is reset and currentPlayer is read
		// after the reset.
		if(playedCards.size() <=1){
			resetGame();
			return currentPlayer;
		}
		
		// Seats 1 to 4 are checked in turn order after currentPlayer, wrapping from 4 back to 1,
		// and the first seat found in playedCards is returned. If none is found, or currentPlayer
		// is outside 1 to 4, currentPlayer is returned.
		switch(currentPlayer){
		
			case 1:{
				if(playedCards.contains(2)){
					return 2;
				}else if(playedCards.contains(3)){
					return 3;				
				}else if(playedCards.contains(4)){
					return 4;
				}
				
				break;
			}case 2:{
				if(playedCards.contains(3)){
					return 3;
				}else if(playedCards.contains(4)){
					return 4;				
				}else if(playedCards.contains(1)){
					return 1;
				}
				
				break;
			}case 3:{
				if(playedCards.contains(4)){
					return 4;
				}else if(playedCards.contains(1)){
					return 1;				
				}else if(playedCards.contains(2)){
					return 2;
				}
				
				break;
			}case 4:{		
				if(playedCards.contains(1)){
					return 1;
				}else if(playedCards.contains(2)){
					return 2;				
				}else if(playedCards.contains(3)){
					return 3;
				}
				
				break;
			}
		}
		
		return currentPlayer;
	}
	
	/**
	 * Keys take the form "m_" plus rank plus suit, such as "m_2h", matching the card names
	 * chooseMove compares against.
	 */
	void loadCardImages(){
		//=================Load all card images into cardImageMap====================================
		cardImageMap.put("m_3s",R.drawable.z_3s);
    	cardImageMap.put("m_3c",R.drawable.z_3c);
    	cardImageMap.put("m_3d",R.drawable.z_3d);
    	cardImageMap.put("m_3h",R.drawable.z_3h);
    	
    	cardImageMap.put("m_4s",R.drawable.z_4s);
    	cardImageMap.put("m_4c",R.drawable.z_4c);
    	cardImageMap.put("m_4d",R.drawable.z_4d);
    	cardImageMap.put("m_4h",R.drawable.z_4h);
    	
    	cardImageMap.put("m_5s",R.drawable.z_5s);
    	cardImageMap.put("m_5c",R.drawable.z_5c);
    	cardImageMap.put("m_5d",R.drawable.z_5d);
    	cardImageMap.put("m_5h",R.drawable.z_5h);
    	
    	cardImageMap.put("m_6s",R.drawable.z_6s);
    	cardImageMap.put("m_6c",R.drawable.z_6c);
    	cardImageMap.put("m_6d",R.drawable.z_6d);
    	cardImageMap.put("m_6h",R.drawable.z_6h);
    	
    	cardImageMap.put("m_7s",R.drawable.z_7s);
    	cardImageMap.put("m_7c",R.drawable.z_7c);
    	cardImageMap.put("m_7d",R.drawable.z_7d);
    	cardImageMap.put("m_7h",R.drawable.z_7h);
    	
    	cardImageMap.put("m_8s",R.drawable.z_8s);
    	cardImageMap.put("m_8c",R.drawable.z_8c);
    	cardImageMap.put("m_8d",R.drawable.z_8d);
    	cardImageMap.put("m_8h",R.drawable.z_8h);
    	
    	cardImageMap.put("m_9s",R.drawable.z_9s);
    	cardImageMap.put("m_9c",R.drawable.z_9c);
    	cardImageMap.put("m_9d",R.drawable.z_9d);
    	cardImageMap.put("m_9h",R.drawable.z_9h);
    	
    	cardImageMap.put("m_10s",R.drawable.z_10s);
    	cardImageMap.put("m_10c",R.drawable.z_10c);
    	cardImageMap.put("m_10d",R.drawable.z_10d);
    	cardImageMap.put("m_10h",R.drawable.z_10h);
    	
    	cardImageMap.put("m_js",R.drawable.z_js);
    	cardImageMap.put("m_jc",R.drawable.z_jc);
    	cardImageMap.put("m_jd",R.drawable.z_jd);
    	cardImageMap.put("m_jh",R.drawable.z_jh);
    	
    	cardImageMap.put("m_qs",R.drawable.z_qs);
    	cardImageMap.put("m_qc",R.drawable.z_qc);
    	cardImageMap.put("m_qd",R.drawable.z_qd);
    	cardImageMap.put("m_qh",R.drawable.z_qh);
    	
    	cardImageMap.put("m_ks",R.drawable.z_ks);
    	cardImageMap.put("m_kc",R.drawable.z_kc);
    	cardImageMap.put("m_kd",R.drawable.z_kd);
    	cardImageMap.put("m_kh",R.drawable.z_kh);
    	
    	cardImageMap.put("m_as",R.drawable.z_as);
    	cardImageMap.put("m_ac",R.drawable.z_ac);
    	cardImageMap.put("m_ad",R.drawable.z_ad);
    	cardImageMap.put("m_ah",R.drawable.z_ah);
    	
    	cardImageMap.put("m_2s",R.drawable.z_2s);
    	cardImageMap.put("m_2c",R.drawable.z_2c);
    	cardImageMap.put("m_2d",R.drawable.z_2d);
    	cardImageMap.put("m_2h",R.drawable.z_2h);
	}

	void playBombEffect(){
		if(avatarImage3 == null){
			avatarImage3 = (ImageView) findViewById(R.id.bombExp2);
		}
		
		// 0 is View.VISIBLE.
		avatarImage3.setVisibility(View.VISIBLE);
		avatarImage3.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);	

		// decode the explosion frames off the UI thread, then schedule them 100 ms apart
		Thread t = new Thread() {
	        public void run() {
	        	// bombFrameIds2 and bombFrames2 must be set before this runs. A frame that fails
	        	// to decode is skipped, so every later frame moves up one 100 ms slot.
	        	for(int i = 0;i< bombFrameIds2.length;i++){
					try{
						bombFrames2.add(BitmapFactory.decodeResource(getResources(), bombFrameIds2[i]));
					}catch(OutOfMemoryError E){
					}catch (Exception e1){	
					}							        		
	        	}	        		
	        	
        		// Frame j is shown j*100 ms after posting, so the tenth frame (j=9) appears at 900
        		// ms.
        		for(int j =0;j<bombFrames2.size();j++){
					final int frame = j;
					
					getHandler(SingleGameTable.this).postDelayed(new Runnable(){ 
						public void run(){
							try{								
								avatarImage3.setImageBitmap((Bitmap)bombFrames2.get(frame));
							}catch(Exception e){				
							}	
						}
					}, j*100);
        		}	        		               
	        }
	    };		
	    t.setPriority(Thread.MAX_PRIORITY);
	    t.start();
	    
		// The 2500 ms is counted from this call, not from the end of decoding. A frame posted
		// after the clear finds the list empty, and its exception is swallowed.
		uiHandler.postDelayed(new Runnable(){ 
			public void run(){				
				avatarImage3.setVisibility(View.INVISIBLE);				
				bombFrames2.clear();
				avatarImage3.setImageDrawable(null);				
			}
		}, 2500);
	}

	void showMessage2(String msg){
		player1ScoreLabel.setText(msg);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;			

		player1ScoreLabel.setPadding(30,5,30,5);
		player1ScoreLabel.setLayoutParams(lp);		
		player1ScoreLabel.setVisibility(View.VISIBLE);

		// The text moves 180 px left and 300 px up over 3000 ms. fillAfter holds it there until
		// the 3500 ms hide, and clearAnimation returns it to the centre for the next call.
		TranslateAnimation trans = new TranslateAnimation(0,-180,0,-300);
		trans.setDuration(3000);

		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(trans);

		animSet.setFillAfter(true);
		player1ScoreLabel.startAnimation(animSet);

		uiHandler.postDelayed(new Runnable(){ 
			public void run(){
				player1ScoreLabel.setVisibility(View.INVISIBLE);				
				player1ScoreLabel.clearAnimation();
			}
		}, 3500);
	}
	ImageView cardImageTop;
	ImageView cardImageCenter;
	TextView player1ScoreLabel;
	int tableState;
	int counter=0;
	ImageView cardView=null;

	ArrayList sortedCards=null;

	// Finds cards in the hand of player 2, 3 or 4 that beat the played cards; empty when there are none.
	@SuppressWarnings("unchecked")
	ArrayList findBeatingHand(ArrayList playCards,int currentTurn){

		// Stays empty when no answer is found, so an empty list means the player passes.
		ArrayList turnHand = new ArrayList();

		ArrayList playerHand= new ArrayList();

		// Any turn other than 2, 3 or 4 leaves playerHand empty, and the method returns an empty
		// list. The hand is copied, so nothing below changes the stored hand.
		switch(currentTurn){

			case 2: playerHand= new ArrayList(hand2);
				break;
			case 3: playerHand= new ArrayList(hand3);
				break;
			case 4: playerHand= new ArrayList(hand4);
				break;
		}

		int handNumOfCards=playerHand.size();

		if(playCards.size()==0) return new ArrayList();

		if(handNumOfCards<=0) return new ArrayList();

		// A hand of 4 or more cards is still searched when the play has more cards than the hand.
		// A smaller hand gives up at once.
		if(playCards.size()>handNumOfCards && handNumOfCards<4) return new ArrayList();

		String playerCardType=getHandType2(playCards);

		if(playerCardType.equals("Single Card")){
			//If the Single Card is a "2"
			String playedCard=(String)playCards.get(0);

			// Against a single 2, the next higher 2 is tried first, in the order 2s, 2c, 2d, 2h.
			// Nothing here answers 2h, so it falls through to the combination searches.
			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				if(playedCard.equals("m_2s")){
					if(playerHand.contains("m_2c")){
						turnHand.add("m_2c");
						return turnHand;
					}
					if(playerHand.contains("m_2d")){
						turnHand.add("m_2d");
						return turnHand;
					}
					if(playerHand.contains("m_2h")){
						turnHand.add("m_2h");
						return turnHand;
					}
				}
				if(playedCard.equals("m_2c")){
					if(playerHand.contains("m_2d")){
						turnHand.add("m_2d");
						return turnHand;
					}
					if(playerHand.contains("m_2h")){
						turnHand.add("m_2h");
						return turnHand;
					}
				}
				if(playedCard.equals("m_2d") && playerHand.contains("m_2h")){
					turnHand.add("m_2h");
					return turnHand;
				}

				int playSetValue=0;
				int playId=0;

				// buildCandidates with type n from 2 to 5 is expected to give n+1 pairs, that is
				// 2n+2 cards. For example, type 2 gives 6 and type 5 gives 12. A result of any
				// other size is skipped and the next search is tried. Type 20 is expected to give
				// 4 cards.
				if(getComboPower(2,playerHand)>0){

					playId=findBestSetRank(3,playerHand);

					playSetValue=playId;

					if(playSetValue>0){

						ArrayList returnCards=buildCandidates(playerHand,2,playSetValue);

						if(returnCards.size()==6){
							return returnCards;
						}

					}

				}

				if(getComboPower(20,playerHand)>0){

					playId=detectCombo(1,playerHand,1);

					playSetValue=playId;

					if(playSetValue>0){

						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);

						if(returnCards.size()==4){
							return returnCards;
						}

					}

				}

				if(getComboPower(5,playerHand)>0){
					playId=findBestSetRank(6,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					playId=findBestSetRank(5,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				if(getComboPower(3,playerHand)>0){
					playId=findBestSetRank(4,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							return returnCards;
						}
					}
				}

				turnHand.clear();
				return turnHand;
			}
		}

		if(playerCardType.equals("Pair")){

			//If the Pair contains a "2"
			String playedCard=(String)playCards.get(0);

			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				String playedCard2;
				//Higher card of the played pair
				if(((Integer)cardRankValues.get(playCards.get(0))).intValue()>((Integer)cardRankValues.get(playCards.get(1))).intValue()){
					playedCard2=(String)playCards.get(0);
				}else{
					playedCard2=(String)playCards.get(1);
				}

				//Find Pair
				ArrayList firstHandMapped = mapCardsToValues(sortByRank(playerHand));
				int pairedCardValue=hasPair(15,firstHandMapped);

				// Only a played pair topped by 2s or 2d is answered here with 2s. Otherwise the
				// search falls through to the 4-card and pair-straight searches.
				if(pairedCardValue>0){
					if(playedCard2.equals("m_2s")) {

						if(playerHand.contains("m_2d")){
							turnHand.add("m_2d");
							if(playerHand.contains("m_2c")){
								turnHand.add("m_2c");
								return turnHand;
							}else{
								turnHand.add("m_2h");
								return turnHand;
							}
						}
						if(playerHand.contains("m_2h")){
							turnHand.add("m_2h");
							if(playerHand.contains("m_2d")){
								turnHand.add("m_2d");
								return turnHand;
							}else{
								turnHand.add("m_2c");
								return turnHand;
							}
						}

					}
					if(playedCard2.equals("m_2d")){
						if(playerHand.contains("m_2h")){
							turnHand.add("m_2h");
							if(playerHand.contains("m_2s")){
								turnHand.add("m_2s");
								return turnHand;
							}else{
								turnHand.add("m_2c");
								return turnHand;
							}
						}
					}
				}

				if(getComboPower(20,playerHand)>0){
					int playId=detectCombo(1,playerHand,0);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
						if(returnCards.size()==4){
							return returnCards;
						}
					}
				}
				if(getComboPower(5,playerHand)>0){
					int playId=findBestSetRank(6,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					int playId=findBestSetRank(5,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				if(getComboPower(3,playerHand)>0){
					int playId=findBestSetRank(4,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							return returnCards;
						}
					}
				}

				turnHand.clear();
				return turnHand;

			}

		}

		if(playerCardType.equals("Triple")){
			//If the Triple is of "2"s
			String playedCard=(String)playCards.get(0);
			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				int playSetValue=0;
				int playId=0;


				// A triple of 2s is answered only by a 6-pair or 5-pair straight. Anything smaller
				// gives an empty result.
				if(getComboPower(5,playerHand)>0){
					playId=findBestSetRank(6,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					playId=findBestSetRank(5,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				//Nothing
				turnHand.clear();
				return turnHand;
			}
		}

		if(playerCardType.equals("3 Pairs Straight")){

			int playSetValue=0;
			int playId=0;

			// Against 3 pairs in a row, the stronger combinations are tried before same-length
			// pair straights.
			if(getComboPower(20,playerHand)>0){
				playId=detectCombo(1,playerHand,1);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
					if(returnCards.size()==4){
						return returnCards;
					}
				}
			}
			if(getComboPower(5,playerHand)>0){
				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}
			if(getComboPower(3,playerHand)>0){
				playId=findBestSetRank(4,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
					if(returnCards.size()==8){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// At most 6 passes. The rank is found in the narrowed playHand but built from the full
			// playerHand. When the found straight's top card does not beat the played one,
			// filterBeatableCards narrows playHand and the search repeats. It stops as soon as no
			// straight is found.
			for(int i=0; i<6; i++){
				if(getComboPower(2,playHand)>0){
					playId=findBestSetRank(3,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,2,playSetValue);
						if(returnCards.size()==6){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("Four Of A Kind")){

			ArrayList playHand=new ArrayList(playerHand);
			// At most 3 passes. A four-card set that does not outrank the played one is removed
			// from playHand, so the next detectCombo call looks past it.
			for(int i=0; i<3; i++){
				if(getComboPower(20,playHand)>0){
					int playId=detectCombo(1,playHand,1);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
						if(returnCards.size()==4){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								if(returnCards.size()<=playHand.size()){
									for(int j=0; j<returnCards.size(); j++){
										playHand.remove(returnCards.get(j));
									}
								}

							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}
			int playSetValue=0,playId=0;
			if(getComboPower(5,playerHand)>0){
				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}
			if(getComboPower(3,playerHand)>0){
				playId=findBestSetRank(4,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
					if(returnCards.size()==8){
						return returnCards;
					}
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("4 Pairs Straight")){

			int playSetValue=0;
			int playId=0;
			if(getComboPower(5,playerHand)>0){

				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Same narrowing loop as for 3 pairs, with 4-pair straights (8 cards) and at most 5
			// passes.
			for(int i=0; i<5; i++){
				if(getComboPower(3,playHand)>0){
					playId=findBestSetRank(4,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("5 Pairs Straight")){

			int playSetValue=0;
			int playId=0;
			if(getComboPower(5,playerHand)>0){

				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Same narrowing loop with 5-pair straights (10 cards) and at most 4 passes.
			for(int i=0; i<4; i++){
				if(getComboPower(4,playHand)>0){
					playId=findBestSetRank(5,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("6 Pairs Straight")){

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Ends after the first 12-card result, whether it beats the play or not.
			for(int i=0; i<2; i++) {
				if (getComboPower(5, playHand) > 0) {
					int playId = findBestSetRank(6, playHand);
					int playSetValue = playId;
					if (playSetValue > 0) {
						ArrayList returnCards = buildCandidates(playerHand, 5, playSetValue);
						if (returnCards.size() == 12) {
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}
							break;
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}
			turnHand.clear();
			return turnHand;

		}

		int compareType=0;
		int playableHand=0;

		// playerCardType must be a key of comboTypes. A missing key unboxes null and throws
		// NullPointerException.
		compareType=(Integer)comboTypes.get(playerCardType);

		playableHand=getComboPower(compareType,playerHand);

		// When getComboPower finds nothing of this type in the hand, the player passes before any
		// card is compared.
		if(playableHand<=0){
			turnHand.clear();
			return turnHand;
		}

		//Set the default return as empty
		turnHand.clear();

		// Every match below compares only the highest card of each set by cardRankValues, and a
		// tie does not beat.
		String playedCardLargest=maxValueCard(playCards);
		String playerCardLargest=null;

		//Singles > Match
		if(playerCardType.equals("Single Card")){

			// A single is answered with the hand's highest card, not the lowest card that would
			// win.
			playerCardLargest=maxValueCard(playerHand);

			if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
				turnHand.add(playerCardLargest);
			}else{
				turnHand.clear();
			}

		}

		//Pairs > Match
		if(playerCardType.equals("Pair")){
			ArrayList nauv=choosePairCards(playerHand);

			// When the helper does not return exactly the expected count, or its top card does not
			// outrank, turnHand stays empty. It was cleared just above.
			if(nauv.size()==2){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					// turnHand is replaced by the helper's own list instead of copying into it.
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Triples > Match
		if(playerCardType.equals("Triple")){
			ArrayList nauv=pickMatchingCards(playerHand);

			if(nauv.size()==3){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 3 > Match
		if(playerCardType.equals("3 Card Straight")){
			// Straights of 3 to 12 cards are matched only by a straight of the same length from
			// findRun.
			ArrayList nauv=findRun(playerHand,3);

			if(nauv.size()==3){

				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 4 > Match
		if(playerCardType.equals("4 Card Straight")){

			ArrayList nauv=findRun(playerHand,4);

			if(nauv.size()==4){

				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 5 > Match
		if(playerCardType.equals("5 Card Straight")){

			ArrayList nauv=findRun(playerHand,5);
			if(nauv.size()==5){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 6> Match
		if(playerCardType.equals("6 Card Straight")){

			ArrayList nauv=findRun(playerHand,6);
			if(nauv.size()==6){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 7> Match
		if(playerCardType.equals("7 Card Straight")){

			ArrayList nauv=findRun(playerHand,7);
			if(nauv.size()==7){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 8> Match
		if(playerCardType.equals("8 Card Straight")){

			ArrayList nauv=findRun(playerHand,8);

			if(nauv.size()==8){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 9> Match
		if(playerCardType.equals("9 Card Straight")){

			ArrayList nauv=findRun(playerHand,9);

			if(nauv.size()==9){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 10> Match
		if(playerCardType.equals("10 Card Straight")){

			ArrayList nauv=findRun(playerHand,10);

			if(nauv.size()==10){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 11> Match
		if(playerCardType.equals("11 Card Straight")){

			ArrayList nauv=findRun(playerHand,11);

			if(nauv.size()==11){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 12> Match
		if(playerCardType.equals("12 Card Straight")){

			ArrayList nauv=findRun(playerHand,12);

			if(nauv.size()==12){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		return turnHand;
	}


	// Counts the cards whose leading number (before '|') is 2, 3, 4, 5, 20 or 21.
	int countSpecialCards(ArrayList cards){

		int sum=0;

		ArrayList tempCards=new ArrayList(cards);

		for(int i=0; i<tempCards.size(); i++){
			String card=(String)tempCards.get(i);
			String[] mcard=card.split("\\|");
			int cardIntValue=Integer.parseInt(String.valueOf(mcard[0]));

			if(cardIntValue==2 || cardIntValue==3 || cardIntValue==4 || cardIntValue==5 || cardIntValue==20||cardIntValue==21){
				sum++;
			}
		}

		return sum;
	}

	/**
	 * Binds the three card images, then the label grid. The ids come in groups of four (1 to 4),
	 * in rows with no suffix, "b" and "c", for the bonus, penalty and refund groups. The field
	 * names do not follow the ids, so find a label by its id.
	 */
	void bindViews(){

		cardImageLeft = ((ImageView)this.findViewById(renvelia.tienlen.R.id.tiger));
		bombBadgeView = ((ImageView)this.findViewById(renvelia.tienlen.R.id.tiger2));
		bomb3View = ((ImageView)this.findViewById(renvelia.tienlen.R.id.phoenix));

		// initTable is posted rather than called directly. It runs on a later pass of the message
		// loop, after this method has returned, so every label assigned below is already set when
		// it runs.
		uiHandler.post(new Runnable(){

			@Override
			public void run() {
				initTable();
			}

		});

		bonus1Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1));
		bonus2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2));
		bonus3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3));
		bonus4Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4));
		
		bonus1Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1b));
		bonus2Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2b));
		bonus3Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3b));
		bonus4Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4b));
		
		bonus1Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1c));
		bonus2Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2c));
		bonus3Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3c));
		bonus4Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4c));

		bottomLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1));
		penalty2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2));
		bottomMessage = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3));
		passLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4));

		chipsText = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1b));
		leftMessage = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2b));
		infoLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3b));
		balanceText = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4b));

		messageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1c));
		cardCountText3 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2c));
		cardCountText4 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3c));
		discardCountLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4c));

		messageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1));
		leftPlayerText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2));
		bottomMessageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2b));
		leftMessageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3));
		
		player1ScoreLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1b));
		player2ScoreLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2b));
		lossMessageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3b));
		handCountText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4b));

		playerScoreOne = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1c));
		leftNameText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2c));
		passMessageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3c));
		refund4Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4c));
		refund3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4));
		bomb2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4));
		bomb2Text = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4b));
		refund4Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4c));
		penaltyMessage = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2));
		player1Message = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2b));
		cardCountText2 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2c));
		re1Message = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3));
		bottomMessageView2 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1));

	}

	// Cycles through the three popup variants on each call.
	void showStagePopup(String dtype){
		// bidOne starts at 0, so calls go 1, 2, 3, 1, 2, and so on. For example, the fourth call
		// shows the first popup again.
		bidOne=bidOne+1;
		if(bidOne>3){
			bidOne=1;
		}
		switch(bidOne){

			case 1:
				showBonus1Message(dtype);
				break;
			case 2:
				showBonus2Message(dtype);
				break;
			case 3:
				showBonus3Message(dtype);
				break;
		}
	}
    int tableWidth;
    int tableHeight;
    int currentRound=0;
    boolean autoSortEnabled=true;
    AnimationDrawable cardAnimation;

    private View.OnClickListener dismissInstantWinListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The null check means a click after the popup is gone does nothing, and no new game
            // starts.
            if (getInstantWinPopup(SingleGameTable.this) != null) {
                getInstantWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };
    private View.OnClickListener dismissInstantWinAltListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getInstantWinPopup(SingleGameTable.this) != null) {
                getInstantWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };
   private View.OnClickListener dismissWinListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before startGame runs, and only when it still exists.
            if (getWinPopup(SingleGameTable.this) != null) {
                getWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };

    void showPlayerScoreMessage(String message)
    {
        playerScoreOne.setText(message);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        playerScoreOne.setPadding(30,5,30,5);
        playerScoreOne.setLayoutParams(params);
        playerScoreOne.setVisibility(View.VISIBLE);
        // Moves the label 180 px left and 300 px up over 3 seconds.
        Animation translate=new TranslateAnimation(0,-180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        // setFillAfter keeps the label at its end offset once the 3000 ms move finishes, until the
        // delayed task below clears it.
        animationSet.setFillAfter(true);
        playerScoreOne.startAnimation(animationSet);
        // The hide runs 500 ms after the move ends. clearAnimation returns the label to its
        // laid-out position, so the next message starts from the same place. Calls less than 3500
        // ms apart share this label, so an earlier pending hide also ends a later message.
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          playerScoreOne.setVisibility(View.INVISIBLE);
          playerScoreOne.clearAnimation();
        }
        },3500);
    }
    /**
     * Each listed card present adds one to a counter. "m_2c" and "m_2s" add to animStepTwo, "m_2d"
     * and "m_2h" add to animStepOne. The counters are never reset here, so they keep adding up
     * across calls. animStepThree records currentPlayer only when at least one of the four is
     * found.
     */
    void countTwos(ArrayList aCards) {
        if (aCards.contains("m_2c")) {
            animStepTwo++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2s")) {
            animStepTwo++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2d")) {
            animStepOne++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2h")) {
            animStepOne++;
            animStepThree = currentPlayer;
        }
    }
    /**
     * Returns the first combo code, tested in the order 2, 20, 12, 11, 10, 6, 1, 9, that appears
     * at least twice in aCards, or 0 when none does. An empty list returns 0. Each entry must
     * begin with an integer code followed by "|", as in "20|...", or parseInt throws
     * NumberFormatException.
     */
    int findSpecialCombo(ArrayList aCards)
    {
        int result = 0;

        int count2 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 2) count2++;
        }//for
        // Order decides ties. A list holding two code-20 entries and two code-2 entries returns 2,
        // because code 2 is tested first and returns at once.
        if (count2 > 1) {
            result = 2;
            return result;
        }
        else if (count2 == 1) {
            // a single one of these pairs counts when combined with a quad or pair straight
            for ( int index = 0; index < aCards.size(); index++){
                String[] cardParts = ((String)aCards.get(index)).split("\\|");
                int cardType = Integer.parseInt(cardParts[0]);
                if (cardType == 20 || cardType == 3 || cardType == 4) {
                    result = 2;
                    return result;
                }
            }
        }//count2
        int count20 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 20) count20++;
        }//for
        // A single code-20 entry that sits beside a single code-2 entry never reaches this point,
        // since that case already returned 2 above.
        if (count20 > 1) {
            result = 20;
            return result;
        }
        else if (count20 == 1) {
            // a single quad counts when combined with a pair straight
            for ( int index = 0; index < aCards.size(); index++){
                String[] cardParts = ((String)aCards.get(index)).split("\\|");
                int cardType = Integer.parseInt(cardParts[0]);
                if (cardType == 3 || cardType == 4) {
                    result = 20;
                    return result;
                }
            }
        }//count20
        // From here on only repeated codes count. A single 12, 11, 10, 6, 1 or 9 entry leaves the
        // result at 0.
        int count12 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 12) count12++;
        }//for
        if (count12 > 1) {
            result = 12;
            return result;
        }
        int count11 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 11) count11++;
        }//for
        if (count11 > 1) {
            result = 11;
            return result;
        }
        int count10 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 10) count10++;
        }//for
        if (count10 > 1) {
            result = 10;
            return result;
        }
        int count6 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 6) count6++;
        }//for
        if (count6 > 1) {
           result = 6;
           return result;
        }
        int count1 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 1) count1++;
        }//for
        if (count1 > 1) {
            result = 1;
            return result;
        }
        int count9 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 9) count9++;
        }//for
        if (count9 > 1) {
            result = 9;
            return result;
        }

        return result;
    }
    /**
     * passCount2 equal to 1 always picks the standard phoenix animation. Otherwise autoPlay
     * selects the hd variant.
     */
    void applyAutoSort()
    {
        if (passCount2==1) bomb3View.setBackgroundResource(R.drawable.phoenix_animation);
        else
        {
            if (autoPlay)
                bomb3View.setBackgroundResource(R.drawable.phoenix_animationhd);
            else
                bomb3View.setBackgroundResource(R.drawable.phoenix_animation);
         }
        // The cast needs the chosen resource to produce an AnimationDrawable, or
        // ClassCastException is thrown. The animation is only stored here, not started.
        backgroundAnimation = (AnimationDrawable)bomb3View.getBackground();

    }
    void showBonus1Message(String bonusMessage)
    {
        bonus1Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Label.setPadding(30,5,30,5);
        bonus1Label.setLayoutParams(params);
        bonus1Label.setVisibility(View.VISIBLE);
        // Moves 300 px left and 140 px up. The bonus rows 2 and 3 use the same path.
        Animation translate=new TranslateAnimation(0,-300,0,-140);

        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Label.setVisibility(View.INVISIBLE);
          bonus1Label.clearAnimation();
        }
        },3500);
    }

    /**
     * bombCount2 cycles 1, 2, 3, 1, ... Starting from 0, the first call goes to the left player
     * label, the second to the player 2 label, the third to showMessage3.
     */
    void showMiddleMessage(String bonusMessage)
    {
        bombCount2++;
        if(bombCount2 >3)bombCount2=1;
        switch (bombCount2)
        {
            case 1:showLeftPlayerMessage(bonusMessage);break;
            case 2:showPlayer2ScoreMessage(bonusMessage);break;
            case 3:showMessage3(bonusMessage);break;
        }
    }
    void showPlayerOneCards(ArrayList cards)
    {
        hideTimer(1);
        int numberCards = cards.size();
        // Clearing runs before the empty check, so an empty list still hides the previously shown
        // cards.
        clearPlayerCards(1);
        if (numberCards < 1) return;
        int cardIndex=0;
        if (numberCards >=1){
            ImageView card1 = (ImageView)findViewById(R.id.p1facecard1);
            card1.setVisibility(View.VISIBLE);
            // A card name missing from cardImageMap gives null, and unboxing that null for
            // setImageResource throws NullPointerException.
            card1.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));

        }
        if (numberCards >=2){
            ImageView card2 = (ImageView)findViewById(R.id.p1facecard2);
            card2.setVisibility(View.VISIBLE);
            card2.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=3){
            ImageView card3 = (ImageView)findViewById(R.id.p1facecard3);
            card3.setVisibility(View.VISIBLE);
            card3.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=4){
            ImageView card4 = (ImageView)findViewById(R.id.p1facecard4);
            card4.setVisibility(View.VISIBLE);
            card4.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=5){
             ImageView card5 = (ImageView)findViewById(R.id.p1facecard5);
             card5.setVisibility(View.VISIBLE);
             card5.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=6){
             ImageView card6 = (ImageView)findViewById(R.id.p1facecard6);
             card6.setVisibility(View.VISIBLE);
             card6.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=7){
             ImageView card7 = (ImageView)findViewById(R.id.p1facecard7);
             card7.setVisibility(View.VISIBLE);
             card7.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=8){
             ImageView card8 = (ImageView)findViewById(R.id.p1facecard8);
             card8.setVisibility(View.VISIBLE);
             card8.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=9){
             ImageView card9 = (ImageView)findViewById(R.id.p1facecard9);
             card9.setVisibility(View.VISIBLE);
             card9.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=10){
             ImageView card10 = (ImageView)findViewById(R.id.p1facecard10);
             card10.setVisibility(View.VISIBLE);
             card10.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=11){
             ImageView card11 = (ImageView)findViewById(R.id.p1facecard11);
             card11.setVisibility(View.VISIBLE);
             card11.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=12){
             ImageView card12 = (ImageView)findViewById(R.id.p1facecard12);
             card12.setVisibility(View.VISIBLE);
             card12.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        // There are only 13 face-card slots. Entries after the 13th are never drawn but still
        // widen boxWidth through numberCards.
        if (numberCards >=13){
             ImageView card13 = (ImageView)findViewById(R.id.p1facecard13);
             card13.setVisibility(View.VISIBLE);
             card13.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex)));
        }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout cardHolder = (FrameLayout)findViewById(R.id.p1facecards);
            // A cardOffset of 0 means not yet measured. measureFirstCardWidth is called again on
            // every call until cardOffset becomes non-zero.
            if (cardOffset==0) measureFirstCardWidth();
            int offset = cardOffset;
            // Worked example: with offset 40 and 13 cards, boxWidth is 12*13 + 28 = 184.
            int boxWidth = (12*numberCards) + (offset-12);
            // Wider cards use a 14-unit step instead. With offset 50 and 13 cards, offset becomes
            // 36 and boxWidth is 14*13 + 36 = 218.
            if (offset >=45) { offset -= 14;boxWidth = (14*numberCards) + offset; }
            // The right side is integer division done before the float assignment. 191 - 184 = 7
            // gives 3, not 3.5. A box wider than 191 gives a negative value, which the next line
            // clamps to 0.
            float aLeft = (191 - boxWidth)/2;
            params.setMargins(dpToPixels((int)(aLeft < 0 ? 0 : aLeft)), 0, 0, 0);
            params.gravity = Gravity.NO_GRAVITY;
            // Only when passCount2 is 1 is the holder given a fixed width. Otherwise it stays
            // WRAP_CONTENT.
            if (passCount2==1 )params.width = boxWidth;

            cardHolder.setLayoutParams(params);

            cardHolder.postInvalidate();
            cardHolder.invalidate();
            cardHolder.setVisibility(View.VISIBLE);
    }//showPlayer1Cards
    // Number of combos ("type|card|card..." entries) in the list: the plays left to empty the hand.
    int countCards(ArrayList aCards)
    {
        return aCards.size();
    }
    int countSingles(ArrayList aCards)
    {
        // initComboTypes must have run first. Otherwise get returns null and unboxing it throws
        // NullPointerException. An empty list returns 0.
        int comboType = (Integer)comboTypes.get("Single Card");
        int quantity=0;
        for (int index = 0; index < aCards.size(); index++) {
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cType = Integer.parseInt(cardParts[0]);
            if (comboType == cType) quantity++;
        }
        return quantity;
    }

    /**
     * findSpecialCombo and the comboTypes lookups compare against these numeric codes, so changing
     * a value changes which combos they detect. The codes do not follow card count: "Single Card"
     * is 22 and "2 Four Of A Kind Straight" is 23.
     */
    public void initComboTypes(){
        comboTypes.put("None", 0);
        comboTypes.put("Pair", 1);
        comboTypes.put("3 Pairs Straight", 2);
        comboTypes.put("4 Pairs Straight", 3);
        comboTypes.put("5 Pairs Straight", 4);
        comboTypes.put("6 Pairs Straight", 5);
        comboTypes.put("Triple", 6);
        comboTypes.put("3 Three Of A Kind Straight", 7);
        comboTypes.put("4 Three Of A Kind Straight", 8);
        comboTypes.put("3 Card Straight", 9);
        comboTypes.put("4 Card Straight", 10);
        comboTypes.put("5 Card Straight", 11);
        comboTypes.put("6 Card Straight", 12);
        comboTypes.put("7 Card Straight", 13);
        comboTypes.put("8 Card Straight", 14);
        comboTypes.put("9 Card Straight", 15);
        comboTypes.put("10 Card Straight", 16);
        comboTypes.put("11 Card Straight", 17);
        comboTypes.put("12 Card Straight", 18);
        comboTypes.put("13 Card Straight", 19);
        comboTypes.put("Four Of A Kind", 20);
        comboTypes.put("3 Four Of A Kind Straight", 21);
        comboTypes.put("Single Card", 22);
        comboTypes.put("2 Four Of A Kind Straight", 23);
        comboTypes.put("Single Card 2", 24);
    }
    void showBonus2Message(String bonusMessage)
    {
        bonus1Row2Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Row2Label.setPadding(30,5,30,5);
        bonus1Row2Label.setLayoutParams(params);
        bonus1Row2Label.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,-300,0,-140);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Row2Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Row2Label.setVisibility(View.INVISIBLE);
          bonus1Row2Label.clearAnimation();
        }
        },3500);
    }
    void showLeftPlayerMessage(String message)
    {
        leftPlayerText.setText(message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        leftPlayerText.setPadding(30,5,30,5);
        leftPlayerText.setLayoutParams(params);
        leftPlayerText.setVisibility(View.VISIBLE);
        // Moves 180 px right and 300 px up, mirroring showPlayerScoreMessage.
        Animation translate=new TranslateAnimation(0,180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        leftPlayerText.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          leftPlayerText.setVisibility(View.INVISIBLE);
          leftPlayerText.clearAnimation();
        }
        },3500);

    }
    void showPlayerTwoCards(ArrayList cards)
    {
        hideTimer(2);
        int numberCards = cards.size();
        // Clearing runs before the empty check, so an empty list still hides player 2's previous
        // cards.
        clearPlayerCards(2);
        if (numberCards < 1) return;
        int cardIndex=0;
        if (numberCards >=1){
            ImageView card1 = (ImageView)findViewById(R.id.p2facecard1);
            card1.setVisibility(View.VISIBLE);
            card1.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));

        }
        if (numberCards >=2){
            ImageView card2 = (ImageView)findViewById(R.id.p2facecard2);
            card2.setVisibility(View.VISIBLE);
            card2.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=3){
            ImageView card3 = (ImageView)findViewById(R.id.p2facecard3);
            card3.setVisibility(View.VISIBLE);
            card3.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=4){
            ImageView card4 = (ImageView)findViewById(R.id.p2facecard4);
            card4.setVisibility(View.VISIBLE);
            card4.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=5){
             ImageView card5 = (ImageView)findViewById(R.id.p2facecard5);
             card5.setVisibility(View.VISIBLE);
             card5.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=6){
             ImageView card6 = (ImageView)findViewById(R.id.p2facecard6);
             card6.setVisibility(View.VISIBLE);
             card6.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=7){
             ImageView card7 = (ImageView)findViewById(R.id.p2facecard7);
             card7.setVisibility(View.VISIBLE);
             card7.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=8){
             ImageView card8 = (ImageView)findViewById(R.id.p2facecard8);
             card8.setVisibility(View.VISIBLE);
             card8.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=9){
             ImageView card9 = (ImageView)findViewById(R.id.p2facecard9);
             card9.setVisibility(View.VISIBLE);
             card9.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=10){
             ImageView card10 = (ImageView)findViewById(R.id.p2facecard10);
             card10.setVisibility(View.VISIBLE);
             card10.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=11){
             ImageView card11 = (ImageView)findViewById(R.id.p2facecard11);
             card11.setVisibility(View.VISIBLE);
             card11.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=12){
             ImageView card12 = (ImageView)findViewById(R.id.p2facecard12);
             card12.setVisibility(View.VISIBLE);
             card12.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        // Only 13 slots exist here too. Further entries are skipped but still count in boxWidth
        // below.
        if (numberCards >=13){
             ImageView card13 = (ImageView)findViewById(R.id.p2facecard13);
             card13.setVisibility(View.VISIBLE);
             card13.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex)));
        }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout cardHolder = (FrameLayout)findViewById(R.id.p2facecards);
            if (cardOffset==0) measureFirstCardWidth();
            int offset = cardOffset;
            // Same sizing as player 1: with offset 40 and 13 cards, boxWidth is 184 and the left
            // margin is (191 - 184)/2 = 3 before dpToPixels.
            int boxWidth = (12*numberCards) + (offset-12);
            if (offset >=45) { offset -= 14;boxWidth = (14*numberCards) + offset; }
            float aLeft = (191 - boxWidth)/2;
            params.leftMargin = dpToPixels((int)(aLeft < 0 ? 0 : aLeft));
            params.gravity = Gravity.NO_GRAVITY;
            if (passCount2==1 )params.width = boxWidth;

            cardHolder.setLayoutParams(params);
            cardHolder.postInvalidate();
            cardHolder.invalidate();
            cardHolder.setVisibility(View.VISIBLE);
    }
    int countSecondSingleCards(ArrayList aCards)
    {
        // Same precondition as countSingleCards: "Single Card 2" must already be in comboTypes.
        int comboType = (Integer)comboTypes.get("Single Card 2");
        int quantity=0;
        for (int index = 0; index < aCards.size(); index++) {
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cType = Integer.parseInt(cardParts[0]);
            if (cType == comboType) quantity++;
        }
        return quantity;
    }

    void loadAnimations()
    {// high-res tiger animation on wide screens when enabled
        if (passCount2 !=1 && popupWidth>800) {
            if (autoPlay)
                cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfasterhd);
            else
                cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfaster);
        }
        else cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfaster);
        // The cast needs the chosen background to be an AnimationDrawable. The animation is
        // stored, not started.
        glowAnimation = (AnimationDrawable)cardImageLeft.getBackground();
    }

    void showBonus3Message(String bonusMessage)
    {
        bonus1Row3Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Row3Label.setPadding(30,5,30,5);
        bonus1Row3Label.setLayoutParams(params);
        bonus1Row3Label.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,-300,0,-140);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Row3Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Row3Label.setVisibility(View.INVISIBLE);
          bonus1Row3Label.clearAnimation();
        }
        },3500);

    }
    void showPlayer2ScoreMessage(String message)
    {
        player2ScoreLabel.setText(message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        player2ScoreLabel.setPadding(30,5,30,5);
        player2ScoreLabel.setLayoutParams(params);
        player2ScoreLabel.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        player2ScoreLabel.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          player2ScoreLabel.setVisibility(View.INVISIBLE);
          player2ScoreLabel.clearAnimation();
        }
        },3500);
    }
    int originalWidth = 0;
    ArrayList otherCards = null;
    /**
     * The hd variant is chosen only when autoPlay is set. Even with autoPlay on, an elapsedMillis
     * above 1100 falls back to the plain variant when passCount2 is 1 or popupWidth is 800 or
     * less.
     */
    void updateTigerAnimation() {
        if (passCount2 != 1 && popupWidth > 800 && elapsedMillis > 1100) {
            if (autoPlay) {
                bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfasterhd);
            } else {
                bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfaster);
            }
            // dealAnimation is re-read after every resource change because the earlier drawable is
            // no longer the view's background. The cast requires each of these resources to be an
            // animation list.
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        } else if (elapsedMillis <= 1100 && autoPlay) {
            bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfasterhd);
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        } else {
            bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfaster);
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        }
    }
    /**
     * Rotates the message among three slots. bidTwo is pre-incremented, so starting from 0 the
     * calls go top, middle, win, then top again. Only values above 3 wrap; a negative counter
     * shows nothing until it climbs to 1.
     */
    void cyclePopup(String message) {
        if (++bidTwo > 3) {
            bidTwo = 1;
        }
        switch (bidTwo) {
            case 1:
                showBanner(message);
                break;
            case 2:
                showBottomBanner(message);
                break;
            case 3:
                showWinMessage(message);
                break;
        }
    }
    // Picks two matching cards one after the other; returns an empty list if the second can't be found
    ArrayList pickCardPair(int cardsSize, ArrayList showCards) {
        // Works on a copy, so the caller's list is never altered. Removing the first pick from the
        // copy keeps the second search from returning the same entry.
        ArrayList tempArray = new ArrayList(showCards);
        ArrayList pickedCards = new ArrayList();
        String card1 = findRankKey(cardsSize, tempArray);
        // "None" is the not-found marker from findRankKey. The result holds either 0 or 2 cards,
        // never one.
        if (!card1.equals("None")) {
            int pos1 = tempArray.indexOf(card1);
            // indexOf gives -1 for an absent card, and the result is then left empty.
            if (pos1 >= 0 && pos1 < tempArray.size()) {
                tempArray.remove(pos1);
                pickedCards.add(new String(card1));
                String card2 = findRankKey(cardsSize, tempArray);
                if (!card2.equals("None")) {
                    int pos2 = tempArray.indexOf(card2);
                    if (pos2 >= 0 && pos2 < tempArray.size()) {
                        tempArray.remove(pos2);
                        pickedCards.add(new String(card2));
                    } else {
                        pickedCards.clear();
                    }
                } else {
                    pickedCards.clear();
                }
            }
        }
        return pickedCards;
    }
    void showThreeCards(ArrayList showCards) {
        // The timer and seat 3's old cards are cleared before the empty check, so an empty list
        // still clears the seat.
        hideTimer(3);
        int showCardsSize = showCards.size();
        clearPlayerCards(3);
        if (showCardsSize < 1) {
            return;
        }
        ImageView cardView1, cardView2, cardView3;
        ImageView cardView4, cardView5, cardView6;
        ImageView cardView7, cardView8, cardView9;
        ImageView cardView10, cardView11, cardView12;
        ImageView cardView13;
        int imgIndex = 0;
        // Only the first 13 entries get a view, and any beyond that are not drawn. imgIndex walks
        // the list in order, so view n shows entry n-1.
        if (showCardsSize >= 1) {
            cardView1 = (ImageView) findViewById(R.id.p3facecard1);
            cardView1.setVisibility(View.VISIBLE);
            cardView1.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 2) {
            cardView2 = (ImageView) findViewById(R.id.p3facecard2);
            cardView2.setVisibility(View.VISIBLE);
            cardView2.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 3) {
            cardView3 = (ImageView) findViewById(R.id.p3facecard3);
            cardView3.setVisibility(View.VISIBLE);
            cardView3.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 4) {
            cardView4 = (ImageView) findViewById(R.id.p3facecard4);
            cardView4.setVisibility(View.VISIBLE);
            cardView4.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 5) {
            cardView5 = (ImageView) findViewById(R.id.p3facecard5);
            cardView5.setVisibility(View.VISIBLE);
            cardView5.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 6) {
            cardView6 = (ImageView) findViewById(R.id.p3facecard6);
            cardView6.setVisibility(View.VISIBLE);
            cardView6.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 7) {
            cardView7 = (ImageView) findViewById(R.id.p3facecard7);
            cardView7.setVisibility(View.VISIBLE);
            cardView7.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 8) {
            cardView8 = (ImageView) findViewById(R.id.p3facecard8);
            cardView8.setVisibility(View.VISIBLE);
            cardView8.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 9) {
            cardView9 = (ImageView) findViewById(R.id.p3facecard9);
            cardView9.setVisibility(View.VISIBLE);
            cardView9.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 10) {
            cardView10 = (ImageView) findViewById(R.id.p3facecard10);
            cardView10.setVisibility(View.VISIBLE);
            cardView10.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 11) {
            cardView11 = (ImageView) findViewById(R.id.p3facecard11);
            cardView11.setVisibility(View.VISIBLE);
            cardView11.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 12) {
            cardView12 = (ImageView) findViewById(R.id.p3facecard12);
            cardView12.setVisibility(View.VISIBLE);
            cardView12.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 13) {
            cardView13 = (ImageView) findViewById(R.id.p3facecard13);
            cardView13.setVisibility(View.VISIBLE);
            cardView13.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout layout = (FrameLayout) findViewById(R.id.p3facecards);
        // A cardOffset of zero is taken to mean not yet measured.
        if (cardOffset == 0) {
            measureFirstCardWidth();
        }
        // This is the overlapped row width. Each card after the first adds a 12 step, or a 14 step
        // once cardOffset reaches 45, and the last card shows cardOffset in full. Example: 13
        // cards at cardOffset 40 give 13*12 + 28 = 184.
        int displayWidth = showCardsSize * 12 + (cardOffset - 12);
        int totalWidth;
        if (cardOffset < 45) {
            totalWidth = displayWidth;
        } else {
            totalWidth = showCardsSize * 14 + (cardOffset - 14);
        }
        // Centers the row in 191 units. The division is on ints, so 191 - 184 = 7 gives 3, not
        // 3.5. A wider row clamps to 0 and starts at the left edge; for example, 13 cards at
        // cardOffset 50 give 13*14 + 36 = 218.
        float centeredLeftMargin = (191 - totalWidth) / 2;
        centeredLeftMargin = (centeredLeftMargin < 0) ? 0 : centeredLeftMargin;
        // Only the margin goes through dpToPixels; totalWidth is given to params.width as it
        // stands.
        params.leftMargin = dpToPixels((int) (centeredLeftMargin));
        params.gravity = Gravity.NO_GRAVITY;
        // The explicit width is set only when passCount2 is 1; otherwise the frame wraps its
        // content.
        if (passCount2 == 1) {
            params.width = totalWidth;
        }
        layout.setLayoutParams(params);
        layout.postInvalidate();
        layout.invalidate();
        layout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows msg floating 180 right and 300 up over 3 s. Fill-after keeps it at the end point until
     * it is hidden.
     */
    void showMessage3(String msg) {
        leftNameText.setText(msg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // These padding values are pixels.
        leftNameText.setPadding(30, 5, 30, 5);
        leftNameText.setLayoutParams(params);
        leftNameText.setVisibility(View.VISIBLE);
        Animation anim = new TranslateAnimation(0, 180, 0, -300);
        anim.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);
        set.setFillAfter(true);
        leftNameText.startAnimation(set);
        // The text is hidden 500 ms after the animation ends. It is made invisible before
        // clearAnimation so it doesn't show back at its start position. A second call within 3.5 s
        // is still hidden by the first call's timer.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                leftNameText.setVisibility(View.INVISIBLE);
                leftNameText.clearAnimation();
            }
        }, 3500);
    }
    /**
     * Touch handler for hand slot 1. dragIndex is 1-based while handCards is 0-based, so the slot
     * reads entry dragIndex - 1, and handCards must hold that entry when touched or get throws.
     * The other eight listeners differ only in the slot number.
     */
    class CardDragListener1 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // The 20 px shift applies to both start and current X, so it cancels out of the
            // tap/drag distance and only moves the drop point and margin.
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                // Draws the held card above its neighbours.
                view.bringToFront();
                // animIndex is 1 while a card is held and goes back to 0 on release.
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 1;
                draggedCard = (String) handCards.get(1 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                // Under 40 px between down and up counts as a tap that toggles selection; 40 or
                // more is a drop at currentX. The hand is redrawn either way.
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The card follows the finger only after it has moved more than 40 px, so a tap
                // doesn't shift it. A release at exactly 40 px is a drop even though the card
                // never moved.
                if (Math.abs(currentX - dragStartX) > 40) {
                    // New params replace the view's current ones, leaving only a left margin of
                    // currentX - dragOffset.
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            // Consuming every event keeps MOVE and UP coming to this view. Actions other than
            // DOWN, UP and MOVE change nothing.
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 2 (handCards index 1).
     */
    class CardDragListener2 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 2;
                draggedCard = (String) handCards.get(2 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 3 (handCards index 2).
     */
    class CardDragListener3 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 3;
                draggedCard = (String) handCards.get(3 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 4 (handCards index 3).
     */
    class CardDragListener4 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 4;
                draggedCard = (String) handCards.get(4 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 5 (handCards index 4).
     */
    class CardDragListener5 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 5;
                draggedCard = (String) handCards.get(5 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 6 (handCards index 5).
     */
    class CardDragListener6 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 6;
                draggedCard = (String) handCards.get(6 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 7 (handCards index 6).
     */
    class CardDragListener7 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 7;
                draggedCard = (String) handCards.get(7 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 8 (handCards index 7).
     */
    class CardDragListener8 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 8;
                draggedCard = (String) handCards.get(8 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 9 (handCards index 8).
     */
    class CardDragListener9 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 9;
                draggedCard = (String) handCards.get(9 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
	int showDiscardCount = 0;
	
	/**
	 * All slot listeners write the same shared drag fields, so only one card drag is tracked at a
	 * time.
	 */
	class CardSlot10Listener implements View.OnTouchListener { 
        @Override
        public boolean onTouch(View v, MotionEvent event) { 
        	int iAction = event.getAction();
        	
        	// Fixed horizontal offset applied to the touch position
        	int eventX = (int) event.getRawX() - 20;
        	
        	switch (iAction) { 

	        	case MotionEvent.ACTION_DOWN: {
					// The view is raised above its siblings so the dragged card draws over its
					// neighbours.
					v.bringToFront();
	                animIndex = 1;
	                dragStartX = eventX;
	                dragIndex = 10;
	                // Slots are numbered from 1, so slot 10 reads list index 9. handCards must be
	                // non-null and hold at least 10 entries, and each entry must be a String, or
	                // this cast fails.
	                draggedCard = (String)handCards.get(dragIndex-1);

	                break; 
	            } 
	        	case MotionEvent.ACTION_MOVE: { 
	                // The view is moved only after the finger travels more than 40 px from the
	                // touch-down point, so small jitter during a tap leaves the card in place.
	                if (Math.abs(eventX - dragStartX) > 40) {
	                    ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
	                            ViewGroup.LayoutParams.WRAP_CONTENT);
	                    // The left margin follows the finger, and the top margin stays 0. For
	                    // example, raw X 300 gives eventX 280, and with dragOffset 0 the margin is
	                    // 280.
	                    layoutParams.setMargins(eventX - dragOffset, 0, 0, 0);
	                    v.setLayoutParams(layoutParams);
	                }
	                break; 
	            } 
	            case MotionEvent.ACTION_UP: { 

	    			animIndex = 0;
	    			
	                // Under 40 px of travel counts as a tap. Exactly 40 px is not a tap, and it
	                // also never moved the view, yet it is still handled as a drop at eventX.
	                if (Math.abs(eventX - dragStartX) < 40) {
	                    toggleCardSelect(dragIndex);
	                	showCards(handCards);
	                } else {
	                	insertCardToHand(eventX);
	                	showCards(handCards);
	                }
	                break;
	            } 
	        } 
	        // Returning true consumes ACTION_DOWN, which Android requires before it sends the
	        // later MOVE and UP events to this listener.
	        return true; 
        } 
	} 
	
	/**
	 * Same as CardSlot10Listener, but for slot 11, which is list index 10.
	 */
	class CardSlot11Listener implements View.OnTouchListener { 
        @Override
        public boolean onTouch(View v, MotionEvent event) { 
        	int iAction = event.getAction();
        	
        	// Fixed horizontal offset applied to the touch position
        	int eventX = (int) event.getRawX() - 20;
        	
        	switch (iAction) { 

        	case MotionEvent.ACTION_DOWN: {
				v.bringToFront();
                animIndex = 1;
                dragStartX = eventX;
                dragIndex = 11;
                draggedCard = (String)handCards.get(dragIndex-1);

                break; 
            } 
        	case MotionEvent.ACTION_MOVE: { 
                if (Math.abs(eventX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(eventX - dragOffset, 0, 0, 0);
                    v.setLayoutParams(layoutParams);
                }
                break; 
            } 
            case MotionEvent.ACTION_UP: { 

    			animIndex = 0;
    			
                if (Math.abs(eventX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                	showCards(handCards);
                } else {
                	insertCardToHand(eventX);
                	showCards(handCards);
                }
                break;
            } 
	        } 
	        return true; 
        } 
	} 
	
	/**
	 * Same as CardSlot10Listener, but for slot 12, which is list index 11.
	 */
	class CardSlot12Listener implements View.OnTouchListener { 
        @Override
        public boolean onTouch(View v, MotionEvent event) { 
        	int iAction = event.getAction();
        	
        	// Fixed horizontal offset applied to the touch position
        	int eventX = (int) event.getRawX() - 20;
        	
        	switch (iAction) { 

        	case MotionEvent.ACTION_DOWN: {
				v.bringToFront();
                animIndex = 1;
                dragStartX = eventX;
                dragIndex = 12;
                draggedCard = (String)handCards.get(dragIndex-1);

                break; 
            } 
        	case MotionEvent.ACTION_MOVE: { 
                if (Math.abs(eventX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(eventX - dragOffset, 0, 0, 0);
                    v.setLayoutParams(layoutParams);
                }
                break; 
            } 
            case MotionEvent.ACTION_UP: { 

    			animIndex = 0;
    			
                if (Math.abs(eventX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                	showCards(handCards);
                } else {
                	insertCardToHand(eventX);
                	showCards(handCards);
                }
                break;
            } 
	        } 
	        return true; 
        } 
	} 
	
	/**
	 * Same as CardSlot10Listener, but for slot 13, which is list index 12. The hand must hold 13
	 * cards.
	 */
	class CardSlot13Listener implements View.OnTouchListener { 
        @Override
        public boolean onTouch(View v, MotionEvent event) { 
        	int iAction = event.getAction();
        	
        	// Fixed horizontal offset applied to the touch position
        	int eventX = (int) event.getRawX() - 20;
        	
        	switch (iAction) { 

        	case MotionEvent.ACTION_DOWN: {
				v.bringToFront();
                animIndex = 1;
                dragStartX = eventX;
                dragIndex = 13;
                draggedCard = (String)handCards.get(dragIndex-1);

                break; 
            } 
        	case MotionEvent.ACTION_MOVE: { 
                if (Math.abs(eventX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(eventX - dragOffset, 0, 0, 0);
                    v.setLayoutParams(layoutParams);
                }
                break; 
            } 
            case MotionEvent.ACTION_UP: { 

    			animIndex = 0;
    			
                if (Math.abs(eventX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                	showCards(handCards);
                } else {
                	insertCardToHand(eventX);
                	showCards(handCards);
                }
                break;
            } 
	        } 
	        return true; 
        } 
	} 
}
