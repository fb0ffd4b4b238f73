/*
 * Checks the three paths through sign-in: an empty id stays with a toast, a typed id is stored and
 * opens the form, and an already stored id opens the form during creation.
 */
package ralrovik.iserve.com.ralrovik;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralrovik.iserve.com.ralrovik.activity.BugDetailsActivity;
import ralrovik.iserve.com.ralrovik.activity.LoginActivity;
import ralrovik.iserve.com.ralrovik.utility.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void emptyIdShowsToastAndStays() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter uChat Id", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void typedIdIsStoredAndOpensForm() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUchatId)).setText("u42");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("u42", PrefManager.getUchatId());
        assertOpensForm(login);
    }

    @Test
    public void storedIdOpensFormAtOnce() {
        // The id is stored before setup so that onCreate finds it and leaves at once.
        new PrefManager(RuntimeEnvironment.getApplication()).setUchatId("u42");
        assertOpensForm(Robolectric.setupActivity(LoginActivity.class));
    }

    /**
     * Passes only when the form was the next activity started and sign-in is finishing.
     */
    private static void assertOpensForm(Activity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BugDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
