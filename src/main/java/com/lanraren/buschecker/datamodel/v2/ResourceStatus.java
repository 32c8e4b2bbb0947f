/*
 * Plain mutable pair of a code and its display text.
 */
package com.lanraren.buschecker.datamodel.v2;

/** Live status text of a resource at a place, such as the bikes and spaces at a dock. */
public class ResourceStatus {
    public String primaryCode;
    public String statusText;
}
