/*
 * Checks under Robolectric that the app's resource table is complete and consistent: every layout
 * inflates and every string, colour, drawable and style resolves. It also checks that custom view
 * attributes read back, that the manifest label and icon match, and that each R field maps to a
 * resource of matching type and name. Most tests list a resource class through ids() by
 * reflection, then resolve each id through the shared Resources of the Robolectric application.
 */
package com.evnelin.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	/**
	 * Reads every public static field of an R inner class as an int, in reflection order;
	 * getInt(null) works because those fields are static.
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
	public void everyScreenInflatesWithItsViews() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(app);
		int[] viewIds = ids(R.id.class);
		// A set, so a view id present in several layouts counts once; the assertion below then
		// demands that every declared id appears in at least one layout, e.g. 40 declared ids must
		// yield a set of size 40.
		Set<Integer> found = new HashSet<>();
		for (int layout : ids(R.layout.class)) {
			// Inflating with a null parent discards the root's layout params; a broken layout
			// throws here and fails the test.
			View root = inflater.inflate(layout, null);
			for (int id : viewIds) {
				if (root.findViewById(id) != null) {
					found.add(id);
				}
			}
		}
		assertEquals(viewIds.length, found.size());
		View login = inflater.inflate(R.layout.qs_default_login_view, null);
		assertTrue(login.findViewById(R.id.qs_defaultlogin_et_user) instanceof EditText);
	}

	@Test
	public void everyStringReads() throws Exception {
		for (int id : ids(R.string.class)) {
			// getString throws for an unresolvable id, so this checks both resolution and
			// non-empty text.
			assertTrue(res.getString(id).length() > 0);
		}
		assertEquals("Login", res.getString(R.string.qs_login));
	}

	@Test
	public void everyColourReads() throws Exception {
		for (int id : ids(R.color.class)) {
			// The result is discarded; the call only proves each colour resolves without throwing.
			res.getColor(id, null);
		}
		assertEquals(Color.BLACK, res.getColor(R.color.qs_black, null));
		// The ARGB literal is a negative Java int, matching the int that getColor returns.
		assertEquals(0xFF666666, res.getColor(R.color.qs_gray_6, null));
		assertEquals(Color.TRANSPARENT, res.getColor(R.color.qs_transparent, null));
	}

	@Test
	public void everyDrawableLoads() throws Exception {
		for (int id : ids(R.drawable.class)) {
			assertNotNull(res.getDrawable(id, null));
		}
		assertNotNull(res.getDrawable(R.mipmap.ic_launcher, null));
	}

	private boolean flag(int style, int attr) {
		// Reads one boolean from a theme built on the given style, defaulting to false, so a style
		// that leaves the attribute unset fails assertTrue.
		return new ContextThemeWrapper(app, style).obtainStyledAttributes(new int[] {attr}).getBoolean(0, false);
	}

	@Test
	public void themesSetTheirWindows() throws Exception {
		// Every style must set windowNoTitle, so adding a style without it breaks this test.
		for (int style : ids(R.style.class)) {
			assertTrue(flag(style, android.R.attr.windowNoTitle));
		}
		assertTrue(flag(R.style.QSGame_Dialog, android.R.attr.windowIsFloating));
		assertTrue(flag(R.style.QSGame_AgeTips_Dialog, android.R.attr.windowIsFloating));
		assertTrue(flag(R.style.QSGame_Theme_FullScreen, android.R.attr.windowFullscreen));
		assertTrue(flag(R.style.QSGame_Theme_Translucent_FullScreen, android.R.attr.windowIsTranslucent));
	}

	@Test
	public void customViewAttributesRead() {
		// One attribute set carries both custom attributes; each obtainStyledAttributes call picks
		// out only those in its styleable array.
		AttributeSet set = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.delSrc, "@drawable/qs_delete")
				.addAttribute(R.attr.dotColor, "@color/qs_line")
				.build();
		TypedArray delete = app.obtainStyledAttributes(set, R.styleable.ETWithDelete);
		assertEquals(R.drawable.qs_delete, delete.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
		TypedArray line = app.obtainStyledAttributes(set, R.styleable.DottedLine);
		assertEquals(res.getColor(R.color.qs_line, null), line.getColor(R.styleable.DottedLine_dotColor, 0));
	}

	@Test
	public void manifestGivesLabelAndIcon() {
		assertEquals(res.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
		assertEquals(R.mipmap.ic_launcher, app.getApplicationInfo().icon);
	}

	@Test
	public void everyFieldOfRNamesItsResource() throws Exception {
		for (Class<?> type : R.class.getClasses()) {
			// Skipped because styleable fields are int arrays and array indexes, not resource ids.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				// Resource names may contain dots that R field names render as underscores, e.g.
				// style QSGame.Dialog becomes field QSGame_Dialog.
				assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
			}
		}
	}
}
