package com.lanraren.buschecker.ui.fragment;

class DelayedStateUpdate implements Runnable {
    final SearchResultsFragment owner;
    final boolean force;
    DelayedStateUpdate(SearchResultsFragment owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }
    @Override
    public void run() {
        // A forced run fetches only once pendingTime has passed; a non-forced run skips the time
        // check.
        if (System.currentTimeMillis() >= owner.pendingTime || !force) {
            // The comparison is by reference, not by equals.
            if (owner.query != owner.searchText) {
                owner.query = owner.searchText;
                owner.location = owner.searchLocation;
                owner.fetchResults();
            }
        }
    }

}
