/*
 * Immutable pair of a severity number and a message text, extended by ServiceMessage.
 */
package com.lanraren.buschecker.datamodel;

/** A message shown with realtime information. */
public class BaseMessage {
    public final int severity;
    public final String text;

    public BaseMessage(int severity, String text) {
        this.severity = severity;
        this.text = text;
    }
}
