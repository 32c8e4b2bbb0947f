/*
 * Callbacks from a house advert page; each passes the page, so one listener can serve several
 * pages.
 */
package com.lanraren.advertising.house;

/**
 * Told when a house advert page has faded in, has faded out, or is tapped.
 */
public interface FATHouseAdPageViewListener {
    void pageDidTransitionIn(FATHouseAdPageView pageView);

    void pageDidTransitionOut(FATHouseAdPageView pageView);

    void pageWasTapped(FATHouseAdPageView pageView);
}
