/*
 * Immutable holder of a source, the arrivals and their messages. The fields cannot be reassigned,
 * but the message list is stored as passed and stays mutable.
 */
package com.lanraren.buschecker.datamodel;

import java.util.ArrayList;

/**
 * Realtime arrivals at a stop with their messages and source.
 */
public class RealtimeInfo {

    public final String source;
    public final TransitArrivals arrivals;
    public final ArrayList<BaseMessage> messages;

    public RealtimeInfo(String source, TransitArrivals arrivals, ArrayList<BaseMessage> messages) {
        this.source = source;
        this.arrivals = arrivals;
        this.messages = messages;
    }
}
