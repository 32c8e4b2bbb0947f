/*
 * Shows one ad chosen at random from an ad bundle passed as JSON in the fragment arguments, and
 * reports outcomes to the hosting activity. onCreateView deserializes the arguments, builds a
 * mediator, asks it for an ad and uses that ad's container as the view, or an empty FrameLayout
 * when no ad is available. The resume, pause and destroy lifecycle calls are forwarded to that
 * container. The container reports back through onAdFailed and onAdReady, which relay to the
 * activity's AdDisplayListener.
 */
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
     * Argument keys under which callers store the ad bundle and user info as JSON strings;
     * loadArguments reads the same literal names.
     */
    public static String AD_BUNDLE_KEY = "adBundle";
    public static String USER_INFO_KEY = "userInfo";

    /**
     * Set in onCreateView and null when no ad was chosen, so every lifecycle forward checks it
     * first.
     */
    FATAdContainer adContainer = null;
    AdDisplayListener listener = null;

    FATAdRequestUserInfo userInfo;
    FATAdBundle adBundle;
    FATAdMediator mediator;

    /**
     * The host activity must implement AdDisplayListener, otherwise attaching throws a
     * ClassCastException that includes the activity's description.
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
    public void onDetach() {
        super.onDetach();
        // Cleared so that container callbacks arriving after detach find no listener and are
        // dropped by the null checks.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses a Gson with ClassMetaAdapter registered for FATAdDefinition, so ad definitions inside
     * the bundle are read through that adapter. A missing or empty string leaves the matching
     * field unchanged, and without a bundle no mediator is created.
     */
    void loadArguments(Bundle args) {
        if (args != null) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(FATAdDefinition.class, new ClassMetaAdapter());
            Gson gson = gsonBuilder.create();

            String bundleJson = args.getString("adBundle");
            if (!TextUtils.isEmpty(bundleJson)) {
                adBundle = gson.fromJson(bundleJson, FATAdBundle.class);
                mediator = new FATAdMediator(adBundle);
            }

            String uiJson = args.getString("userInfo");
            if (!TextUtils.isEmpty(uiJson)) {
                userInfo = gson.fromJson(uiJson, FATAdRequestUserInfo.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = this.getArguments();
        if (args!=null)
        {
            loadArguments(args);
        }

        // With no mediator, or when the mediator yields no ad, the fragment shows an empty
        // FrameLayout instead of failing.
        FATAdDefinition ad = mediator != null ? mediator.getRandomAd() : null;

        if (ad==null)
        {
            return new FrameLayout(getActivity());
        }

        // Passing this as the listener routes the container's outcome to onAdFailed and onAdReady.
        adContainer = ad.createView(getActivity(), userInfo, this);

        return adContainer;
    }

    @Override
    public void onResume() {
        if (adContainer!=null)
        {
            adContainer.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adContainer!=null)
        {
            adContainer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adContainer!=null)
        {
            // Releases the container before dropping the reference, so the later lifecycle checks
            // skip it.
            adContainer.destroy();
            adContainer = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the failed ad's view and tells the activity that the ad is dismissed.
     */
    @Override
    public void onAdFailed() {
        if (adContainer!=null)
        {
            adContainer.setVisibility(View.GONE);
        }
        if (listener!=null)
        {
            listener.onAdDismissed();
        }
    }

    /**
     * Only internal promo ads are forwarded to the activity; any other ready ad needs no action
     * here.
     */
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
