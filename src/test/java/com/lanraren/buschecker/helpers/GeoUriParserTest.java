/*
 * Parses geo: links with the GeoUriParser singleton and checks the result. A search query comes
 * back percent-decoded and without coordinates, coordinates come back with a label taken from
 * brackets, and other schemes, an empty link or a null Uri give null.
 */
package com.lanraren.buschecker.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The geo: links that open a place on the map (deep-link job). */
@RunWith(RobolectricTestRunner.class)
public class GeoUriParserTest {
	/**
	 * Turns the link text into a Uri first, so each test can be written as a plain string.
	 */
	private GeoUriParser.Result parse(String uri) {
		return GeoUriParser.getInstance().parse(Uri.parse(uri));
	}

	@Test
	public void queryAndLabel() {
		GeoUriParser.Result search = parse("geo:0,0?q=Main%20Street");
		assertEquals("Main Street", search.query);
		assertNull(search.latitude);
		assertEquals("50%", parse("geo:0,0?q=50%").query); // a bare percent sign stays as typed

		// The coordinates and the bracketed label come from q, not from the 0,0 position.
		GeoUriParser.Result labelled = parse("geo:0,0?q=51.5,-0.12(Home)");
		assertEquals(-0.12, labelled.longitude, 1e-9);
		assertEquals("Home", labelled.label);
	}

	@Test
	public void otherSchemesAndEmptyLinksGiveNothing() {
		assertNull(parse("http://example.com/51.5,-0.12"));
		assertNull(parse("geo:"));
		assertNull(GeoUriParser.getInstance().parse(null));
	}
}
