/*
 * Robolectric tests that check the app's package name, label, icon and theme, and that every field
 * of the generated R class names a resource that really loads. Both tests share load, which picks
 * the Resources getter by the nested R class's simple name. The style case applies the style to a
 * fresh theme and reads its colorPrimary attribute.
 */
package me.x2gd4.dollphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void start() throws Exception {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("me.x2gd4.dollphone", app.getPackageName());
        assertEquals("Dollphone", info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.CandyBar_Theme_App_DayNight, info.theme);
        // The theme's colorPrimary attribute must resolve to the same colour as the colorPrimary
        // colour resource, compared by default colour.
        assertEquals(res.getColor(R.color.colorPrimary, null), ((ColorStateList) load("style", info.theme)).getDefaultColor());
    }

    @Test
    public void everyFieldResolvesToItsResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                // Resource names of styles contain dots that R fields turn into underscores, so
                // CandyBar_Theme_App_DayNight is checked as CandyBar.Theme.App.DayNight.
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                assertEquals("me.x2gd4.dollphone:" + type.getSimpleName() + "/" + name, res.getResourceName(id));
                // Any nested R class with no case in load fails the test through the
                // AssertionError thrown by the default branch.
                assertNotNull(name, load(type.getSimpleName(), id));
                count++;
            }
        }
        // The exact total makes the test fail whenever a resource field is added or removed
        // without this number being changed.
        assertEquals(704, count);
    }

    private Object load(String type, int id) throws Exception {
        switch (type) {
            case "array": return res.getStringArray(id);
            case "bool": return res.getBoolean(id);
            case "color": return res.getColor(id, null);
            case "drawable": case "mipmap": return res.getDrawable(id, null);
            case "font": return res.getFont(id);
            case "integer": return res.getInteger(id);
            case "string": return res.getString(id);
            case "style":
                Resources.Theme theme = res.newTheme();
                theme.applyStyle(id, true);
                // Only index 0 is requested, and a style that leaves colorPrimary undefined yields
                // null, which assertNotNull in the caller rejects.
                return theme.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary}).getColorStateList(0);
            case "xml":
                XmlResourceParser parser = res.getXml(id);
                // Reading through to END_DOCUMENT parses the whole file, so a malformed xml
                // resource throws here rather than passing on open.
                while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                }
                return parser;
            default: throw new AssertionError(type);
        }
    }
}
