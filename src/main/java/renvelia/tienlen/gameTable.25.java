package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Game table screen. It holds the drag state of the hand and the click and touch handlers for its
 * popups and cards.
 */
public class gameTable extends Activity
{

	ArrayList tableItems = null;
	/**
	 * Subtracted from the offset touch x to turn a screen position into the dragged card's left
	 * margin.
	 */
	int actionCardsX = 0;
	/**
	 * Set to 1 from a card's ACTION_DOWN until its ACTION_UP, and 0 otherwise.
	 */
	int dragState = 0;
	/**
	 * Touch x minus 20, recorded on ACTION_DOWN. Both tap and drag are judged against it.
	 */
	int dragStartX = 0;
	/**
	 * 1-based position of the touched card. CardDragListenerN sets it to N.
	 */
	int activeSeat = 0;
	/**
	 * Set to the touched card's name on ACTION_DOWN.
	 */
	String lastMessage = "";
	ReaderThread chatReaderThread = null;
	ArrayList cardNames = null;
	private OnClickListener confirmPopupListener = new OnClickListener() {
		public void onClick(View view) {
			// A click is ignored while no win popup exists. The popup is fetched again for
			// dismiss(), so it must still be present after resetTable(0, 0).
			if(gameTable.getWinPopup(gameTable.this) != null) {
				gameTable.this.resetTable(0, 0);
				gameTable.getWinPopup(gameTable.this).dismiss();
				gameTable.this.sendPing();
			}
		}
	};
	
	private OnClickListener confirmPlayListener = new OnClickListener() {
		public void onClick(View view) {
			if(gameTable.getWinPopup(gameTable.this) != null) {
				// These are the same steps as confirmPopupListener, with confirmPlay added ahead
				// of resetTable(0, 0).
				gameTable.this.confirmPlay();
				gameTable.this.resetTable(0, 0);
				gameTable.getWinPopup(gameTable.this).dismiss();
				gameTable.this.sendPing();
			}
		}
	};
	
	private OnClickListener closeChipsListener = new OnClickListener() {
		public void onClick(View view) {
			if(gameTable.getMenuPopup(gameTable.this) != null) {
				gameTable.getMenuPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private OnClickListener firstActionListener = new OnClickListener() {
		public void onClick(View view) {
			// chatText2 is read when the click happens, not when the listener is built, so these
			// handlers pass whatever it holds then.
			gameTable.this.showRatePopup(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener chatListener2 = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.loadPlayerNews(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener sendChipsListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.showSendChipsPopup(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener declineFriendListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.showSendChipsPopup2(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener fifthActionListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.sendHelpRequest(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener infoListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.sendFriendRequest(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener playerChoiceListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.handlePlayerChoice(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener eighthActionListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.voteKick(gameTable.this.chatText2);
		}
	};
	
	private OnClickListener dismissPopupListener = new OnClickListener() {
		public void onClick(View view) {
			// Each dismiss handler does nothing when its popup is null, so a repeat tap after
			// dismissal has no effect.
			if(gameTable.getBetPopup(gameTable.this) != null) {
				gameTable.getBetPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private OnClickListener refreshListener = new OnClickListener() {
		public void onClick(View view) {
			gameTable.this.submitAbuseReport();
		}
	};
	
	private OnClickListener dismissInfoListener = new OnClickListener() {
		public void onClick(View view) {
			if(gameTable.getQuitPopup(gameTable.this) != null) {
				gameTable.getQuitPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private OnClickListener popupCancelListener = new OnClickListener() {
		public void onClick(View view) {
			if(gameTable.getColorPopup(gameTable.this) != null) {
				gameTable.getColorPopup(gameTable.this).dismiss();
			}
		}
	};
	
	class PlayerEntry {
		String first;
		String id;
		public PlayerEntry(String id, String first) {
			// Both strings are copied. A null id or first throws NullPointerException here.
			this.first = new String(first);
			this.id = new String(id);
		}
	}
	
	public class CachedViewAdapter extends ArrayAdapter {
		public ArrayList views;
		public ArrayList items;
		public CachedViewAdapter(Context c, ArrayList items) {
			super(c, R.layout.speclistitem, items);
			this.items = items;
			views = new ArrayList();
		}
		
		/**
		 * Returns the prebuilt view for every position below items.size() and ignores convertView.
		 * views starts empty and is never filled here, so it must hold at least items.size()
		 * entries.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if((items != null) && (position < items.size())) {
				return (View)views.get(position);
			}
			else {
				// Positions past the end of items get a fresh speclistitem with no data bound.
				LayoutInflater infl = getLayoutInflater();
				return infl.inflate(R.layout.speclistitem, parent, false);
			}
		}
	}
	
	public class ActionRunnable implements Runnable {
		private String text;
		private int actionType;

		public ActionRunnable(String text, int actionType) {
			this.text = text;
			this.actionType = actionType;
		}
		public void run() {
			// Types 1 to 4 select the handler. Any other value makes run() do nothing.
			switch(this.actionType) {
			case 1:
				gameTable.this.routeAction(this.text);
				break;
			case 2:
				gameTable.this.routeMessage(this.text);
				break;
			case 3:
				gameTable.this.routeNotice(this.text);
				break;
			case 4:
				gameTable.this.showCyclingMessage(this.text);
				break;
			}
		}
	}
	public class MessagesRunnable implements Runnable {
		private String[] lines;

		public MessagesRunnable(String[] lines) {
			// The caller's array is kept, not copied, so changes made before run() are what
			// showTournamentRound receives.
			this.lines = lines;
		}
		public void run() {
			gameTable.this.showTournamentRound(this.lines);
		}
	}
	// A tap (under 40px of movement) toggles the card; a longer drag moves it within the hand.
	class CardDragListener1 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			// getAction() is compared unmasked, so pointer actions from a second finger, which
			// carry an index, match none of the cases.
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					// Keeps the touched card drawn above the cards it overlaps while it moves.
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 1;
					// Listener N stores seat N but reads cardNames index N-1. cardNames must be
					// non-null and hold at least N names, or the down event throws.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(0);
					break;
				case MotionEvent.ACTION_MOVE:
					// dragStartX carries the same 20px offset as lprx, so the offset cancels in
					// this distance.
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						// New params replace whatever the layout gave the view, so while dragging
						// only this left margin positions it.
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The left margin is the touch x relative to actionCardsX. For example,
						// rawX 300 with actionCardsX 100 gives lprx 280 and a margin of 180.
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					// A release at exactly 40px fails this test and takes the drag branch,
					// although ACTION_MOVE only repositions the view beyond 40px.
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						// The drop position passed on is in the same offset coordinates as
						// dragStartX, not raw screen x.
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			// Returning true for every event, including the down, keeps the following MOVE and UP
			// events coming to this view.
			return true;
		}
	};
	class CardDragListener2 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 2;
					// Seat 2 pairs with cardNames index 1, so at least two names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(1);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener3 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 3;
					// Seat 3 pairs with index 2, so at least three names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(2);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener4 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 4;
					// Seat 4 pairs with index 3, so at least four names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(3);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener5 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 5;
					// Seat 5 pairs with index 4, so at least five names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(4);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener6 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 6;
					// Seat 6 pairs with index 5, so at least six names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(5);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener7 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 7;
					// Seat 7 pairs with index 6, so at least seven names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(6);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener8 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 8;
					// Seat 8 pairs with index 7, so at least eight names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(7);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener9 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 9;
					// Seat 9 pairs with index 8, so at least nine names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(8);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener10 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 10;
					// Seat 10 pairs with index 9, so at least ten names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(9);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener11 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 11;
					// Seat 11 pairs with index 10, so at least eleven names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(10);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener12 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 12;
					// Seat 12 pairs with index 11, so at least twelve names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(11);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener13 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 13;
					// Seat 13 pairs with index 12, so all thirteen names must be present.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(12);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
}
