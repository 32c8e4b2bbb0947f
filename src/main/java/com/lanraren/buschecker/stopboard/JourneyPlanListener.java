/*
 * Callbacks JourneyPlanner fires to every listener when a plan fetch succeeds or fails with a
 * code.
 */
package com.lanraren.buschecker.stopboard;

public interface JourneyPlanListener {
    public void onPlanFailed(String errorCode);
    public void onPlanRetrieved();
}
