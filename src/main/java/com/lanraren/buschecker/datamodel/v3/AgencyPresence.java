/*
 * Serializable record of one presence entry: its kind and nature as enums, plus free-form value
 * and modifier strings.
 */
package com.lanraren.buschecker.datamodel.v3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AgencyPresence implements Serializable {
    /**
     * Gson maps JSON strings such as "WebPage" to constants through SerializedName; getValue
     * returns that same string, so the wire form can be rebuilt without Gson.
     */
    public enum PresenceKind {
        @SerializedName("Telephone")
        TELEPHONE("Telephone"),
        @SerializedName("WebPage")
        WEBPAGE("WebPage"),
        @SerializedName("Twitter")
        TWITTER("Twitter"),
        @SerializedName("Email")
        EMAIL("Email"),
        @SerializedName("Facebook")
        FACEBOOK("Facebook");

        private final String value;
        PresenceKind(String val) {
            this.value = val;
        }
        public String getValue() { return this.value; }
    }

    public enum PresenceNature {
        @SerializedName("CustomerServices")
        CUSTOMER_SERVICES("CustomerServices");

        private final String value;
        PresenceNature(String val) {
            this.value = val;
        }
        public String getValue() { return this.value; }
    }

    public String modifier;
    public PresenceKind kind;
    public PresenceNature nature;
    public String value;
}
