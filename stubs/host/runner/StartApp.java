/*
 * The start command's runner (see README): starts the backend stand-in, opens the launcher under
 * Robolectric as a device would, follows the app to its main screen and prints what it shows.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package runner;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + Host.Start());
        final MainActivity main = Host.Launch();
        System.out.println("Main screen (" + main.getClass().getSimpleName() + "):");
        for (String text : Host.VisibleTexts(main.getWindow().getDecorView()))
            System.out.println("  " + text);

        // The rest of the NEWS tab, row by row, as scrolling down shows it.
        ListView news = ((ViewPager) main.findViewById(R.id.viewpager)).findViewById(R.id.FragmentList);
        System.out.println("NEWS tab, " + news.getCount() + " rows:");
        for (int i = 0; i < news.getCount(); i++)
            System.out.println("  " + String.join(" | ", Host.VisibleTexts(news.getAdapter().getView(i, null, news))));
    }
}
