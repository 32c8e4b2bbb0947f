package com.lanraren.buschecker.ui.fragment;

class DelayedStateUpdate implements Runnable {
    final SearchResultsFragment owner;
    final boolean alwaysDelay;
    DelayedStateUpdate(SearchResultsFragment owner, boolean alwaysDelay) {
        this.owner = owner;
        this.alwaysDelay = alwaysDelay;
    }
    @Override
    public void run() {
        // A delayed run fetches only once pendingTime has passed; an immediate run skips the time
        // check.
        if (System.currentTimeMillis() >= owner.pendingTime || !alwaysDelay) {
            // The comparison is by reference, not by equals.
            if (owner.query != owner.searchText) {
                owner.query = owner.searchText;
                owner.location = owner.searchLocation;
                owner.fetchResults();
            }
        }
    }

}
