/*
 * A JSONArray response handler that overrides nothing, so every callback keeps the base class
 * behaviour.
 */
package com.lanraren.buschecker.providers.fat;

import org.json.JSONArray;

class EmptyJsonArrayResponseHandler extends FATClientResponseHandler<JSONArray> {
}
