package com.lanraren.buschecker.ui.activity;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.service.RegistrationService;
import com.lanraren.buschecker.ui.fragment.OnboardingFragment;

import app.device.Flags;
import app.res.LayoutResources;
import app.res.PrefIds;
import app.res.StringResources;
import app.res.ViewIds;

/**
 * The tour: a pager of onboarding pages, the last of which takes the user's details. Done starts
 * the registration with them; Skip leaves without registering.
 */
public class OnboardingActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String LOG_TAG = "OnboardingActivity";

    ViewPager pager;
    ProgressBar progress;
    Button skipButton, nextDoneButton;

    /**
     * True when the tour was opened from the menu or settings rather than on the first launch.
     */
    boolean launchedFromMenu;

    boolean complete;
    String forename, surname, email;
    boolean emailUpdates = true;

    /**
     * Called by the pages' field watchers after every edit; Done is enabled only while the form is
     * complete.
     */
    public void setUserDetails(boolean complete, String forename, String surname, String email, boolean emailUpdates) {
        this.complete = complete;
        this.forename = forename;
        this.surname = surname;
        this.email = email;
        this.emailUpdates = emailUpdates;
        refreshButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchedFromMenu = getIntent().getBooleanExtra("launched_from_menu", false);

        setContentView(LayoutResources.onboarding_activity);

        pager = findViewById(ViewIds.onboarding_pager);
        progress = findViewById(ViewIds.onboarding_progress);
        skipButton = findViewById(ViewIds.button_onboarding_skip);
        nextDoneButton = findViewById(ViewIds.button_onboarding_nextdone);

        // One page for each layout listed in the onboarding_layouts array.
        TypedArray layouts = getResources().obtainTypedArray(PrefIds.onboarding_layouts);
        int[] pages = new int[layouts.length()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = layouts.getResourceId(i, 0);
        }
        layouts.recycle();

        pager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages));
        pager.addOnPageChangeListener(this);
        progress.setMax(pages.length);

        skipButton.setOnClickListener(this);
        nextDoneButton.setOnClickListener(this);

        refreshButtons();
    }

    boolean isLastPage() {
        return pager.getCurrentItem() == pager.getAdapter().getCount() - 1;
    }

    void refreshButtons() {
        progress.setProgress(pager.getCurrentItem() + 1);
        if (isLastPage()) {
            nextDoneButton.setText(StringResources.menu_done);
            nextDoneButton.setEnabled(complete);
        } else {
            nextDoneButton.setText(StringResources.onboarding_next_button);
            nextDoneButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.button_onboarding_skip) {
            skip();
        } else if (isLastPage()) {
            finishWithRegistration();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Skipping a tour opened from the menu also hides the menu's tour item from then on.
     */
    void skip() {
        if (launchedFromMenu) {
            SharedPreferences.Editor ed = MyApplication.appConfig.getPreferences().edit();
            ed.putBoolean("never_show_onboarding_reminder", true);
            ed.apply();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The service stores the details and registers them once.
     */
    void finishWithRegistration() {
        if (Flags.enabled) {
            Log.i(LOG_TAG, "Onboarding complete, registering.");
        }
        RegistrationService.start(this, email, forename, surname, emailUpdates);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        refreshButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Creates an OnboardingFragment for each page layout.
     */
    static class PagesAdapter extends FragmentPagerAdapter {
        final int[] pages;

        PagesAdapter(FragmentManager fm, int[] pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return OnboardingFragment.newInstance(pages[position]);
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
