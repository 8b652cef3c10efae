package renvelia.tienlen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SingleGameTable extends Activity {
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			showSoundSettings();
        }
    };
	String lastPlay;
	ArrayList	lastPlayed = null;	
	String	lastPlayText;
	
	long gameId = 1;

	/**
	 * Opponent indices available in mode 1.
	 */
   ArrayList	selectedCards = null;
   
	   ArrayList opponentPool3 = null;
	   private View.OnClickListener closeLosePopupListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) { 
	  		   if ( getLosePopup(SingleGameTable.this) != null )
	  		   {
	  			   getLosePopup(SingleGameTable.this).dismiss();
	  		   }
	  	   }
	  };
	  
	 int playerCount = 4;
	 long endTime = 0;
	 int currentPlayer = 0;
	 
	 TextView bonus4Row2Label;
	 TextView bonus3Row3Label;
	 TextView bonus4Row3Label;
	 String	name3;
	 int opponent2Index;
	int opponent4Index;
	int opponent3Index;
	String lastMessage;
	
	 ArrayList playedCards;
	 long elapsedMillis = 0;
	 int popupWidth = 0;
	 int passCount2 = 0;
	 int lastPlayer = 0;
	 boolean canPlay = true;
	private PopupWindow helpPopup = null;
	private PopupWindow declareWindow = null;
	int cardOffset = 0;
	int dragOffset = 0;
	boolean isRoundOver = false;
	boolean autoPlay = false;
	ImageView cardImageLeft;
	ImageView cardView5 = null;
	ImageView cardView7 = null;	 
	ArrayList  bombFrames = null;
	ArrayList  bombBitmaps = null;
	AnimationDrawable glowAnimation;
	AnimationDrawable dealAnimation;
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
	
	ArrayList deck = null;
	ArrayList handCards = null;
	ArrayList hand2 = null;
	ArrayList hand3 = null;
	ArrayList hand4 = null;
	ArrayList chatLines =  null;
	private Handler uiHandler = new Handler();
	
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
			// Every card in the list needs an entry in cardRanks. A missing one unboxes null and
			// throws NullPointerException.
			int rank = (Integer) cardRanks.get(cards.get(i));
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
		lastPlay = chatLine.cardName;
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
			lastMessage = chatLine.cardName;
	       }
  		else
  		{
  			this.opponent4Index = -1;
  			((ImageView)findViewById(R.id.profile4)).setVisibility(View.INVISIBLE);
  		    ((TextView)findViewById(R.id.txtPlayer4)).setText("");
  			lastMessage = "";
  		}
  		lastPlayText = "You";
	}
}
