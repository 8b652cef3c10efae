package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener  {
   
   long cacheMarker = 0;
   int firstVisibleIndex = 0;
	 ListView listView;
   ListView leaderListView = null;
   TableAdapter gameAdapter;
   LeaderAdapter rankAdapter;
   String abuseId = null;
   String bailPaid = null;
   String filterText2 = "";
   String secKey = null;
   String filterText = "";
   String userId = "";
   ArrayList gameList = new ArrayList<>();
   private AsyncHttpClient httpClient;
   private PopupWindow weeklyPopup = null;
   private PopupWindow secondaryPopup = null;
   private PopupWindow confirmPopup4 = null;
   
//check for get games, active tables
   public void loadGameList() {
    gameAdapter.clearViews();
    gameAdapter.clear();
   
    listView.setAdapter(null);
    gameAdapter = new TableAdapter(this, new ArrayList<GameRow>());
    listView.setAdapter(gameAdapter);

    httpClient.get("http://www.cardserver.example/tienlen/getGames2025.php", new AsyncHttpResponseHandler() {
        @Override
        public void onRetry(int retryNo){}
        @Override
        public void onStart() { }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            dismissMainPopup();
            showErrorPopup("Unable to retrieve list of games from the server.");
            return;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
          String result = "";
          try {
            result = new String(response,"UTF-8");
          } catch(UnsupportedEncodingException uee) { }
            if(result.contains("Error,")) return;
            if(result.equals("unknown")) {
               dismissMainPopup();
               showErrorPopup("Error 100u: Unable to retrieve list of games from the server.");
               return;
             }
             if(!result.contains("_Game_")) {
               dismissMainPopup();
               showErrorPopup("There seems to be an issue with the network connection.");
               return;
             }
            if(gameList != null) gameList.clear();
            else
              gameList = new ArrayList();
            if(result.equals("unknown")) return;
            String gameData[] = result.split("_Game_");
            for(int g=0; g < gameData.length; g++) {
              //game is populated
              if(!gameData[g].equals("")) {
                String gameEntry[] = gameData[g].split("\\|",-1);
                Boolean notFull = new Boolean(false);
                long avatar1 = Long.parseLong(gameEntry[3]);
                long avatar2 = Long.parseLong(gameEntry[4]);
                long avatar3 = Long.parseLong(gameEntry[5]);
                long avatar4 = Long.parseLong(gameEntry[6]);
                int p = 0;
                if((avatar1 >  0.0) || (avatar1 < -333)) { p++; }
                if((avatar2 >  0.0) || (avatar2 < -333)) { p++; }
                if((avatar3 >  0.0) || (avatar3 < -333)) { p++; }
                if((avatar4 >  0.0) || (avatar4 < -333)) { p++; }
                if(!gameEntry[8].equals("5500")) {
                  notFull = new Boolean(true);
                }
                String image1 = "http://images.cardserver.example/" + gameEntry[3] + ".jpg" + "?time=" + cacheMarker;
                String image2 = "http://images.cardserver.example/" + gameEntry[4] + ".jpg" + "?time=" + cacheMarker;
                String image3 = "http://images.cardserver.example/" + gameEntry[5] + ".jpg" + "?time=" + cacheMarker;
                String image4 = "http://images.cardserver.example/" + gameEntry[6] + ".jpg" + "?time=" + cacheMarker;
                if(gameEntry[3].equals("-1")) image1 = "none";
                if(gameEntry[4].equals("-1")) image2 = "none";
                if(gameEntry[5].equals("-1")) image3 = "none";
                if(gameEntry[6].equals("-1")) image4 = "none";
                String countryName = "" + gameEntry[13];
                String player2 = "" + gameEntry[14];
                String playerBio = "" + gameEntry[15];
                String playerAvatar = "" + gameEntry[16];
                if(gameEntry[13].equals("None")) countryName = " ";
                if(gameEntry[14].equals("None")) player2 = " ";
                if(gameEntry[15].equals("None")) playerBio = " ";
                if(gameEntry[16].equals("None")) playerAvatar = " ";
                String playerCount = "" + p + "/4";
                int ageLimit = Integer.parseInt(gameEntry[1]);
                GameRow friend = new GameRow(gameEntry[7],notFull,image1,image2,image3,image4,playerCount, ageLimit,
                                             countryName, player2, playerBio, playerAvatar);
                gameList.add(friend);
                gameAdapter.add(friend);
              }
          }
          gameAdapter.prepareViews();
          dismissMainPopup();
          if(firstVisibleIndex > 0) listView.setSelection(firstVisibleIndex);
       }
    });
   }
   
   //GRID ROW TEMPLATE//////
    class GameRow {
        String avatar3;
        String buyIn;
        Boolean enabled;
        String avatar1;
        String avatar2;
        String avatar4;
        int age;
        String playerCount;
        String country;
        String bio;
        String avatarUrl;
        String player2Name;
        public GameRow(String name, Boolean enabled, String avatar1, String avatar2, String avatar3, String avatar4, String playerCount, int age, String country, String player2Name, String bio, String avatarUrl)
        {
            this.buyIn= new String(name);
            this.enabled = new Boolean(enabled);
            this.avatar1 = new String(avatar1);
            this.avatar2 = new String(avatar2);
            this.avatar3 = new String(avatar3);
            this.avatar4 = new String(avatar4);
            this.playerCount = new String(playerCount);
            this.country = new String(country);
            this.player2Name = new String(player2Name);
            this.bio = new String(bio);
            this.avatarUrl = new String(avatarUrl);
            this.age = age;
        }
    }

    //NEWS template///////
    class NewsEntry {
        String id;
        String message;
        String details;
        String date;
        public NewsEntry(String id, String name, String details, String date)
        {
            this.details = new String(details);
            this.id = new String(id);
            this.message= new String(name);
            this.date = new String(date);
        }
    }

    private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
          if(lobbyActivity.getHelpPopup(lobbyActivity.this) != null) lobbyActivity.redeemCode(lobbyActivity.this, "10");
          lobbyActivity.getHelpPopup(lobbyActivity.this).dismiss();
      }
    };
        
   public void showDeleteAccountDialog() {
     try {
       View viewGroup = getLayoutInflater().inflate(
            R.layout.deleteaccountconfirm, null);
       if(confirmPopup4 != null) {
         if(confirmPopup4.isShowing()) {
          confirmPopup4.dismiss();
        }
        confirmPopup4 = null;
       }
       confirmPopup4 = new PopupWindow( viewGroup, 
                                        LayoutParams.MATCH_PARENT, 
                                        LayoutParams.MATCH_PARENT, true);
        
      confirmPopup4.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
      (viewGroup.findViewById(R.id.closeBtn)).setOnClickListener(closeChipsListener);
      (viewGroup.findViewById(R.id.confirmBtn)).setOnClickListener(deleteAccountListener);
       
       
    } catch (Exception e) {
        e.printStackTrace();
    }
   }
   
   void sendChips(String amount, String destinationUserId) {
   RequestParams params = new RequestParams();
    params.put("userId", userId);
    params.put("recId", destinationUserId);
    params.put("chipAmount", amount);
    params.put("secKey", secKey);

    String urlPath = "http://www.cardserver.example/tienlen/sendChips.php";
    httpClient.get(urlPath, params, new AsyncHttpResponseHandler() {
        @Override
        public void onRetry(int retryNo){}
        @Override
        public void onStart() { }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            showFirstSendChipsButton();
            return;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
          String result = "";
          try {
            result = new String(response,"UTF-8");
          } catch(UnsupportedEncodingException uee) { }
            if(result.contains("Error,")) return;
	          showFirstSendChipsButton();
            if(result.contains("Sorry,")) showErrorPopup(result);
            else
              showSuccessPopup(result);
       }
    });   
   }
    
   void sendChipsSincere(String amount, String destinationUserId) {
   RequestParams params = new RequestParams();
    params.put("userId", userId);
    params.put("recId", destinationUserId);
    params.put("chipAmount", amount);
    params.put("secKey", secKey);

    String urlPath = "http://www.cardserver.example/tienlen/sendChipsSincere.php";
    httpClient.get(urlPath, params, new AsyncHttpResponseHandler() {
        @Override
        public void onRetry(int retryNo){}
        @Override
        public void onStart() { }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            showSecondSendChipsButton();
            return;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String result = "";
            try {
              result = new String(response,"UTF-8");
            } catch(UnsupportedEncodingException uee) { }
            if(result.contains("Error,")) return;
	          showSecondSendChipsButton();
            if(result.contains("Sorry,")) showErrorPopup(result);
            else
              showSuccessPopup(result);
       }
    });   
   }

   /************/
   /*  NAME    /
   /************/
   
   boolean isValidName(String invName2) {
     if(invName2 == null) {
       showErrorPopup("Please enter your new name to change to.");
       return false;
     }
     invName2 = invName2.trim();
     if(invName2 == null) {
       showErrorPopup("Name appears blank. Please retry.");
       return false;
     }
     if(invName2.length() < 1) {
       showErrorPopup("Name appears blank. Please retry.");
       return false;
     }

          if(invName2.contains("\\")) {
        showErrorPopup("Sorry, invalid character detected. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("|")) {
        showErrorPopup("Sorry, invalid character detected. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("'")) {
        showErrorPopup("Sorry, invalid character detected. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("admin")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("Admin")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("href")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("url")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("http")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("mouseover")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
        if(invName2.contains("mouseout")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      } else
          if(invName2.contains("www")) {
        showErrorPopup("Sorry, invalid player name. Please enter a valid player name.");
        return false;
      }

     return true;	 
   }
    

    
  private View.OnClickListener closeSuccessListener = new View.OnClickListener() {
        public void onClick(View v) {
          if(lobbyActivity.getTablePopup(lobbyActivity.this) != null) 
            lobbyActivity.getTablePopup(lobbyActivity.this).dismiss();
      }
    };
        
  private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(lobbyActivity.getCancelPopup(lobbyActivity.this) != null) 
                lobbyActivity.getCancelPopup(lobbyActivity.this).dismiss();
        }
    };
  // ignores repeated clicks within five seconds
  private View.OnClickListener changeNameClickListener = new View.OnClickListener() { 
        public void onClick(View v) {
           Date currentClick = new Date();
            if(currentClick.getTime() - lastTableClick.getTime() > 5000) {
            lastTableClick = new Date();
            checkRedeemPhotoAndProceed(userId);
          }
        }
   };
   private View.OnClickListener pickImageListener = new View.OnClickListener() {
        public void onClick(View v) {
          Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
          photoPickerIntent.setType("image/*");   
          startActivityForResult(photoPickerIntent, 11333315);
        }
    };
  private View.OnClickListener closeActivePopupListener = new View.OnClickListener() {
      public void onClick(View v) {
            if((lobbyActivity.getSuccessPopup(lobbyActivity.this) != null) && (lobbyActivity.getSuccessPopup(lobbyActivity.this).isShowing())) 
                lobbyActivity.getSuccessPopup(lobbyActivity.this).dismiss();
      }
   };
  
   //WEEKLY button
   public void showWeeklyLeaders() {
       if(weeklyPopup == null) return;
       if(!weeklyPopup.isShowing()) return;
       setTableMode(3);
       if(rankAdapter != null){
         rankAdapter.clearViews();
         rankAdapter.clear();
       }
       leaderListView.invalidateViews();
       TextView tableTitle = ((TextView) weeklyPopup.getContentView().findViewById(R.id.tableTitle));
       tableTitle.setText("This Week");
       loadLeaderboard(3);
   }
   
   private View.OnClickListener closeSecondPopupListener = new View.OnClickListener() {
        public void onClick(View v) {
          if(lobbyActivity.getNamePopup(lobbyActivity.this) != null) 
                lobbyActivity.getNamePopup(lobbyActivity.this).dismiss();
        }
    };
 
   private View.OnClickListener claimAllListener = new View.OnClickListener() {
        public void onClick(View v) {
          v.setEnabled(false);
          refreshWeeklyTable();
        }
    };
 
   private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(lobbyActivity.getProfilePopup(lobbyActivity.this) != null) 
                lobbyActivity.getProfilePopup(lobbyActivity.this).dismiss();
        }
    };

   private View.OnClickListener actionButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            handleButtonAction();
        }
    };
   
}
