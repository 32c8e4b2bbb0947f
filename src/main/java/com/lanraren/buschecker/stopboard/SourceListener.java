/*
 * Callback StopController fires when the selected stop board source actually changes.
 */
package com.lanraren.buschecker.stopboard;

public interface SourceListener {
    void onSourceChanged(SourceType newSource);
}
