package renvelia.tienlen;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity
{          
    /**
     * Below 3 the easier branch of playTurnFallback is taken. At 3 the pre-filled deal in
     * dealCards and the hard-CPU branch apply.
     */
    int difficulty = 2;
    
    int bet = 50;
    
    // determines who plays
    int currentPlayer = 0;
        
    // size of the error popup
    int popupWidth = 0;
    int popupHeight = 0;
    
    int passCount2 = 0;
    
    int cardOffset = 0;
    
    boolean autoPlay = false;
    
    int boardWidth = 0;
    
    String emptyText = "";
    
    int[] bitmapResIds = null;
    
    int[] bombFrameIds = null;
    
    int lastPlayedIndex = -1;
    
    int animStepTwo = 0;
        
    int dragOffset = 0;
    
    /**
     * 0 until initBoardLayout has measured the board, then 1.
     */
    int lastPlayer = 0;
    
    int flushFlag = 0;
    int bombCount4 = 0;
    
    boolean isWaiting = false;
    boolean isRoundOver = false;
    boolean canPlay = true;
    boolean autoPlay2 = true;
    
    int dragStartX = 0;
    
    int dragIndex = 0;
    
    private PopupWindow errorPopup = null;                 
    private PopupWindow helpPopup = null;    
    private PopupWindow menuPopup = null;
        
    ImageView cardView1 = null;
    ImageView cardView2 = null;
    ImageView cardView3 = null;
    ImageView cardView4 = null;
    ImageView cardView8 = null;
    ImageView cardView10 = null;
      
    // card values and ranks by card name
    Map cardValues = new HashMap();
    Map cardRankValues = new HashMap();
    Map cardSuitMap = new HashMap();    
      
    // cards of the last play on the table
    ArrayList currentCards = null;
    
    // all the player cards
    ArrayList handCards = null;
    ArrayList hand2 = null;    
    ArrayList hand3 = null;
    ArrayList hand4 = null;    
    
    ArrayList selectedCards = null;
        
    ImageView avatarImage1;
    ImageView avatarImage2;
    ImageView avatarImage3;
    ImageView avatarImage4;
     
    ImageView bomb3View;
        
    TextView balanceText;
    TextView chipsText;
    TextView passMessageText;
    
    int opponent2Index;
    int opponent3Index;
    int opponent4Index;
    
    TextView player2ScoreLabel;
        
    TextView bonus3Row2Label;
    TextView bonus4Row2Label;
    
    TextView refund4Row3Label;
    
    TextView bonus1Label;
    
    TextView bonus4Label;
    
    TextView cardCountText3;
    TextView cardCountText4;
    
    String name3;
    
    TextView handCountText;
    
    TextView messageView;
    
    TextView leftPlayerText;    
    TextView infoLabel;
    TextView bottomMessageView;
        
    TextView leftMessageView;        
    
    String lastPlayText;
    
    /****
     * Inner class that stores information about the cards
     */
    public class Card
    {
    	public String cardName = "";
    	public String imageName = "";
    	public String greeting = "";
    	public String cardCode = "";
    	public String description = "";
    	public int value = 0;
    	
    	public Card(String name, String image, String name2, String code, String desc, int rank)
    	{
    		// Each argument is copied into a new String, so a null argument throws
    		// NullPointerException.
    		this.cardName = new String(name);
    		this.imageName = new String(image);
    		this.greeting = new String(name2);
    		this.cardCode = new String(code);
    		this.description = new String(desc);
    		this.value = rank;
    	}
    }
    
    /****
     * Deal the cards
     */
    public void dealCards()
    {
    	// build a copy of the deck
    	ArrayList cards = buildCardNameList();              
    	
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
    	
    	value = countPlayableCards(combos2);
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
    void playTurn(int playerNo)
    {
    	String code = "";
    	int value = 0;
    	ArrayList pieces = null;
    	
    	// currentPlayer is set first because findCombinations and every send below read it.
    	currentPlayer = playerNo;

    	ArrayList combos = choosePlay(playerNo);
    	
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

    	ArrayList combos = choosePlay(playerNo);
    	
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
                				sendPlayToPlayer(choosePairPlay(combos), currentPlayer);    			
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
    
    private View.OnClickListener closeButtonListener = new View.OnClickListener()
    {
        // The close button dismisses what getMenuPopup returns for this activity, and does nothing
        // when that is null.
        @Override
        public void onClick(View v)
        {
            // dismiss the popup
            if(SingleGameTable.getMenuPopup(SingleGameTable.this) != null)
                SingleGameTable.getMenuPopup(SingleGameTable.this).dismiss();
        }
    };
}
