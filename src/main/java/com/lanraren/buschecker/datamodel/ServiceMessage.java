/*
 * Adds nothing to BaseMessage except a distinct type for service messages.
 */
package com.lanraren.buschecker.datamodel;

/** A message about the service at a stop. */
public class ServiceMessage extends BaseMessage {

    public ServiceMessage(int severity, String text) {
        super(severity, text);
    }
}
