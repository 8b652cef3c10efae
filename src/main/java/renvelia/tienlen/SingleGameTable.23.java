package renvelia.tienlen;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class SingleGameTable extends Activity  {
	TextView discardCountLabel;
	int showDiscardCount = 0;
	int messageSlot = 0;
	int lossCount = 0;
	
	int dragOffset = 0;
	boolean isRoundOver = false;
	
	/**
	 * Set to 1 on touch-down and reset to 0 on touch-up.
	 */
	int animIndex = 0; // 0: no moving drag card, 1: moving drag card
	
	int dragStartX = 0;
	int dragIndex = 0;
	String draggedCard = "";
	
	ArrayList handCards = null;
	
	public class Card {
	    public String cardName = "";
	    public String imageName = "";
	    public String greeting = "";
	    public String cardCode = "";
	    public String description = "";
	    public int value = 0;
	    
	    /**
	     * Each argument is copied with new String, so a null argument throws NullPointerException.
	     */
	    public Card(String name, String image, String greet, 
	            String code, String desc, int value) {
	        cardName = new String(name);
	        imageName = new String(image);
	        greeting = new String(greet);
	        cardCode = new String(code);
	        description = new String(desc);
	        this.value = value;
	    }
	}
	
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
