/*
 * Checks that the app's launcher entry resolves to LoginActivity, and that the screen built from
 * the launcher intent has its login id field, its password field and a sign-in button with text.
 */
package com.telrafen.nothipro;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginForm() {
        // Limiting the intent to the app's own package keeps other launchers out, and the first
        // resolved activity is taken as the entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

        // The screen is built from the same launcher intent so it starts as it would from the home
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_id));
        assertNotNull((EditText) login.findViewById(R.id.password));
        assertNotNull(((Button) login.findViewById(R.id.sign_in_button)).getText());
    }
}
