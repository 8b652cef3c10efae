package renvelia.tienlen;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multiplayer lobby's start: login from the launching intent, with no server answering. */
@RunWith(RobolectricTestRunner.class)
public class LobbyStartTest {

    private static Object field(lobbyActivity activity, String name) throws Exception {
        Field f = lobbyActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    /** The first line a request sends through the proxy, which reads it and closes the connection. */
    static CompletableFuture<String> firstLine(ServerSocket proxy) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket s = proxy.accept()) {
                return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            } catch (Exception e) {
                return e.toString();
            }
        });
    }

    @Test
    public void startShowsLobbyAndRefreshPopupThenTheLoginServerError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lobbyActivity.class);
        intent.putExtra("mobileLoginName", "player1");
        intent.putExtra("mobileLoginPassword", "secret1");
        ActivityController<lobbyActivity> controller = Robolectric.buildActivity(lobbyActivity.class, intent).setup();
        lobbyActivity activity = controller.get();

        // No server answers: the lobby's client goes through a local port that takes the
        // connection, reads the request's first line and closes it without a reply.
        ServerSocket silent = new ServerSocket(0);
        AsyncHttpClient client = (AsyncHttpClient) field(activity, "httpClient");
        client.setProxy("127.0.0.1", silent.getLocalPort());
        client.setMaxRetriesAndTimeout(0, 1000);
        client.setTimeout(2000);
        CompletableFuture<String> login = firstLine(silent);

        // The login starts on the first window focus.
        controller.windowFocusChanged(true);
        ListView tables = activity.findViewById(R.id.mylist);
        assertNotNull(tables);
        assertTrue(tables.isShown());
        PopupWindow refresh = (PopupWindow) field(activity, "refreshPopup");
        assertTrue(refresh.isShowing());

        PopupWindow error = null;
        for (int i = 0; i < 200 && (error == null || !error.isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            error = (PopupWindow) field(activity, "errorPopup");
        }
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertFalse(refresh.isShowing());
        TextView info = error.getContentView().findViewById(R.id.errorInfo);
        assertTrue(info.getText().toString(), info.getText().toString()
                .startsWith("There was an error contacting the login server. Please try again.."));

        // Name and password, and the password that confirms a deletion, go only inside a TLS
        // tunnel: the network sees where to, never the query.
        assertEquals("CONNECT www.game-server.example:443 HTTP/1.1", login.get(5, TimeUnit.SECONDS));
        CompletableFuture<String> delete = firstLine(silent);
        activity.deleteAccount("secret1");
        assertEquals("CONNECT www.cardgame-server.example:443 HTTP/1.1", delete.get(5, TimeUnit.SECONDS));
        // the request ends (the proxy closed it) before the next test starts
        TablePeer.idleUntil(() -> GameTableJobsTest.popupText(R.id.errorInfo).startsWith("Sorry, there was a server error."));
        assertTrue(GameTableJobsTest.popupText(R.id.errorInfo).startsWith("Sorry, there was a server error."));
        silent.close();
    }
}
