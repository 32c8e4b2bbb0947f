/*
 * Predicate used by StopController.findStopBoard to pick the stop board whose header label equals
 * the given label.
 */
package com.lanraren.buschecker.stopboard;

import app.collect.IterableUtils;

import com.lanraren.buschecker.datamodel.v2.StopBoard;

class HeaderLabelMatcher implements IterableUtils.Predicate<StopBoard> {
    final StopController controller;
    final String label;

    HeaderLabelMatcher(StopController controller, String label) {
        this.controller = controller;
        this.label = label;
    }

    @Override
    public boolean apply(StopBoard input) {
        // equals is called on the stored label, so a board with a null header label simply does
        // not match.
        return this.label.equals(input.headerLabel);
    }
}
