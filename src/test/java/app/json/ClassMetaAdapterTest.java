package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Ad definitions held under their base type come back as their own subclass (ad bundle passed to AdFragment). */
public class ClassMetaAdapterTest {
	// Abstract like FATAdDefinition: a base-class instance would recurse into the adapter itself.
	static abstract class Definition { String id; }
	static class InternalDefinition extends Definition { int pages; }
	static class AdMobDefinition extends Definition { String unitId; }
	static class Bundle { List<Definition> ads = new ArrayList<>(); }

	private static Gson gson() {
		// Registered as AdFragment and TransitMapActivity register it for FATAdDefinition.
		return new GsonBuilder().registerTypeAdapter(Definition.class, new ClassMetaAdapter()).create();
	}

	@Test
	public void subclassRoundTripsUnderItsBaseType() {
		InternalDefinition internal = new InternalDefinition();
		internal.id = "promo";
		internal.pages = 3;
		AdMobDefinition admob = new AdMobDefinition();
		admob.unitId = "unit";
		Bundle bundle = new Bundle();
		bundle.ads.add(internal);
		bundle.ads.add(admob);

		String json = gson().toJson(bundle);
		assertTrue(json, json.contains("\"CLASS_META_KEY\":\"" + InternalDefinition.class.getName() + "\""));

		Bundle back = gson().fromJson(json, Bundle.class);
		assertEquals(InternalDefinition.class, back.ads.get(0).getClass());
		assertEquals("promo", back.ads.get(0).id);
		assertEquals(3, ((InternalDefinition) back.ads.get(0)).pages);
		assertEquals("unit", ((AdMobDefinition) back.ads.get(1)).unitId);

		Definition single = gson().fromJson(gson().toJson(internal, Definition.class), Definition.class);
		assertEquals(InternalDefinition.class, single.getClass());
	}

	@Test
	public void unknownClassNameIsAParseError() {
		try {
			gson().fromJson("{\"id\":\"x\",\"CLASS_META_KEY\":\"no.such.Definition\"}", Definition.class);
			fail();
		} catch (JsonParseException e) {
			assertEquals(ClassNotFoundException.class, e.getCause().getClass());
		}
	}
}
