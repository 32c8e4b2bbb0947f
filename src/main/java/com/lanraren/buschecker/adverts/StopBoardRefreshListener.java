/*
 * Callback from TransitSpeaker reporting whether text-to-speech setup succeeded or failed.
 */
package com.lanraren.buschecker.adverts;

public interface StopBoardRefreshListener {
    void onTtsReady();
    void onTtsFailed();
}
