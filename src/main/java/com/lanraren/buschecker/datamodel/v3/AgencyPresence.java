package com.lanraren.buschecker.datamodel.v3;

import b.c.c.a.c_2;

import java.io.Serializable;

public class AgencyPresence implements Serializable {
    /**
     * Each annotated string equals the value passed to the constructor, so getValue() returns the
     * serialized name.
     */
    public enum PresenceKind {
        @c_2("Telephone")
        TELEPHONE("Telephone"),
        @c_2("WebPage")
        WEBPAGE("WebPage"),
        @c_2("Twitter")
        TWITTER("Twitter"),
        @c_2("Email")
        EMAIL("Email"),
        @c_2("Facebook")
        FACEBOOK("Facebook");

        private final String value;
        PresenceKind(String val) {
            this.value = val;
        }
        public String getValue() { return this.value; }
    }

    public enum PresenceNature {
        @c_2("CustomerServices")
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
