/*
 * Fills an about screen. After the layout is inflated and the action bar is set up, onCreate waits
 * on MyApplication.AppConfig. findViews then binds the text views, and populateViews fills or
 * hides them using that config and a string resource. findViews must run before populateViews,
 * because populateViews uses the fields it sets.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanraren.buschecker.MyApplication;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

public class AboutActivity extends AppCompatActivity {

    TextView appBlurb;
    TextView appVersion;
    TextView appBeta;
    TextView adSupported;


    void findViews() {
        appBlurb = (TextView) findViewById(ViewIds.about_appbblurb);
        // Lets links inside the blurb text respond to taps; without it they are shown but do
        // nothing.
        appBlurb.setMovementMethod(LinkMovementMethod.getInstance());
        appVersion = (TextView) findViewById(ViewIds.about_appversion);
        appBeta = (TextView) findViewById(ViewIds.about_appbeta);
        adSupported = (TextView) findViewById(ViewIds.about_ad_supported);
    }

    void populateViews() {
        appVersion.setText(MyApplication.AppConfig.getVersionNameFriendly(true));
        String betaDescription = MyApplication.AppConfig.getProductDescription();
        // A null description hides the beta line rather than leaving it blank.
        if (betaDescription != null) {
            appBeta.setText(betaDescription);
        } else {
            appBeta.setVisibility(View.GONE);
        }

        adSupported.setVisibility(MyApplication.AppConfig.getShouldShowAdverts() ? View.VISIBLE : View.GONE);

        String appAuthor = getResources().getString(StringResources.about_author);
        // An empty author string hides the whole author view.
        if (appAuthor.isEmpty()) {
            findViewById(ViewIds.about_appauthor).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.aboutactivity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Runs before populateViews, so each AppConfig value it reads is requested only after this
        // returns.
        MyApplication.AppConfig.blockUntilInitialized();

        findViews();

        populateViews();
    }
}
