package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LifecycleState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstScreenShowsTheCourseFromTheCatalog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String screen = StartApp.text(activity);
        // English interface: the first course that is not English is Spanish, and its map
        // shows the lessons of catalog.v2.json.
        assertEquals("es", activity.language);
        assertTrue(screen, screen.contains("Spanish · Español"));
        assertTrue(screen, screen.contains("Greetings"));
        assertTrue(screen, screen.contains("Learn"));
        assertEquals(LifecycleState.RESUMED, activity.lifecycleRegistry.state);
    }
}
