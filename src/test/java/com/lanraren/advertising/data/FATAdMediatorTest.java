/*
 * Checks that an empty bundle yields no advert, that a zero-weight advert is never enabled, and
 * how a priority index maps to an advert.
 */
package com.lanraren.advertising.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanraren.advertising.house.FATHouseAdDefinition;

import java.util.ArrayList;

import org.junit.Test;

/** The weighted choice between the banner and the house advert (weights come from the remote settings). */
public class FATAdMediatorTest {

    @Test
    public void choiceIsWeightedAndSkipsUnweightedAdverts() {
        FATAdBundle bundle = new FATAdBundle();
        assertNull("no advert enabled: nothing shown", new FATAdMediator(bundle).getRandomAd());

        FATAdMobAdDefinition admob = new FATAdMobAdDefinition(2, "MAPVIEW_ADMOB", "unit");
        FATInternalAdDefinition house = new FATInternalAdDefinition(3, "MAPVIEW_REMOVEADS", new FATHouseAdDefinition());
        bundle.addAdvert(new FATAdMobAdDefinition(0, "OFF", "unit0"));
        bundle.addAdvert(admob);
        FATAdMediator mediator = new FATAdMediator(bundle);
        // The weight-0 advert is excluded, which leaves admob as the only candidate.
        assertSame("a single weighted advert is always chosen", admob, mediator.getRandomAd());

        bundle.addAdvert(house);
        ArrayList<FATAdDefinition> enabled = bundle.getEnabledAds();
        assertEquals(2, enabled.size());
        // The zero-weight advert stays out of the enabled list, so the sum is 2 + 3 = 5. The calls
        // pass enabled explicitly, so they do not depend on what the mediator saw when it was
        // built.
        assertEquals(5, mediator.sumOfPriorities(enabled));
        // Index 1 falls inside admob's weight of 2, and index 2 is the first index past it, so the
        // boundary sits right after admob's share. Index 4 is the last index below the sum of 5.
        assertSame(admob, mediator.getAdCorrespondingToPriorityIndex(1, enabled));
        assertSame(house, mediator.getAdCorrespondingToPriorityIndex(2, enabled));
        assertSame(house, mediator.getAdCorrespondingToPriorityIndex(4, enabled));
    }
}
