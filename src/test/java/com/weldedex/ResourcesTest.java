/*
 * Checks that the packaged app's resources are reachable and correct, reading them back through
 * the generated R classes and the Robolectric application context. The first test walks every R
 * nested class by reflection and checks each id against its package, type and entry name. The
 * other tests read back strings, colors, a color state list, custom attributes, drawables,
 * layouts, animations and two themes.
 */
package com.weldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads the app packaged in target/resources.ap_ and reaches its resources through R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * JUnit builds a fresh instance for each test, so each test gets its own context and
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads every public field as a static int, so it only works on classes whose public fields
     * are all static ints. Any other field makes getInt(null) throw.
     */
    private static int[] ids(Class<?> type) throws IllegalAccessException {
        Field[] fields = type.getFields();
        int[] ids = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ids[i] = fields[i].getInt(null);
        }
        return ids;
    }

    @Test
    public void everyIdResolvesToItsTypeAndName() throws IllegalAccessException {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            // The styleable class holds int arrays and index constants rather than resource ids,
            // so it is skipped.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                assertEquals(where, "com.weldedex", res.getResourcePackageName(id));
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots that appear as underscores in field names. For
                // example, a style entry MyTheme.MyActionBar is exposed as
                // R.style.MyTheme_MyActionBar.
                assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        // Pins the total number of ids checked, so adding or dropping any resource makes this
        // assertion fail.
        assertEquals(1204, count);
    }

    @Test
    public void valuesReadBack() {
        assertEquals("Weldedex", context.getString(R.string.app_name));
        assertEquals("Weldedex", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        assertEquals("Open with which app?", context.getString(R.string.openWithWhatApp));
        assertEquals("", context.getString(R.string.blank));
        assertEquals(0xFFB22222, res.getColor(R.color.rireBrick, null));
        assertEquals(Color.DKGRAY, res.getColor(R.color.sysDkGray, null));
        assertEquals(Color.TRANSPARENT, res.getColor(R.color.sysTransparent, null));
        assertEquals(1, res.getInteger(R.integer.google_play_services_version));

        // Each lookup passes a state set, and the color returned must match the standalone color
        // resource for that state.
        ColorStateList dark = res.getColorStateList(R.color.common_google_signin_btn_text_dark, null);
        int enabled = android.R.attr.state_enabled;
        assertEquals(res.getColor(R.color.common_google_signin_btn_text_dark_default, null),
                dark.getColorForState(new int[] {enabled}, 0));
        assertEquals(res.getColor(R.color.common_google_signin_btn_text_dark_pressed, null),
                dark.getColorForState(new int[] {enabled, android.R.attr.state_pressed}, 0));
        assertEquals(res.getColor(R.color.common_google_signin_btn_text_dark_focused, null),
                dark.getColorForState(new int[] {enabled, android.R.attr.state_focused}, 0));
        // This state set has pressed but not enabled, so it must resolve to the disabled color
        // even though pressed is set.
        assertEquals(res.getColor(R.color.common_google_signin_btn_text_dark_disabled, null),
                dark.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
    }

    @Test
    public void customAttributesReadThroughStyleable() {
        // Values are given as raw strings, and the attribute definitions turn enum names into
        // integers. Here icon_only becomes 2 and light becomes 1, while scopeUris stays a plain
        // string.
        AttributeSet signIn = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonSize, "icon_only")
                .addAttribute(R.attr.colorScheme, "light")
                .addAttribute(R.attr.scopeUris, "profile email")
                .build();
        TypedArray a = context.obtainStyledAttributes(signIn, R.styleable.SignInButton);
        assertEquals(2, a.getInt(R.styleable.SignInButton_buttonSize, -1));
        assertEquals(1, a.getInt(R.styleable.SignInButton_colorScheme, -1));
        assertEquals("profile email", a.getString(R.styleable.SignInButton_scopeUris));
        // Recycling returns the array to the framework, so the variable is reassigned before it is
        // used again.
        a.recycle();

        AttributeSet image = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(R.attr.imageAspectRatio, "1.5")
                .addAttribute(R.attr.circleCrop, "true")
                .build();
        // adjust_height resolves to 1, and "1.5" is parsed as a float and compared with zero
        // tolerance.
        a = context.obtainStyledAttributes(image, R.styleable.LoadingImageView);
        assertEquals(1, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        assertEquals(1.5f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0f), 0f);
        assertTrue(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
        a.recycle();
    }

    @Test
    public void filesLoadAndThemesApply() throws IllegalAccessException {
        // The entry name is the assertion message, so a failure names the resource that did not
        // load.
        for (int id : ids(R.drawable.class)) {
            assertNotNull(res.getResourceEntryName(id), res.getDrawable(id, null));
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int id : ids(R.layout.class)) {
            // Inflating with a null root checks only that each layout parses and builds a view.
            assertNotNull(res.getResourceEntryName(id), inflater.inflate(id, null));
        }
        for (int id : ids(R.anim.class)) {
            assertNotNull(res.getResourceEntryName(id), AnimationUtils.loadAnimation(context, id));
        }

        // TypedArray indices follow this array's order: 0 is windowNoTitle and 1 is
        // actionBarStyle.
        int[] themeAttrs = {android.R.attr.windowNoTitle, android.R.attr.actionBarStyle};
        TypedArray host = new ContextThemeWrapper(context, R.style.hostThemeWithTitle)
                .obtainStyledAttributes(themeAttrs);
        // The default is true, so the check passes only if the theme really sets windowNoTitle to
        // false.
        assertFalse(host.getBoolean(0, true));
        assertEquals(R.style.MyTheme_MyActionBar, host.getResourceId(1, 0));
        host.recycle();
        TypedArray start = new ContextThemeWrapper(context, R.style.startThemeNoTitle)
                .obtainStyledAttributes(themeAttrs);
        // The default is false here for the same reason, so the theme must set windowNoTitle to
        // true.
        assertTrue(start.getBoolean(0, false));
        start.recycle();
    }
}
