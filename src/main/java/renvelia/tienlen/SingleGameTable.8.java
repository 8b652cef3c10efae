package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity {
  String name3;
  String name4;
  TextView playerScoreOne;
  TextView playerScoreTwo;
  TextView messageText;
  int opponent2Index;
  int opponent3Index;
  int opponent4Index;
  String name1;
  String name2;
  int playerCount = 4;
  int passCount = 0;
  int popupWidth = 0;
  int popupHeight = 0;
  int passCount2 = 0;
  int dragOffset = 0;
  int actionLocked = 0;
  int bombCount4 = 0;
  boolean isDealing = false;
  long buyIn = 0;
  int clickCount = 0;
  int highestRank = 0;
  int lastComboType = 0;
  boolean autoPassEnabled = true;
  int dragIndex = 0;
  String draggedCard = "";
  private PopupWindow declareWindow = null;
  private PopupWindow chipsPopup = null;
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
  /**
   * Keyed by card string. It holds the Integer rank value summed in comboScore.
   */
  Map cardRankValues = new HashMap();
  Map cardSuitMap = new HashMap();
  /**
   * Keyed by hand-type string from getHandType2. It holds the Integer type id switched on in
   * comboScore.
   */
  Map comboTypes = new HashMap();
  ArrayList handCards = null;
  ArrayList hand2 = null;
  ArrayList hand3 = null;
  ArrayList hand4 = null;
  /**
   * Holds Card objects, read by opponent index.
   */
  ArrayList chatLines = null;

  /**
   * cardName is shown as the speaking player's name in the result header. greeting, cardCode and
   * description are the three lines picked from at random.
   */
  public class Card {
    public int value = 0;
    public String cardName = "";
    public String imageName = "";
    public String greeting = "";
    public String cardCode = "";
    public String description = "";

    public Card(String _name, String _img, String _greeting, String _code, String _desc, int val) {
      this.cardName = new String(_name);
      this.imageName = new String(_img);
      this.greeting = new String(_greeting);
      this.cardCode = new String(_code);
      this.description = new String(_desc);
      this.value = val;
    }
  }

  private View.OnClickListener closeDeclareListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (SingleGameTable.getQuitPopup(SingleGameTable.this) != null) {
        SingleGameTable.getQuitPopup(SingleGameTable.this).dismiss();
      }

    }
  };
  /**
   * settleRound runs only while the popup exists, so a stale click after it is gone does nothing.
   */
  private View.OnClickListener declareConfirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (SingleGameTable.getQuitPopup(SingleGameTable.this) != null) {
        settleRound();
        SingleGameTable.getQuitPopup(SingleGameTable.this).dismiss();
      }
    }
  };
  /**
   * exitTable runs even when there is no popup to dismiss.
   */
  private View.OnClickListener leaveConfirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (SingleGameTable.getLeavePopup(SingleGameTable.this) != null) {
        SingleGameTable.getLeavePopup(SingleGameTable.this).dismiss();
      }
      exitTable();
    }
  };
  private View.OnClickListener infoListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showStats();
    }
  };
  private View.OnClickListener closeOptionsListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (SingleGameTable.getLeavePopup(SingleGameTable.this) != null) {
        SingleGameTable.getLeavePopup(SingleGameTable.this).dismiss();
      }
    }
  };
  private View.OnClickListener refreshListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      lockScreenOrientation();
    }
  };
  private View.OnClickListener clearClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showSoundSettings();
    }
  };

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
      this.declareWindow.showAtLocation(layout, 17, 0, 0);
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

  int declareIndex = 0;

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
    if ((this.chipsPopup != null) && (this.chipsPopup.isShowing())) {
      this.chipsPopup.dismiss();
    }

    try {
      LayoutInflater inflater = getLayoutInflater();
      View layout = inflater.inflate(R.layout.optionsinglegame, null);

      this.chipsPopup = new PopupWindow(layout, this.popupWidth, this.popupHeight, true);
      this.chipsPopup.showAtLocation(layout, 17, 0, 0);

      // Each button is null-checked, so the layout may leave any of them out.
      Button clearBtn = (Button) layout.findViewById(R.id.volumeBtn);
      if (clearBtn != null) {
        clearBtn.setOnClickListener(this.clearClickListener);
      }
      Button flipBtn = (Button) layout.findViewById(R.id.rotateBtn);
      if (flipBtn != null) {
        flipBtn.setOnClickListener(this.refreshListener);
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
}
