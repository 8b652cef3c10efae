package renvelia.tienlen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More table jobs: turns and results (the test as the server's end, TablePeer), and the profile,
 * friends, news and options jobs against the stand-in server (stubs/GameServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableMoreJobsTest {

    /** The texts of the views that show in the latest popup, one a line. */
    static String popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? texts(popup.getContentView()) : "";
    }

    /** The texts of the shown views under root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void click(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    static String timer(gameTable table, int id) {
        return ((TextView) table.findViewById(id)).getText().toString();
    }

    static String seen(gameTable table, int... ids) {
        String text = "";
        for (int id : ids) {
            TextView view = table.findViewById(id);
            if (view.isShown()) {
                text += view.getText();
            }
        }
        return text;
    }

    @Test
    public void turnTimersCountDownARefundFloatsAndPlayAgainAsksForTheTable() throws Exception {
        try (TablePeer peer = new TablePeer(16)) {
            gameTable table = peer.start(0);
            peer.sendGame(GameTableJobsTest.snapshot(1));
            peer.sendGame("16|DealCards|x|m_2s|m_kc|m_qd|m_jh|m_3s|m_4s|m_5s|m_6h|m_7c|m_8d|m_9s|m_10s|m_js");
            peer.sendGame("16|StartTimer|3");
            TablePeer.idleUntil(() -> seen(table, R.id.timer3).matches("1[0-9]"));
            assertTrue(seen(table, R.id.timer3), seen(table, R.id.timer3).matches("1[0-9]"));
            assertEquals("", seen(table, R.id.timer1, R.id.timer2, R.id.timer4));
            assertFalse(table.findViewById(R.id.submitCardsBtn).isShown());

            peer.sendGame("16|StartTimer|1");
            peer.sendGame("16|5Seconds|1");
            TablePeer.idleUntil(() -> seen(table, R.id.timer1).matches("[0-4]"));
            assertTrue(seen(table, R.id.timer1), seen(table, R.id.timer1).matches("[0-4]"));
            assertEquals("", seen(table, R.id.timer3));
            assertTrue(table.findViewById(R.id.submitCardsBtn).isShown());

            peer.sendGame("16|ShowRefund|3|1200");
            TablePeer.idleUntil(() -> seen(table, R.id.refund3, R.id.refund3b, R.id.refund3c).length() > 0);
            assertEquals("1,200", seen(table, R.id.refund3, R.id.refund3b, R.id.refund3c));

            peer.sendGame("16|Win|u9|0|0|0|0|4000|");
            TablePeer.idleUntil(() -> popup().contains("Round Over"));
            assertEquals("Round Over\nBob won 4,000 chips.\nAnn lost 0 chips.\n\nOK\nPlay Again\n", popup());
            click(R.id.playAgainButton);
            assertEquals("", popup());
            assertEquals("5|u7|16|0|", GameTableJobsTest.nextLine(peer, "5|"));
            assertFalse(table.findViewById(R.id.playerCards1).isShown());
        }
    }
}
