/*
 * Only three verbs can be chosen, and each has its own response handler class.
 */
package com.lanraren.buschecker.providers.fat;

/**
 * HTTP verb of a FATRequestV2.
 */
public enum FATClientHTTPMethods {
    HttpGet,
    HttpPost,
    HttpPut
}
