/*
 * Posted work that opens the map activity's search with the given text and then runs a search for
 * that same text.
 */
package com.lanraren.buschecker.ui.activity;

class DeferredSearchRunnable implements Runnable {

    final String text;
    final TransitMapActivity activity;

    DeferredSearchRunnable(TransitMapActivity transitmapactivity, String text) {
        super();
        activity = transitmapactivity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.expandSearch(text);
        activity.searchFor(text);
    }
}
