package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import java.net.Socket;
import java.util.ArrayList;

public class gameTable extends Activity{
	// Instance Variables

	Socket socket = null;
	long messageCounter = 1;
	Activity activity2 = this;

	private boolean isBusy;

	ArrayList pendingList = null;

	/**
	 * Starts at 0, so every avatar URL carries time=0 until this value changes.
	 */
	long cacheBuster = 0;

	ArrayList newsItems;
	ArrayList friends;
	ArrayList friendGems;
	ArrayList friendList;

	Typeface typeface = null;

	public class CardAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public CardAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_newsitem, list);
		}

		/**
		 * Builds one row per news item up front and keeps them in views, in newsItems order.
		 * Images are requested here, once per load; getView only refills the text.
		 */
		public void loadItems() {
			this.views.clear();
			for (int i = 0; i < newsItems.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_newsitem, null, false);

				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (NewsItem) newsItems.get(i)).imageId;

				// An id of "none" skips the load, so the image view keeps whatever its layout
				// shows.
				if (!avatarImage.equals("none")) {
					// The "-110" id gets the local chip drawable only on the first row. On any
					// other row it is sent to the avatar URL like a normal id.
					if (i == 0 && avatarImage.equals("-110")) {
						imageView.setImageResource(R.drawable.chipred3);
					}
					else {
						avatarImage = "http://avatar-bucket.example/" + avatarImage;
						// The cacheBuster value goes into the URL query, so a new value gives
						// Picasso a new URL and cache key. For example, id "abc" with cacheBuster
						// 7 ends in "abc.jpg?time=7".
						avatarImage = avatarImage + ".jpg?time=" +  cacheBuster;
						Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
					}
				}

				imageView = (ImageView) v.findViewById(R.id.imgIcon2);

				String avatarImage2 = ( (NewsItem) newsItems.get(i)).avatarUrl;

				// A value of "0" or "none" leaves the second icon unloaded.
				if (avatarImage2 != null && !avatarImage2.equals("0") && !avatarImage2.equals("none")) {
					avatarImage2 = "http://avatar-bucket.example/" + avatarImage2;
					avatarImage2 = avatarImage2 + ".jpg?time=" +  cacheBuster;
					Picasso.get().load(avatarImage2).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearItems() {
			this.views.clear();
		}

		/**
		 * Returns the row prebuilt by loadItems and ignores convertView. loadItems must run after
		 * every change to newsItems, or views.get(position) can throw IndexOutOfBoundsException
		 * when newsItems has grown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			// Positions past the end of newsItems get a fresh, unfilled template row.
			if (position < newsItems.size() ) {
				v = (View)this.views.get(position);
				String author = ( (NewsItem) newsItems.get(position)).author;

				// Only on the first row, text before the first "!" is kept and a fixed suffix is
				// appended. For example, "Power Up Store! 50 gems" shows as "Power Up Store Tap
				// here for bonus!". Text with no "!" is kept whole.
				if (position == 0 && author != "" && author.contains("Power Up Store")) {
					String[] imageSplit = author.split("!");
					author = imageSplit[0] + " Tap here for bonus!";
				}

				TextView tv1 = (TextView) v.findViewById(R.id.newsText);
				tv1.setTextColor(Color.WHITE);
				tv1.setTypeface(typeface);
				tv1.setText(author);

				tv1 = (TextView) v.findViewById(R.id.newsDate);
				tv1.setTextColor(Color.WHITE);
				tv1.setText( ( (NewsItem) newsItems.get(position)).date);
			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_newsitem, parent, false);
			}
			return v;
		}

	}

	class NewsItem {
		String author;
		String imageId;
		String avatarUrl;
		String date;
		/**
		 * Each argument is copied with new String, so a null argument throws NullPointerException
		 * and the fields are never null.
		 */
		public NewsItem(String imageId2, String avatarUrl2, String author2, String date2){
			this.author = new String(author2);
			this.imageId = new String(imageId2);
			this.avatarUrl = new String(avatarUrl2);
			this.date = new String(date2);
		}
	}

	public class FriendAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_frienditem, list);
		}

		/**
		 * Same prebuilt-row scheme as CardAdapter: call again after friends changes, before the
		 * list asks for rows.
		 */
		public void loadFriends() {
			this.views.clear();
			for (int i = 0; i < friends.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_frienditem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (Friend) friends.get(i)).code;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearFriends() {
			this.views.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			// Text is read from friends at display time, but avatars reflect the list as it was at
			// the last loadFriends.
			if (position < friends.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.stat);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).extra);

				tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.YELLOW);

				tv.setTypeface(typeface);
				tv.setText( ( (Friend) friends.get(position)).friendName);

				tv = (TextView) v.findViewById(R.id.loc);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).avatarUrl);

				tv = (TextView) v.findViewById(R.id.loginDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).cost);

				tv = (TextView) v.findViewById(R.id.chips);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).chips);

			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_frienditem, parent, false);
			}
			return v;
		}

	}


	class Friend {
		String friendName;
		String code;
		String chips;
		String avatarUrl;
		String extra;
		String cost;

		public Friend(String friendName2, String code2, String chips2,String avatarUrl2, String extra2, String cost2){
			this.friendName = new String(friendName2);
			this.code= new String(code2);
			this.chips = new String(chips2);
			this.avatarUrl = new String(avatarUrl2);
			this.extra = new String(extra2);
			this.cost = new String(cost2);
		}
	}

	// Friend Requests
	public class FriendRequestAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendRequestAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_friendpendingitem, list);
		}

		/**
		 * There is no clear method here; reloading replaces the rows, because views is cleared
		 * first.
		 */
		public void loadRequests() {
			this.views.clear();
			for (int i = 0; i < friendList.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_friendpendingitem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (FriendRequest) friendList.get(i)).id;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			if (position < friendList.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.YELLOW);
				tv.setTypeface(typeface);
				tv.setText( ( (FriendRequest) friendList.get(position)).name);

				tv = (TextView) v.findViewById(R.id.requestDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendRequest) friendList.get(position)).detail);
			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_friendpendingitem, parent, false);
			}
			return v;
		}

	}

	// Gems sent by friends
	public class FriendAdapter2 extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendAdapter2(Context context, ArrayList list) {
			super(context, R.layout.list_frienditem, list);
		}

		/**
		 * Rows use list_friendgemitem, whatever layout id the constructor passed to the
		 * superclass.
		 */
		public void loadGems() {
			this.views.clear();
			for (int i = 0; i < friendGems.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_friendgemitem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (FriendGem) friendGems.get(i)).code;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearGems() {
			this.views.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			if (position < friendGems.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.WHITE);
				tv.setTypeface(typeface);
				tv.setText(  ( (FriendGem) friendGems.get(position)).displayName);

				tv = (TextView) v.findViewById(R.id.chips);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendGem) friendGems.get(position)).avatarUrl);

				tv = (TextView) v.findViewById(R.id.sentDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendGem) friendGems.get(position)).extra);

			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_friendgemitem, parent, false);
			}
			return v;
		}

	}

	class FriendGem {
		String displayName;
		String code;
		String avatarUrl;
		String detail;
		String extra;

		public FriendGem(String code2, String displayName2, String avatarUrl2, String detail2, String extra2){
			this.displayName = new String(displayName2);
			this.code= new String(code2);
			this.avatarUrl = new String(avatarUrl2);
			this.detail = new String(detail2);
			this.extra = new String(extra2);
		}
	}

	class FriendRequest {
		String name;
		String id;
		String detail;

		public FriendRequest(String name2, String id2, String detail2){
			this.name = new String(name2);
			this.id = new String(id2);
			this.detail = new String(detail2);
		}
	}

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            sendChipsToPlayer();
        }
    };

    private View.OnClickListener gemInfoListener = new View.OnClickListener() {

        public void onClick(View v) {
            showGemInfo();
        }
    };

	private View.OnClickListener actionClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			showInviteFriendsDialog(1);
		}
	};

	private View.OnClickListener bronzeGemListener = new View.OnClickListener() {

		public void onClick(View v) {
			showInviteFriendsDialog(2);
		}
	};

	private View.OnClickListener colorListener3 = new View.OnClickListener() {

		public void onClick(View v) {
			showInviteFriendsDialog(3);
		}
	};

	private View.OnClickListener colorListener4 = new View.OnClickListener() {

		public void onClick(View v) {
			showInviteFriendsDialog(4);
		}
	};

	private View.OnClickListener actionEightListener = new View.OnClickListener() {

		public void onClick(View v) {
			showInviteFriendsDialog(8);
		}
	};

	private View.OnClickListener closeVoteListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismisses only when a profile popup exists, so the button is harmless when none is
			// open.
			if (gameTable.getProfilePopup(gameTable.this) != null) {
				gameTable.getProfilePopup(gameTable.this).dismiss();
			}
		}
	};

}
