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
	TextView messageView;
	TextView penalty2Label;
	TextView cashOutMessageText;
	TextView passLabel;
	TextView cashPlusMinusText;
	TextView infoLabel;
	TextView cashBoardText;
	TextView refund4Row3Label;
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
	Date startTime;
	TextView lossBonusText2;
	Date lastActionTime;
	TextView playerScoreLabel;
	Date idleStartTime;
	TextView playerScoreLabel2;
	Date gameStartTime;
	TextView bonus1Label;
	TextView bonus2Label;
	TextView bonus3Label;
	TextView bonus4Label;
	int opponent2Index;
	TextView bonus1Row2Label;
	int opponent3Index;
	TextView bonus2Row2Label;
	int opponent4Index;
	TextView bonus3Row2Label;
	AnimationDrawable glowAnimation;
	String name3;
	TextView bonus4Row2Label;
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
	int bet = 50;
	int passCount = 0;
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
	int bestCard = -1;
	int bestIndex = -1;
	int bestSuit = -1;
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
	int bonusCount = 0;
	int multiplierStep = 0;
	boolean autoGang = true;
	boolean autoHupaiDa = true;
	boolean autoPeng = true;
	boolean autoAsk = true;
	boolean showAverages = true;
	boolean autoHupai = true;
	int autoPassFlag = 0;
	int autoPlay = 0;
	int boardWidth = 0;
	int curveIndex = 0;
	String opponent1Name = "";
	String opponent2Name = "";
	boolean firstGameDialog = true;
	private PopupWindow instantWinPopup = null;
	private PopupWindow infoPopup = null;
	private PopupWindow menuPopup = null;
	private PopupWindow exitPopup = null;
	private PopupWindow quitPopup = null;
	private PopupWindow confirmPopup = null;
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
	ImageView cardView9 = null;
	ImageView cardView10 = null;
	ImageView cardView11 = null;
	ImageView cardView12 = null;
	ImageView cardView13 = null;
	int dealDelay1 = 0;
	int dealDelay2 = 0;
	int dealDelay3 = 0;
	Map cardValues = new HashMap<>();
	Map cardRankValues = new HashMap<>();
	Map cardSuitMap = new HashMap<>();
	Map cardImageMap = new HashMap<>();
	Map comboTypes = new HashMap<>();
	ArrayList deck = null;
	ArrayList handCards = null;
	ArrayList hand2 = null;
	ArrayList hand3 = null;
	ArrayList hand4 = null;
	int comboMode = 0;
	private Handler uiHandler = new Handler();
	ArrayList selectedCards = null;
	ArrayList lastPlayed = null;
	ArrayList currentCards = null;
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
			if(getMenuPopup(SingleGameTable.this) != null)
			{
				getMenuPopup(SingleGameTable.this).dismiss();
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
			if(getQuitPopup(SingleGameTable.this) != null)
			{
				getQuitPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener declareConfirmListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(getQuitPopup(SingleGameTable.this) != null)
			{
				// The round is settled before the quit popup closes, and only while the popup
				// field is set.
				settleRound();
				getQuitPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener confirmNoListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getConfirmPopup(SingleGameTable.this) != null)
			{
				getConfirmPopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener leaveConfirmListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getLeavePopup(SingleGameTable.this) != null)
			{
				getLeavePopup(SingleGameTable.this).dismiss();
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
			if(getLeavePopup(SingleGameTable.this) != null)
			{
				getLeavePopup(SingleGameTable.this).dismiss();
			}
		}
	};
	private View.OnClickListener refreshListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			lockScreenOrientation();
		}
	};
	private View.OnClickListener clearClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			showSoundSettings();
		}
	};
	private View.OnClickListener closeLosePopupListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			if(getLosePopup(SingleGameTable.this) != null)
			{
				getLosePopup(SingleGameTable.this).dismiss();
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
		if (infoPopup != null) 
		{
			if (infoPopup.isShowing()) 
			{
				infoPopup.dismiss();
			}
			infoPopup = null;
		}
		// If inflation throws, the exception is printed and infoPopup stays null, which makes the
		// button listeners' null checks skip.
		try 
		{
			View displayView = getLayoutInflater().inflate(R.layout.win, null);
			infoPopup = new PopupWindow(displayView, popupWidth, popupHeight,true);
			// The popup is shown before its texts and buttons are set, so a failure after this
			// leaves it on screen without them.
			infoPopup.showAtLocation(displayView, Gravity.CENTER, 0, 0);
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
	static PopupWindow getMenuPopup(SingleGameTable table)
	{
		return table.menuPopup;
	}
	
	static Handler getUiHandler(SingleGameTable table)
	{
		return table.uiHandler;
	}
	
	static PopupWindow getConfirmPopup(SingleGameTable table)
	{
		return table.confirmPopup;
	}
	
	static PopupWindow getQuitPopup(SingleGameTable table)
	{
		return table.quitPopup;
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
	
	static PopupWindow getLeavePopup(SingleGameTable table)
	{
		return table.leavePopup;
	}
	
	static PopupWindow getExitPopup(SingleGameTable table)
	{
		return table.exitPopup;
	}
	
	static PopupWindow getLosePopup(SingleGameTable table)
	{
		return table.losePopup;
	}
	
	/**
	 * Returns infoPopup, the popup built by showWinPopup.
	 */
	static PopupWindow getWinPopup(SingleGameTable table)
	{
		return table.infoPopup;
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
		if (buildVersionFlag == 1)
		{
			params.width = rowWidth;
		}
		cardsFrame.setLayoutParams(params);
		cardsFrame.postInvalidate();
		cardsFrame.invalidate();
		cardsFrame.setVisibility(View.VISIBLE);
	}
	
	// Collects pairs of consecutive ranks from startRank; returns an empty list if any rank lacks a pair.
	ArrayList findPairStraight(int startRank, ArrayList cards, int pairCount)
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
	int getComboWeight(String comboName)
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
		messageView.setText(text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		messageView.setPadding(30, 5, 30, 5);
		messageView.setLayoutParams(params);
		messageView.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0.0F, 300.0F, 0.0F, -140.0F);
		animation.setDuration(3000L);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);
		messageView.startAnimation(set);
		// Each call posts its own hide, so a banner shown within 3.5 s of another is hidden when
		// the earlier timer fires.
		uiHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				SingleGameTable.this.messageView.setVisibility(View.INVISIBLE);
				SingleGameTable.this.messageView.clearAnimation();
			}
		}, 3500L);
	}
	
	// Cycles through three message slots so consecutive messages don't overlap.
	void showRotatingMessage(String text)
	{
		// messageSlot starts at 0, so the first message goes to slot 1. The slots run 1 floating,
		// 2 loss, 3 pass, then wrap back to 1.
		if (++this.messageSlot > 3)
		{
			this.messageSlot = 1;
		}
		int slot = this.messageSlot;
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
		showFloatingMessage(text);
	}
	
	// Redraws the cards of every player except the given one.
	public void showOtherHands(int skipPlayer)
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
	 * Sets buildVersionFlag to 1 only for releases whose version string begins with "1." or "2.".
	 * The trailing dot keeps "10" or "11" from matching. The flag controls the explicit row width
	 * in showPlayerFourCards.
	 */
	void checkBuildVersion()
	{
		String release = Build.VERSION.RELEASE;
		if (!release.startsWith("1.") && !release.startsWith("2."))
		{
			buildVersionFlag = 0;
			return;
		}
		buildVersionFlag = 1;
	}
	
	/**
	 * Same as getComboWeight, except that "3 Pairs Straight" falls through to 0.
	 */
	int getBigComboWeight(String comboName)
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
	void showFloatingMessage(String text)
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
}
