/*
 * Callbacks an agency fetcher makes, with either a failure message or the agency list, passing
 * itself as sender.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v3.Agency;

import java.util.ArrayList;

public interface AgencyWebFetcherListener {
    void onAgencyFetchFailed(AgencyWebFetcher sender, String msg);

    void onAgenciesFetched(AgencyWebFetcher sender, ArrayList<Agency> agencies);
}
