/*
 * The host's part for runs under Robolectric, which stands in for an Android device here: starts
 * the backend stand-in and points the app at it, runs the main thread's queue while network
 * replies arrive, opens the activities the app starts, and reads what a screen shows.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

public class Host {
    private static BackendServer backend;

    /**
     * Gives the app a fresh process (Robolectric keeps static state between tests, and its
     * activities are never destroyed, so their snackbars would stay queued), starts the backend
     * stand-in once, on a free loopback port, and points the app at it.
     */
    public static synchronized String Start() throws Exception {
        for (String[] field : new String[][]{
                {"com.google.android.material.snackbar.SnackbarManager", "snackbarManager"},
                {"com.tcc.android.dimarzio.MainActivity", "sAdOverlayStarted"},
                {"com.tcc.android.dimarzio.adapters.InfoAdapter", "SessionInfo"},
                {"com.tcc.android.dimarzio.helpers.SessionHelper", "TeamsMap"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        if (backend == null)
            backend = new BackendServer(0, System.getProperty("user.dir") + "/stubs/host/data.json");
        System.setProperty("dimarzio.server", backend.GetBaseUrl());
        return backend.GetBaseUrl();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static boolean Until(BooleanSupplier condition) {
        return Until(condition, 10_000);
    }

    public static boolean Until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Opens the launcher and follows the app to its main screen, until its pager is built. */
    public static MainActivity Launch() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!Until(() -> shadowOf(splash).peekNextStartedActivity() != null))
            throw new IllegalStateException("the splash opened nothing: " + VisibleTexts(splash.getWindow().getDecorView()));
        final MainActivity main = Open();
        Until(() -> {
            ViewPager pager = main.findViewById(R.id.viewpager);
            ListView news = pager.findViewById(R.id.FragmentList);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 4 && news != null && news.getCount() > 1;
        });
        return main;
    }

    /** The activity started last (null if none since the last call); forgets the others. */
    public static Intent LastStarted() {
        // Robolectric hands back the most recent first.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return last;
    }

    /** Opens the activity that the app started last, as the device would. */
    public static <T extends Activity> T Open() {
        return Open(LastStarted());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T Open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean OnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        return at[0] < root.getWidth() && at[1] < root.getHeight() && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
    }

    /** What the layout does when the user pulls it down past its threshold and lets go. */
    public static void Pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the text views under view that show on the screen, in screen order. */
    public static List<String> VisibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow() && !OnScreen(view)))
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(VisibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
