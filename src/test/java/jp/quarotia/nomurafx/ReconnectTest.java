/*
 * Both tests start a market whose rates move only when the test sets them, and both begin from a
 * loaded board. The first test breaks the line on the server side and then follows the reconnect
 * screen from opening to closing. It uses a bid set after the break as proof that the board is fed
 * by the new connection. The second test opens the reconnect screen while the line is still up and
 * checks that the SocketClient singleton keeps the very same channel.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.channels.SocketChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.SocketClient;

/** Reconnect: when the server drops the line, LoadingActivity connects again and the rate board comes back. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        run.startServer(StartSteps.stillMarket());
        StartSteps.consentGiven(run);
    }

    @Test
    public void boardComesBackOnANewConnection() throws Exception {
        Before_Main_Sise home = StartSteps.board(run);
        Main_Sise_Rate rates = (Main_Sise_Rate) StartSteps.tab(home, "tab0");
        // Bids must be on screen before the drop, so that the check after reconnecting compares
        // against a board that had loaded.
        assertTrue(run.waitFor(() -> !StartSteps.shown(rates, R.id.main_sise_rate_item_bid).isEmpty(), 10000));

        run.server.dropConnections();
        // Because this bid is set after the drop, the new value can reach the board only over a
        // new connection.
        run.server.setBid("USD/JPY", "149.999");
        LoadingActivity loading = (LoadingActivity) run.follow(LoadingActivity.class, 5000);
        assertNotNull("the broken line opens the reconnect screen", loading);
        // top() == home shows that the reconnect screen has closed; the first bid row must show
        // the value set after the drop.
        assertTrue("the reconnect screen closes and the board shows the new connection's rates", run.waitFor(
                () -> run.top() == home
                        && StartSteps.shown(rates, R.id.main_sise_rate_item_bid).get(0).equals("149.999"), 15000));
        assertTrue(loading.isDestroyed());
        assertTrue(SocketClient.getInstance().isOpen());
        // A count of one means the dropped line is gone and no second line was opened alongside
        // the new one.
        assertTrue("one line, the new one", run.waitFor(() -> run.server.getConnectionCount() == 1, 2000));
    }

    @Test
    public void aReconnectScreenOpenedOnALiveLineKeepsIt() throws Exception {
        StartSteps.board(run);
        SocketChannel line = SocketClient.getInstance().getSocketChannel();
        LoadingActivity loading = (LoadingActivity) run.start(new Intent(run.app, LoadingActivity.class));
        // Background tasks are waited for first, and then the main looper is idled, so the
        // screen's work and the results it posts have run before the checks.
        AppRun.awaitBackgroundTasks(10000);
        run.idle();
        assertTrue(loading.isFinishing());
        // assertSame checks identity: the same channel object, not just an open one.
        assertSame("the open line is neither closed nor replaced", line, SocketClient.getInstance().getSocketChannel());
        assertTrue(line.isOpen());
    }
}
