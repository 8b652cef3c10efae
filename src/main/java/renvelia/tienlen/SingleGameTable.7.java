package renvelia.tienlen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity{
	int playerCount = 4;
	long chips = 0;
	int turnIndex = 1;
	int currentPlayer = 0;
	int passCount = 0;
	
	int popupWidth = 0;
    int popupHeight = 0;
	
    int passCount2=0;
    int bidTwo=0;
    
    int messageSlot=0;
    int lossCount=0;
    
    int bonusCount=0;
    
    int multiplierStep = 0;
    long bonusAmount = 0;
    
    int animStepOne = 0;
    
    int animStepThree = 0;
    int animStepFour = 0;
    
    TextView lossMessageText;
    
    TextView player2ScoreLabel;
    
    TextView messageView;
    
    TextView handCountText;
    
    int actionLocked = 0;
    
    
    boolean isDealing = false;
    boolean isRoundOver = false;
    
    long buyIn = 0;
    int clickCount=0;
	
    int highestRank = 0;
    int lastComboType = 0;
    boolean canPlay = true;
    String draggedCard="";
    private PopupWindow confirmPopup = null;
    
    Date startTime;
    
    String player2Name;
    String lastPlay;
    
    ImageView cardView5 = null;
    ImageView cardView6 = null;
    
    Map cardValues = new HashMap(); 
    Map cardRankValues = new HashMap(); 
    Map cardSuitMap = new HashMap(); 
    
    ArrayList currentCards = null; 
    ArrayList handCards = null;
    ArrayList hand2 = null;
    ArrayList hand3 = null;
    ArrayList hand4= null; 
    
    int declareIndex = 0;
    
    String player3Name;
    String player4Name;
    int opponent4Index;
    
    TextView bonus1Label;
    TextView bonus2Label;
    TextView bonus3Label;
    TextView bonus4Label;
    TextView bonus4Row3Label;
    
	// Collect cards from a copy of the hand for the given combination type
	ArrayList findCardsForType( ArrayList cards, int type, int rank )
	{
		// The helpers get a copy, so anything they remove from it leaves cards unchanged. An
		// unknown type returns the whole copy.
		ArrayList hand = new ArrayList( cards );
		
		switch ( type )
		{
			case 1: return findSingle( rank, hand );
			case 2: return findPairRun( rank, hand, 3 );
			case 3: return findPairRun( rank, hand, 4 );
			case 4: return findPairRun( rank, hand, 5 );
			case 5: return findPairRun( rank, hand, 6 );
			case 6: return findPair( rank, hand );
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
			case 20: return findSpecialSet( rank, hand );
			case 21: return findSpecialRun( rank, hand, 3 );
			case 22:
			{
				ArrayList found = new ArrayList();
				String key = findCardKey( hand );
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
	public void playSoundFor( int id )
	{
		( (Tienlen)getApplication() ).playSound( id );
	}
	
	// Show an info popup with the given message
	void showInfoPopup( String msg )
	{
		// Any popup already open is closed first, so only one is on screen and confirmPopup refers
		// to the newest.
		if ( confirmPopup != null )
		{
			if ( confirmPopup.isShowing() )
			{
				confirmPopup.dismiss();
			}
		}
		confirmPopup = null;
		
		try
		{
			LayoutInflater layoutInflater = getLayoutInflater();
		    
			View popupView = layoutInflater.inflate( R.layout.info, null );
			
			confirmPopup = new PopupWindow( popupView, popupWidth, popupHeight, true );
			confirmPopup.showAtLocation( popupView, Gravity.CENTER, 0, 0 );
		
			Button closeBtn = (Button)popupView.findViewById( R.id.closeBtn );
			closeBtn.setOnClickListener( confirmNoListener );
			
			TextView msgTxt = (TextView)popupView.findViewById( R.id.errorInfo );
			msgTxt.setText( msg );
		}
		catch( Exception e )
		{
		}
	}
	
	private View.OnClickListener confirmNoListener = new View.OnClickListener()
	{
		public void onClick( View v )
		{
			if( confirmPopup != null ) confirmPopup.dismiss();
		}
	};
	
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
	    message += player2Name + ": -" + NumberFormat.getIntegerInstance().format( hand2Loss ) + "\n";
	    if ( playerCount >= 3 ) message += player3Name + ": -" + NumberFormat.getIntegerInstance().format( hand3Loss ) + "\n";
	    if ( playerCount >= 4 ) message += player4Name + ": -" + NumberFormat.getIntegerInstance().format( hand4Loss ) + "\n";
	    
	    updateChipsText();
	    
	    // Reveal all hands
	    ArrayList cards1 = sortByRank( handCards );
	    ArrayList cards2 = sortByRank( hand2 );
	    ArrayList cards3 = sortByRank( hand3 );
	    ArrayList cards4 = sortByRank( hand4 );
	    
	    showHandOneCards( cards1 );
	    showHandTwoCards( cards2 );
        showThreeCards( cards3 );
        showPlayerFourCards( cards4 );
        
        String title = "Instant win was declared with: " + getRuleText( declareIndex );
        String message2 = "$" + ( NumberFormat.getIntegerInstance().format( totalWin ));
        String message3 = message + "\n\n\n\n\n\n You won " + message2 + " chips. \n";
        playSoundFor( 1 );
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
}
