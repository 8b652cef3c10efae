package renvelia.tienlen;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the other end of a table's two sockets (game 7100 + table, chat by the table's
 * range) on 127.7.3.1. It starts gameTable as the lobby does, takes both connections and lets a
 * test send server lines and read what the client sent. Each test takes its own table, so a
 * table left from an earlier test cannot reach the next one's ports.
 */
class TablePeer implements AutoCloseable {
    final ServerSocket gameServer;
    final ServerSocket chatServer;
    Socket game;
    Socket chat;
    final LinkedBlockingQueue<String> fromGame = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<String> fromChat = new LinkedBlockingQueue<>();
    final int tableNum;
    gameTable table;

    /** tableNum from 10 to 120, and its chat port as the client picks it */
    TablePeer(int tableNum) throws IOException {
        this.tableNum = tableNum;
        int[] firstTable = {10, 19, 28, 36, 43, 50, 58, 66, 74, 82, 90, 98, 106, 114, 121};
        int[] ports = {7401, 7404, 7402, 7405, 7406, 7407, 7408, 7409, 7410, 7411, 7412, 7413, 7414, 7415};
        int chatPort = 0;
        for (int i = 0; i < ports.length; i++) {
            if (tableNum >= firstTable[i] && tableNum < firstTable[i + 1]) {
                chatPort = ports[i];
            }
        }
        InetAddress host = InetAddress.getByName("127.7.3.1");
        gameServer = new ServerSocket(7100 + tableNum, 1, host);
        chatServer = new ServerSocket(chatPort, 1, host);
        gameServer.setSoTimeout(10000);
        chatServer.setSoTimeout(10000);
    }

    /** Starts the table for user u7 (Ann) and waits until both sockets are connected and joined. */
    gameTable start(int tournMode) throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Tienlen app = (Tienlen) RuntimeEnvironment.getApplication();
        app.setLobbyName("127.7.3.1");
        app.setSessionId("u7");
        app.setGameState("Ann");
        table = openTable(tableNum, tournMode, "50000");
        Thread accept = new Thread(() -> {
            try {
                game = gameServer.accept();
                reader(game, fromGame);
                chat = chatServer.accept();
                reader(chat, fromChat);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        accept.start();
        idleUntil(() -> !accept.isAlive());
        takeGame();
        takeChat();
        return table;
    }

    private static void reader(Socket socket, LinkedBlockingQueue<String> lines) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread t = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.replace("\0", ""));
                }
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    void sendGame(String line) throws IOException {
        send(game, line);
    }

    void sendChat(String line) throws IOException {
        send(chat, line);
    }

    private static void send(Socket socket, String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Next line the client sent on the game socket, waiting while the main looper runs. */
    String takeGame() throws InterruptedException {
        return take(fromGame);
    }

    String takeChat() throws InterruptedException {
        return take(fromChat);
    }

    private static String take(LinkedBlockingQueue<String> lines) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if (line != null) {
                return line;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    /** Lets the main looper run (posted work and the table's timers) until the condition holds. */
    /** Starts the table for a player of the stand-in, as the lobby does with the lobby's friend ids, and waits for both connections. */
    static gameTable openAtStandIn(int tableNum, int tournMode, String buyin, String userId, String name, String... friendIds) throws Exception {
        Start.startProviders();
        Tienlen app = (Tienlen) RuntimeEnvironment.getApplication();
        app.setLobbyName("www.game-server.example");
        app.setSessionId(userId);
        app.setGameState(name);
        app.setPlayerList(new java.util.ArrayList<>(java.util.Arrays.asList(friendIds)));
        gameTable table = openTable(tableNum, tournMode, buyin);
        idleUntil(() -> GameTableJobsTest.shown(table).contains("Connected to game server.")
                && GameTableJobsTest.shown(table).contains("Connected to chat server."));
        return table;
    }

    /** Starts gameTable with the extras the lobby gives it (sound on). */
    static gameTable openTable(int tableNum, int tournMode, String buyin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gameTable.class)
                .putExtra("tableNum", tableNum)
                .putExtra("tournMode", tournMode)
                .putExtra("buyinAmountStr", buyin)
                .putExtra("muteFlag", 0);
        return Robolectric.buildActivity(gameTable.class, intent).setup().get();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() throws IOException {
        if (table != null) {
            table.resetState();
        }
        for (AutoCloseable c : new AutoCloseable[] {game, chat, gameServer, chatServer}) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
