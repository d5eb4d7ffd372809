/*
 * Covers settings storage and locale defaults. One test writes a distinct value into every public
 * instance field of AppSettings, saves it, relaunches and compares field by field. The other sets
 * the JVM time zone and the shadowed network country, then checks the default translation, the
 * script type and the font. The time zone is process-wide, so it is restored in finally.
 */
package com.belbebex.Quran;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings kept across runs, and the defaults picked by network country and time zone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everySettingChangedInOneRunIsBackInTheNext() throws Exception {
        AppFlow.launch();
        AppSettings before = AppSettings.getInstance(app);
        // n++ > 0 is always true and advances n, so the fields get 3, 4, 5 and so on. An int field
        // gets n, a long gets 1000+n, a boolean gets true, and any other field gets the text
        // "#00000"+n, for example "#000003".
        int n = 2;
        for (Field f : AppSettings.class.getFields())
            if (!Modifier.isStatic(f.getModifiers()) && n++ > 0)
                f.set(before, f.getType() == int.class ? (Object) n : f.getType() == long.class ? (Object) (1000L + n)
                        : f.getType() == boolean.class ? (Object) true : "#00000" + n);
        before.SaveCurrentSettingsFromPrefrences();

        AppFlow.launch();
        AppSettings after = AppSettings.getInstance(app);
        // getInstance must build a new object here, so the values compared below come from storage
        // and not from the instance saved above.
        assertNotSame(before, after);
        for (Field f : AppSettings.class.getFields())
            if (!Modifier.isStatic(f.getModifiers()))
                assertEquals(f.getName(), f.get(before), f.get(after));
    }

    @Test
    public void defaultScriptAndTranslationFollowCountryAndTimeZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        try {
            // A first run in Riyadh gets the Uthmani script (0) and keeps it after moving
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
            phone.setNetworkCountryIso("US");
            AppFlow.launch();
            // The Riyadh time zone outweighs the US network country and selects trans_ar.
            assertEquals("trans_ar", AppSettings.getDefaultTranslation());
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            AppFlow.launch();
            assertEquals(0, AppSettings.getInstance(app).CurrentScriptType);
            // The script chosen on the first run stays 0 under New York, while getDefaultFont
            // follows the current zone and gives 1 here and 0 under Dubai below.
            assertEquals(1, AppSettings.getInstance(app).getDefaultFont());

            // Pairs of network country and expected translation. The codes appear in both cases,
            // and "fr" and the empty code both fall back to transliteration_en.
            String[] expected = {"US", "trans_en", "gb", "trans_en", "PK", "trans_ur", "bd", "trans_bn",
                    "sa", "trans_ar", "fr", "transliteration_en", "", "transliteration_en"};
            for (int i = 0; i < expected.length; i += 2) {
                phone.setNetworkCountryIso(expected[i]);
                assertEquals(expected[i], expected[i + 1], AppSettings.getDefaultTranslation());
            }
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
            phone.setNetworkCountryIso("pk");
            // Under Dubai, "pk" would otherwise map to trans_ur, but the zone gives trans_ar.
            assertEquals("trans_ar", AppSettings.getDefaultTranslation());
            assertEquals(0, AppSettings.getInstance(app).getDefaultFont());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
