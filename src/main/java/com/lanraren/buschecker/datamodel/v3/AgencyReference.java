/*
 * Serializable holder with the same id, name and branding fields as Agency, but without its list
 * of presences.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;

/** An agency that search results refer to by agencyId. */
public class AgencyReference implements Serializable {
    public String agencyId;
    public String displayName;
    public AgencyBranding branding;
}
