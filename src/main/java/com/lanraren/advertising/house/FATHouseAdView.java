/*
 * Plays a house ad as a timed slideshow of FATHouseAdPageView pages stacked in this frame. Showing
 * a page adds it, fades it in and schedules its fade-out after displayDurationMS. That fade-out
 * then schedules the next page after only the non-overlapping part of the fade, so consecutive
 * pages cross-fade. The page callbacks record the visible page and remove each page once it has
 * faded out. onCreate starts the cycle, and onPause, onResume and onDestroy must be forwarded to
 * stop or resume the two handlers.
 */
package com.lanraren.advertising.house;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FATHouseAdView
        extends FrameLayout
        implements FATHouseAdPageViewListener {

    //Custom event subscribers
    public FATHouseAdViewListener subscriber = null;

    //Data vars
    FATHouseAdDefinition adDefinition = null;
    /**
     * Set only when a page finishes fading in, so during a fade-in it still points at the previous
     * page.
     */
    FATHouseAdPageView displayedPageView = null;
    long startTime = 0;
    /**
     * Set by onPause; onResume reads it to decide whether to advance a page.
     */
    boolean hasPostponedPageTurn = false;

    //UI Vars
    Handler transitionOutHandler;
    /**
     * transitionOutHandler times the end of a page's display, and transitionInHandler times the
     * start of the next page. Both post to the thread they were created on.
     */
    Handler transitionInHandler;
    int currentPageIndex;



    public FATHouseAdView(Context context, FATHouseAdDefinition adDefinition, FrameLayout.LayoutParams params) {
        super(context);
        transitionOutHandler = new Handler();
        transitionInHandler = new Handler();

        this.adDefinition = adDefinition;


        //Set the params of this container view
        this.setLayoutParams(params);

        currentPageIndex = 0;
    }

    //Constructor used when inflating from XML
    public FATHouseAdView(Context context, AttributeSet attrs) {
        // Inflation leaves adDefinition null, so transitionToNextPage returns at once, and a
        // definition must be set before onCreate is called.
        super(context, attrs);

        transitionOutHandler = new Handler();
        transitionInHandler = new Handler();
    }

    public void onCreate() {
        currentPageIndex = 0;
        transitionToPage(currentPageIndex);
    }

    public void onDestroy() {
        stopScheduledTransitions();
    }

    /**
     * Cancels both pending timers; the page on screen stays as it is and is replaced on resume.
     */
    public void onPause() {
        stopScheduledTransitions();
        hasPostponedPageTurn = true;
    }

    public void onResume() {

        // After a pause, the current page fades out if it is still attached and the next one is
        // shown straight away, without the overlap delay.
        if (hasPostponedPageTurn) {
            if (displayedPageView != null && displayedPageView.getParent() == this) {
                displayedPageView.transitionOut();
            }
            transitionToNextPage();
        }
    }

    //FATHouseAdPageViewListener delegate points
    @Override
    public void pageDidTransitionIn(FATHouseAdPageView pageView) {

        displayedPageView = pageView;
    }

    @Override
    public void pageDidTransitionOut(FATHouseAdPageView pageView) {

        // The check keeps removeView from running for a page that is no longer in this frame.
        if (pageView.getParent() == this) {
            removeView(pageView); //Could already be removed before its transition out is complete, if p1 and p2 animation overlap before p1 transitionout completes
        }
    }

    @Override
    public void pageWasTapped(FATHouseAdPageView pageView) {
        if (subscriber != null) {
            subscriber.OnHouseAdWasTapped();
        }
    }

    void stopScheduledTransitions() {

        // Passing null removes every pending Runnable and message from each handler.
        transitionOutHandler.removeCallbacksAndMessages(null);
        transitionInHandler.removeCallbacksAndMessages(null);
    }

    void transitionFromDisplayedPage() {

        if (displayedPageView == null) {return;}

        displayedPageView.transitionOut();

        //Get transition time before firing off next transtion
        long transitionOutMS = displayedPageView.definition.getTransitionOutDurationBeforeNextSlide();

        // With the defaults, an 800 ms fade-out minus a 400 ms overlap gives 400 ms. The next page
        // starts fading in while the old one still has 400 ms of fade left.
        transitionInHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                transitionToNextPage();
            }
        }, transitionOutMS);
    }

    void transitionToNextPage() {

        if (adDefinition == null) {return;}
        if (adDefinition.getNumberOfPages() == 0) {return;}

        currentPageIndex++;

        //Roll past end?
        if (currentPageIndex >= adDefinition.getNumberOfPages()) {
            // With looping off, the index is left past the end and nothing more is scheduled, so
            // the cycle stops after the last page has faded out.
            if (adDefinition.shouldLoop == false) {
                return; //Stay on current page
            }
            currentPageIndex = 0;
        }

        transitionToPage(currentPageIndex);
    }

    void transitionToPage(int pageIndex) {

        // Indexes past the last page are ignored, so a definition with no pages shows nothing.
        if (pageIndex > adDefinition.getNumberOfPages() - 1) { return; }

        FATHouseAdPageDefinition pageDefinition = adDefinition.pages.get(pageIndex);
        FATHouseAdPageView newPage = new FATHouseAdPageView(this.getContext(), pageDefinition);
        newPage.subscriber = this;
        this.addView(newPage);

        newPage.transitionIn();

        // Display time is counted from the start of the fade-in. With the defaults, the fade-out
        // starts at 7000 ms, the next page at 7400 ms, and the old page is removed at 7800 ms.
        long pageDisplayDurationMs = newPage.definition.displayDurationMS;

        transitionOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                transitionFromDisplayedPage();
            }
        }, pageDisplayDurationMs);
    }
}
