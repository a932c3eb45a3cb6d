/*
 * Checks the first-run consent flow. A launch must reach Disclaimer, and agreeing must lead to
 * Before_Main_Sise. After the screens are closed, a second start through StartSteps.board must not
 * add another Disclaimer to the screens the run has recorded.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First-run consent: the terms screen comes on the first start only; the agreement is remembered. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    @Test
    public void termsComeOnceAndTheAgreementIsRemembered() throws Exception {
        run.launch();
        Activity terms = run.follow(Disclaimer.class, 20000);
        assertNotNull("the first start asks for consent", terms);
        run.tap(terms.findViewById(R.id.disclaimer_btn_agree));
        assertNotNull("agreeing leads to the rates home", run.follow(Before_Main_Sise.class, 5000));

        run.closeScreens();
        StartSteps.board(run);
        // The count runs over every screen recorded in this run, so the one Disclaimer is the
        // first start's; asking again would make it 2.
        assertEquals("the next start goes to the home without asking again", 1,
                run.screens.stream().filter(s -> s instanceof Disclaimer).count());
    }
}
