/*
 * Serializable data holder with public fields and no constructor of its own, so every field stays
 * null until assigned.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;
import java.util.ArrayList;

/** A transit agency with its branding and its contact points. */
public class Agency implements Serializable {
    public String agencyId;
    public String displayName;
    public AgencyBranding branding;
    public ArrayList<AgencyPresence> presences;
}
