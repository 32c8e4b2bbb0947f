/*
 * Serializable holder of one public URL field, which stays null until assigned.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;

/** The look of an agency: its logo. */
public class AgencyBranding implements Serializable {
    public String logoUrl;
}
