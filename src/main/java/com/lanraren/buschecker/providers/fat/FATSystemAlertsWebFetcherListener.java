/*
 * Single-method callback that receives the fetcher instance together with its list of alerts.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.SystemAlert;

import java.util.List;

/**
 * Receives the alerts of a FATSystemAlertsWebFetcher; called only for a non-empty list.
 */
public interface FATSystemAlertsWebFetcherListener {
    void didFetchSystemAlerts(FATSystemAlertsWebFetcher fetcher, List<SystemAlert> alerts);
}
