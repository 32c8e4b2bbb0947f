/*
 * Decides which one-time hint balloons to show on a stop screen, using facts about the stop and a
 * display counter kept in shared preferences. showPrompts first handles a zero vehicleTypes value
 * by clearing the review reminder flow and stopping. Otherwise it may show the schedule-only or
 * mixed-type balloon. Only when neither appeared does it bump the counter: past 4 displays it
 * tries the filter or favourites balloon, and past 12 the widget balloon. incrementDisplayCount
 * raises the stored count at most once per tracker instance.
 */
package com.lanraren.buschecker.adverts;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.userdata.Balloons;

public class AnalyticsTracker {

    protected static Balloons getBalloons() {
        return Balloons.getInstance();
    }

    /**
     * Marks FilterRoutes as shown without displaying it, so later showPrompts calls skip straight
     * to the favourites prompt.
     */
    public static void ensureFilterRoutes() {

        if (getBalloons().wasShown(Balloons.BalloonType.FilterRoutes)) {
            return;
        }

        getBalloons().markShown(Balloons.BalloonType.FilterRoutes);
    }

    /**
     * Per-instance flag, so repeated showPrompts calls on one tracker raise the persisted count
     * only once.
     */
    boolean countedThisSession;

    public void showPrompts(Activity activity, int vehicleTypes, boolean stopHadLiveArrivals, boolean stopHasMixedTypes, boolean starred, boolean stopHasMultipleRouteSets) {

        boolean showed = false;

        if (vehicleTypes == 0) {

            MyApplication.instance.clearReviewReminderFlow();

            return;
        }

        if (!stopHadLiveArrivals) {
            showed = getBalloons().showIfFirst(activity, Balloons.BalloonType.ScheduledArrivalsOnly);

        } else if (stopHasMixedTypes) {

            showed = getBalloons().showIfFirst(activity, Balloons.BalloonType.MixedArrivalTypes);
        }

        // Don't display further balloons if we just displayed the schedule balloon
        if (!showed) {

            int count = incrementDisplayCount();

            // At count 5, a stop with several route sets tries FilterRoutes first; if showIfFirst
            // returns false because it was already shown, control falls through to the favourites
            // prompt.
            if (count > 4) {
                if (!stopHasMultipleRouteSets || !getBalloons().showIfFirst(activity, Balloons.BalloonType.FilterRoutes)) {
                    // Only show the favourite prompt if the filter prompt was not shown now.
                    if (!starred) {
                        getBalloons().showIfFirst(activity, Balloons.BalloonType.StarFavourites);
                    } else {
                        // An already starred stop marks the favourites balloon as shown, so it is
                        // not offered later.
                        getBalloons().markShown(Balloons.BalloonType.StarFavourites);
                    }
                }
            }

            // Checked separately from the branch above, so from count 13 both may run in one call.
            if (count > 12) {
                getBalloons().showIfFirst(activity, Balloons.BalloonType.WidgetInfo);
            }
        }
    }

    /**
     * Reads "display_count" (default 0) and commits the increment synchronously on this instance's
     * first call only; later calls return the stored value unchanged.
     */
    protected int incrementDisplayCount() {

        SharedPreferences prefs = MyApplication.instance.getSharedPreferences("bus_stop_activity", android.content.Context.MODE_PRIVATE);

        int count = prefs.getInt("display_count", 0);

        if (!countedThisSession) {
            countedThisSession = true;

            count++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("display_count", count);
            editor.commit();
        }

        return count;
    }


}
