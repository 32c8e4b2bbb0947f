package advertising.fragment;

import com.lanraren.advertising.data.FATInternalAdDefinition;

/**
 * Method callbacks implemented by the parent activity to handle and respond to the display of
 * ads
 */

public interface AdDisplayListener {

    /**
     * Called when the ad fails and is hidden.
     */
    void onAdDismissed();

    void onInternalAdSelected(FATInternalAdDefinition promo);
}
