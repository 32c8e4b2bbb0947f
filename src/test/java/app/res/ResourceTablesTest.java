/*
 * Reads every public entry pinned in res/values/public.xml and checks each number twice: against
 * the static field of that name in the Java class for its type, and against what the built
 * resources resolve for that name under Robolectric. The final floor on the count stops the test
 * from passing with nothing checked if the pattern stops matching.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.lanraren.android.widgets.IconResources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers the present id tables hold are the ones the built resources use (res/values/public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTablesTest {
	@Test
	public void pinnedNumbersHoldInTheBuiltResources() throws Exception {
		// Maps each resource type in the XML to the class that holds its constants. A pinned type
		// missing from this map makes tables.get return null, and the test throws.
		Map<String, Class<?>> tables = new HashMap<>();
		tables.put("id", ViewIds.class);
		tables.put("array", PrefIds.class);
		tables.put("bool", ProdOptionIds.class);
		tables.put("drawable", IconResources.class);
		tables.put("layout", billing.LayoutResources.class);
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();

		// The path is relative, so the test must run with the module directory as its working
		// directory.
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		// Matches only this exact attribute order and a self-closing tag with no space before it.
		// Entries written any other way are skipped silently.
		Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\p{XDigit}+)\"/>").matcher(xml);
		int pins = 0;
		while (pin.find()) {
			String type = pin.group(1), name = pin.group(2);
			// The hex value is parsed as a long and then cast, so ids with the top bit set, which
			// Integer.parseInt rejects in base 16, still give their int value.
			int number = (int) Long.parseLong(pin.group(3), 16);
			assertEquals(type + "/" + name, number, tables.get(type).getField(name).getInt(null));
			assertEquals(type + "/" + name, number, res.getIdentifier(name, type, context.getPackageName()));
			pins++;
		}
		// the 288 view ids the code reads + 5 house-ad ids, 15 arrays, 8 bools, 2 drawables
		assertTrue("pins: " + pins, pins >= 318);
	}
}
