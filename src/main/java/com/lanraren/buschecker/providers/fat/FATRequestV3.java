/*
 * Adds no state or behaviour; the subtype alone marks a request as V3.
 */
package com.lanraren.buschecker.providers.fat;

/**
 * Request for the V3 API; built like a V2 request, and sent by FATClientV3, which adds the API key
 * header.
 */
public class FATRequestV3 extends FATRequestV2 {

    public FATRequestV3(String methodName) {
        super(methodName);
    }
}
