/*
 * Checks the registration agreement page under Robolectric: its text holds sections 1 to 15 in
 * order and ends with the closing sentence, and the agree and back buttons each finish the page.
 */
package cn.lorvaria.daydefenseassist;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreementPageTest extends AppTestSupport {

    @Test
    public void showsFifteenSectionsAndAgreeOrBackCloses() {
        UserRegistAgreePage page = Robolectric.buildActivity(UserRegistAgreePage.class).setup().get();
        String text = ((TextView) page.findViewById(R.id.tv_login_regagreen)).getText().toString();
        // at starts at -1 so section 1 may sit at index 0. Each later section must be found after
        // the one before, so a missing section (indexOf -1) or one out of order fails.
        int at = -1;
        for (int section = 1; section <= 15; section++) {
            int next = text.indexOf("\t\t" + section + ".");
            assertTrue("section " + section, next > at);
            at = next;
        }
        assertTrue(text.endsWith("而其它条款则依旧保持对用户产生法律效力和影响。"));

        page.findViewById(R.id.btn_reg_contic).performClick();
        assertTrue(page.isFinishing());
        // A fresh page is built because the first one is already finishing.
        UserRegistAgreePage again = Robolectric.buildActivity(UserRegistAgreePage.class).setup().get();
        again.findViewById(R.id.btn_registagreen_back).performClick();
        assertTrue(again.isFinishing());
    }
}
