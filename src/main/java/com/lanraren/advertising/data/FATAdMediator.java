/*
 * Picks one enabled ad from the bundle by weighted random choice. Each ad's Priority sets the
 * width of its slice in a running total, a random index below that total is drawn, and the ad
 * whose slice holds the index is returned.
 */
package com.lanraren.advertising.data;

import java.util.ArrayList;
import java.util.Random;

public class FATAdMediator {

    //Data vars
    FATAdBundle adBundle;


    public FATAdMediator(FATAdBundle adBundle) {
        this.adBundle = adBundle;
    }

    /**
     * Walks the ads in list order, summing priorities. With priorities 3, 1 and 2, indexes 0–2
     * pick the first ad, 3 picks the second and 4–5 pick the third.
     */
    FATAdDefinition getAdCorrespondingToPriorityIndex(int priorityIndex, ArrayList<FATAdDefinition> eligibleAds) {

        int sumSoFar = 0;

        for (FATAdDefinition def: eligibleAds) {
            sumSoFar += def.Priority;
            if (priorityIndex < sumSoFar) {
                return def;
            }
        }
        // If the index is never below the running sum, the last ad is returned.
        return eligibleAds.get(eligibleAds.size() - 1); //Just to be safe
    }

    public FATAdDefinition getRandomAd() {
        ArrayList<FATAdDefinition> eligibleAds = adBundle.getEnabledAds();

        if (eligibleAds.size() < 1) { return null; }

        if (eligibleAds.size() == 1) {
            return eligibleAds.get(0);//Only one to choose from
        }

        int totalPriority = sumOfPriorities(eligibleAds);

        Random rn = new Random();
        // nextInt needs a positive bound, so with two or more ads the priorities must sum above
        // zero or this throws IllegalArgumentException.
        int randNum = rn.nextInt(totalPriority);
        return getAdCorrespondingToPriorityIndex(randNum, eligibleAds);
    }

    int sumOfPriorities(ArrayList<FATAdDefinition> defs) {

        int sumSoFar = 0;

        for (FATAdDefinition def: defs) {
            sumSoFar += def.Priority;
        }

        return(sumSoFar);
    }

}
