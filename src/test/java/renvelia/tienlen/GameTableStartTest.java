/*
 * Opens a table the way the lobby does and checks the first line it sends on each of its two
 * sockets. It then checks the welcome and connection messages in its chat list. Two local
 * listeners accept in parallel on a two-thread pool. While waiting, the test idles the main looper
 * so the table's posted work runs. The table is reset before the listeners close.
 */
package renvelia.tienlen;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The multiplayer table started as the lobby starts it: its screen shows and it opens its two
 * sockets (game 7100 + table, chat 7403 for tables 1-9) on the host Tienlen.getLobbyName() gives.
 * The sockets listen on 127.7.3.1, so a stand-in server on 127.0.0.1 does not get in the way.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableStartTest {

    @Test
    public void startShowsTableAndConnectsGameAndChatSockets() throws Exception {
        InetAddress host = InetAddress.getByName("127.7.3.1");
        ExecutorService pool = Executors.newFixedThreadPool(2);
        // The game port is 7100 plus table number 3, which gives 7103; each listener has a backlog
        // of 1.
        try (ServerSocket game = new ServerSocket(7103, 1, host); ServerSocket chat = new ServerSocket(7403, 1, host)) {
            Future<String> gameLine = pool.submit(firstLine(game));
            Future<String> chatLine = pool.submit(firstLine(chat));

            Tienlen app = (Tienlen) RuntimeEnvironment.getApplication();
            app.setLobbyName("127.7.3.1");
            // The session id and the value given to setGameState both appear in the chat handshake
            // checked below.
            app.setSessionId("u7");
            app.setGameState("Ann");
            gameTable table = TablePeer.openTable(3, 0, "50000");

            // Up to 100 rounds of a 100 ms sleep plus 100 ms of looper time, about 10 s in all,
            // stopping as soon as both lines have arrived.
            for (int i = 0; i < 100 && !(gameLine.isDone() && chatLine.isDone()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // readLine ends a line only at a line break or the end of the stream, so the trailing
            // NUL stays in the line.
            assertEquals("0|u7|3|\0", gameLine.get());
            assertEquals("0|tienlenconnect|3|tienlenconnect|u7|tienlenconnect|Ann|tienlenconnect|1|tienlenconnect|1\0", chatLine.get());
            // Runs the work the table has posted before its views are read.
            shadowOf(Looper.getMainLooper()).idle();

            ListView chatList = table.findViewById(R.id.chatList);
            assertEquals(View.VISIBLE, table.findViewById(R.id.tableImage).getVisibility());
            String shown = "";
            for (Object message : table.chatAdapter.messages) {
                shown += ((gameTable.ChatMessage) message).text + "\n";
            }
            assertTrue(shown, shown.startsWith("Welcome To Tienlen!\n"));
            assertTrue(shown, shown.contains("Connected to chat server.\n"));
            assertTrue(shown, shown.contains("Connected to game server.\n"));
            assertEquals(table.chatAdapter, chatList.getAdapter());
            // The reset sits inside the try so it runs before the listeners close.
            table.resetState();
        } finally {
            // Interrupts any accept still waiting if the table never connected.
            pool.shutdownNow();
        }
    }

    private static Callable<String> firstLine(ServerSocket server) {
        return () -> {
            // accept gives up after 10 s, and that timeout surfaces through Future.get.
            server.setSoTimeout(10000);
            Socket client = server.accept();
            return new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8")).readLine();
        };
    }
}
