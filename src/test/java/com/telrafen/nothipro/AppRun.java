package com.telrafen.nothipro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.telrafen.nothipro.volley.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the API server stand-in, as a user does.
 */
public final class AppRun {

    /** Volley requests of the running app that have not yet been delivered. */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue tracked;

    private AppRun() {
    }

    /** Starts the server stand-in (once per JVM) and puts its seed state back. */
    public static void freshServer() {
        stubserver.ApiServer.start();
        stubserver.ApiServer.reset();
    }

    /** Lets the main looper deliver Volley's responses until the condition holds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits for the condition, then until every request the app has sent has been delivered. */
    public static void waitUntilSettled(BooleanSupplier done) {
        waitUntil(() -> done.getAsBoolean() && inFlight.get() == 0);
    }

    /** The next activity that the given one started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types the login id and password into the login screen, taps sign in, returns what opens. */
    public static Intent logIn(String loginId, String password) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue != tracked) {
            tracked = queue;
            inFlight.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            });
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText(loginId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return nextStarted(login);
    }

    public static String text(int id, Activity activity) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent intentFor(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
