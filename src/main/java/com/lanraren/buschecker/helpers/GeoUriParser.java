/*
 * Parses geo: URIs into a Result holding latitude and longitude, and optionally a label or a
 * free-text query. A leading "0,0?q=" means the data is in the URL-decoded query; otherwise the
 * text after "geo:" is read as coordinates.
 */
package com.lanraren.buschecker.helpers;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GeoUriParser {
	private static GeoUriParser instance;

	private GeoUriParser() {

	}

	public static GeoUriParser getInstance() {
		if(instance == null) {
			instance = new GeoUriParser();
		}
		return instance;
	}


	public Result parse(Uri data) {
		if(data == null || !data.getScheme().equals("geo"))
			return null;

		String input = data.toString();
		// Removes the "geo:" prefix; a bare "geo:" leaves nothing, so null is returned.
		input = input.substring(4);
		if(input.length() <= 0)
			return null;

		Result parsedGeo = new Result();

		if(input.startsWith("0,0?q=")) {
			//attempt to parse query...
			String query = input.substring(6);
			try {
				query = URLDecoder.decode(query, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				//query contains malformed escapes, keep the raw text
			}

			// Example: "geo:0,0?q=51.5,-0.12(Stop+A)" decodes to "51.5,-0.12(Stop A)", which gives
			// both numbers and the label "Stop A"; "Main St" has no comma, so it fails and is kept
			// as the query.
			if (parseCoordinates(query, parsedGeo)) {
				// Coordinates may carry a label, like: geo:0,0?q=lat,lng(label)
				if (query.indexOf("(") > -1) {
					try {
						String label = query.substring(query.indexOf("(") + 1, query.lastIndexOf(")"));
						if (label.trim().length() > 0) {
							parsedGeo.label = label;
						}
					} catch (StringIndexOutOfBoundsException e) {
						//query didn't contain valid label
					}
				}
			} else {
				parsedGeo.query = query;
			}
			return parsedGeo;
		} else {
			// The boolean is ignored here, so a Result with null coordinates is still returned.
			parseCoordinates(input, parsedGeo);
		}
		return parsedGeo;
	}

	private static boolean parseCoordinates(String input, Result parsedGeo){
		String sLatitude, sLongitude;

		int i;
		try {
			sLatitude = input.substring(0, input.indexOf(","));
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}

		// scan past the longitude characters after ',' (digits, '.', '+' and '-')
		i = input.indexOf(",") + 1;

		// Example: for "37.5,-122.1?z=10" the scan starts at 5 and stops at the '?' at 11, so the
		// longitude is "-122.1".
		for(; i < input.length(); i++) {
			if(input.charAt(i) != '-' && input.charAt(i) != '+' && input.charAt(i) != '.' 
				&& !Character.isDigit(input.charAt(i))) {
				break;
			}
		}

		try {
			sLongitude = input.substring(sLatitude.length() + 1, i);
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}

		try {
			parsedGeo.latitude = Double.parseDouble(sLatitude);
			parsedGeo.longitude = Double.parseDouble(sLongitude);
		} catch (NumberFormatException e) {
			// Longitude is only assigned after both strings parse, so clearing latitude leaves
			// both numbers null on failure.
			parsedGeo.latitude = null;
			return false;
		}
		return true;
	}


	public class Result {		
		public Double latitude;
		public Double longitude;
		public String query;
		public String label;
	}
}
