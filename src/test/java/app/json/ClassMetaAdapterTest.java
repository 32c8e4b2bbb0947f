/*
 * Registers ClassMetaAdapter for the abstract Definition type and parses JSON whose CLASS_META_KEY
 * names a class that does not exist. The parse must fail with a JsonParseException whose cause is
 * exactly ClassNotFoundException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

/** Ad definitions held under their base type (ad bundle passed to AdFragment): an unknown class name fails the parse. */
public class ClassMetaAdapterTest {
	// Abstract like FATAdDefinition: a base-class instance would recurse into the adapter itself.
	static abstract class Definition { String id; }

	private static Gson gson() {
		// Registered as AdFragment and TransitMapActivity register it for FATAdDefinition.
		return new GsonBuilder().registerTypeAdapter(Definition.class, new ClassMetaAdapter()).create();
	}

	@Test
	public void unknownClassNameIsAParseError() {
		try {
			gson().fromJson("{\"id\":\"x\",\"CLASS_META_KEY\":\"no.such.Definition\"}", Definition.class);
			// Reached only if the parse did not throw.
			fail();
		} catch (JsonParseException e) {
			// Compares exact classes, so a subclass of ClassNotFoundException as the cause would
			// fail the test.
			assertEquals(ClassNotFoundException.class, e.getCause().getClass());
		}
	}
}
