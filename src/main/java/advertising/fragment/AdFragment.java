package advertising.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.json.ClassMetaAdapter;

import b.c.c.p;
import b.c.c.q;

import com.lanraren.advertising.data.FATAdBundle;
import com.lanraren.advertising.data.FATAdDefinition;
import com.lanraren.advertising.data.FATAdMediator;
import com.lanraren.advertising.data.FATAdRequestUserInfo;
import com.lanraren.advertising.data.FATInternalAdDefinition;
import com.lanraren.advertising.ui.AdContainerListener;
import com.lanraren.advertising.ui.FATAdContainer;

/**
 * A fragment which displays an ad
 */


public class AdFragment extends Fragment implements AdContainerListener {

    /**
     * Argument key for the ad bundle JSON; loadArguments reads the same text as a literal, so both
     * must change together.
     */
    public static String AD_BUNDLE_KEY = "adBundle";
    /**
     * Argument key for the user info JSON; loadArguments reads the same text as a literal.
     */
    public static String USER_INFO_KEY = "userInfo";

    FATAdContainer adContainer = null;
    AdDisplayListener listener = null;

    FATAdRequestUserInfo userInfo;
    FATAdBundle adBundle;
    FATAdMediator mediator;

    /**
     * The host activity must implement AdDisplayListener, or attaching throws ClassCastException
     * at once rather than failing later at the first callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       try {
            listener = (AdDisplayListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FATMediatedAdsDisplayViewListener");
        }
    }

    @Override
    public void Y() {
        super.Y();
        // Cleared so ad callbacks that arrive after detach do not reach a departed activity.
        listener = null;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    /**
     * Both values are JSON strings. FATAdDefinition is registered with ClassMetaAdapter so each
     * definition deserialises into its concrete subclass. A null or empty string leaves the
     * matching field as it was.
     */
    void loadArguments(Bundle args) {
        if (args != null) {

            q gsonBuilder = new q();
            gsonBuilder.a(FATAdDefinition.class, new ClassMetaAdapter());
            p gson = gsonBuilder.a();

            String bundleJson = args.getString("adBundle");
            if (!TextUtils.isEmpty(bundleJson)) {
                adBundle = gson.a(bundleJson, FATAdBundle.class);
                // The mediator is rebuilt whenever a new bundle is read, so it always reflects the
                // latest arguments.
                mediator = new FATAdMediator(adBundle);
            }

            String uiJson = args.getString("userInfo");
            if (!TextUtils.isEmpty(uiJson)) {
                userInfo = gson.a(uiJson, FATAdRequestUserInfo.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = this.p();
        if (args!=null)
        {
            loadArguments(args);
        }

        // An empty FrameLayout stands in when no ad is chosen, so the host still gets a non-null
        // view.
        FATAdDefinition ad = mediator.getRandomAd();

        if (ad==null)
        {
            return new FrameLayout(h());
        }

        // This fragment is passed as the container listener, so it receives onAdFailed and
        // onAdReady.
        adContainer = ad.createView(h(), userInfo, this);

        return adContainer;
    }

    @Override
    public void aa() {
        // The container is null when no ad was chosen, so every lifecycle forward is guarded.
        if (adContainer!=null)
        {
            adContainer.resume();
        }
        super.aa();
    }

    @Override
    public void Z() {
        if (adContainer!=null)
        {
            adContainer.pause();
        }
        super.Z();
    }

    @Override
    public void V() {
        if (adContainer!=null)
        {
            adContainer.destroy();
            // Cleared after destroy so a later pause or resume never reaches a destroyed view.
            adContainer = null;
        }
        super.V();
    }

    @Override
    public void onAdFailed() {
        if (adContainer!=null)
        {
            // A failed ad is hidden rather than removed, and the host is told the ad is dismissed.
            adContainer.setVisibility(View.GONE);
        }
        if (listener!=null)
        {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdReady(FATAdDefinition ad) {

        // Let's see if we've got a promo to display...
        if (ad instanceof FATInternalAdDefinition)
        {
            if (listener!=null)
            {
                listener.onInternalAdSelected(((FATInternalAdDefinition) ad));
            }
        }
    }
}
