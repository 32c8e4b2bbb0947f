/*
 * Delayed task that makes the layout listener's SliderFragment refresh its progress.
 */
package com.lanraren.buschecker.ui.fragment;

class PostLayoutRunnable implements Runnable {
    final SeekBarLayoutListener owner;

    PostLayoutRunnable(SeekBarLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshProgress();
    }
}
