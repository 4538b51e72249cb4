/*
 * Robolectric tests that read the app's icon-pack xml files the way a launcher would, knowing only
 * the package name, and check that every drawable they name exists. The read helper walks one xml
 * resource and maps a key attribute to a drawable name for each start tag. The appfilter test
 * reaches the resources through PackageManager and loads each drawable, while the other test
 * checks that the remaining files name the settings drawable and resolve every name to an
 * identifier.
 */
package me.x2gd4.dollphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    private static final String PACKAGE = "me.x2gd4.dollphone";

    /** What a launcher does with only the pack's name: the component to drawable name map of one of its xml files. */
    private static Map<String, String> read(Resources pack, String file, String key, String value) throws Exception {
        // getIdentifier returns 0 for a missing file, and the assertion uses the file name as its
        // message.
        int id = pack.getIdentifier(file, "xml", PACKAGE);
        assertNotEquals(file, 0, id);
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = pack.getXml(id);
        // The loop starts from the current event type, not next(), so an event at the parser's
        // starting position is not skipped.
        for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            // Tags without the value attribute add nothing; a tag without the key attribute is
            // stored under a null key, and a repeated key keeps only its last drawable.
            String drawable = event == XmlResourceParser.START_TAG ? parser.getAttributeValue(null, value) : null;
            if (drawable != null) {
                map.put(parser.getAttributeValue(null, key), drawable);
            }
        }
        return map;
    }

    @Test
    public void launcherAppliesAppfilter() throws Exception {
        Context launcher = RuntimeEnvironment.getApplication();
        Resources pack = launcher.getPackageManager().getResourcesForApplication(PACKAGE);
        Map<String, String> icons = read(pack, "appfilter", "component", "drawable");
        // The key has the ComponentName string form, ComponentInfo{package/class}, which is how
        // appfilter entries are matched here.
        String settings = "ComponentInfo{com.android.settings/com.android.settings.Settings}";
        assertEquals("settings", icons.get(settings));
        for (String drawable : icons.values()) {
            // An unknown name gives identifier 0, and getDrawable then throws, so a missing
            // drawable fails the test.
            assertNotNull(drawable, pack.getDrawable(pack.getIdentifier(drawable, "drawable", PACKAGE), null));
        }
        // A component that no entry lists has no mapping at all.
        assertNull(icons.get("ComponentInfo{com.example.unlisted/com.example.unlisted.Main}"));
    }

    @Test
    public void otherFilesNameOnlyDrawablesThatExist() throws Exception {
        Resources pack = RuntimeEnvironment.getApplication().getResources();
        // Each row holds a file name, its key attribute and its drawable attribute; for example,
        // theme_resources maps name to image.
        String[][] files = {
            {"drawable", "drawable", "drawable"}, {"appmap", "class", "name"}, {"theme_resources", "name", "image"},
            {"themecfg", "component", "drawable"}, {"themeinfo", "component", "drawable"}};
        for (String[] file : files) {
            Map<String, String> icons = read(pack, file[0], file[1], file[2]);
            assertTrue(file[0], icons.containsValue("settings"));
            for (String drawable : icons.values()) {
                // Here a drawable counts as existing once its name resolves to an identifier other
                // than 0. It is never loaded.
                assertNotEquals(file[0] + " names " + drawable, 0, pack.getIdentifier(drawable, "drawable", PACKAGE));
            }
        }
    }
}
