/*
 * Shows one page of a house ad. It inflates a layout, fills text, colours and image from a
 * FATHouseAdPageDefinition, and fades the page in and out with alpha animations whose lengths come
 * from that definition. The page starts fully transparent and stays that way until transitionIn is
 * called. The end of a fade-in, the end of a fade-out and taps on the covering button are each
 * forwarded to the one subscriber, which is how FATHouseAdView learns when to record, remove or
 * react to a page.
 */
package com.lanraren.advertising.house;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.device.ScreenUtils;

import com.lanraren.android.widgets.FixedLineTextView;

public class FATHouseAdPageView
        extends RelativeLayout {

    //Custom event subscribers
    public FATHouseAdPageViewListener subscriber = null;

    //Data vars
    FATHouseAdPageDefinition definition = null;
    long startTime;

    //UI Vars
    ViewGroup adRootView = null;
    FixedLineTextView lblMainText = null;
    FixedLineTextView lblSubText = null;
    ImageView ivImage = null;
    ImageButton btnSurface = null;
    private GestureDetectorCompat mDetector;


    /**
     * Builds the whole UI at once, so pageDefinition must be non-null;
     * populateUIFromPageDefinition reads it directly.
     */
    public FATHouseAdPageView(Context context, FATHouseAdPageDefinition pageDefinition) {
        super(context);

        startTime = 0;
        definition = pageDefinition;
        createUI(context);
    }

    /**
     * Inflation constructor: it sets no definition and builds no UI, so the animation methods need
     * a view made by the other constructor.
     */
    public FATHouseAdPageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        startTime = 0;
    }

    void createUI(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fathouseadpageview, this, true);

        adRootView = (ViewGroup) v.findViewById(R.id.fathouseadview_rootView);
        lblMainText = (FixedLineTextView) v.findViewById(R.id.fathouseadview_maintext);
        lblSubText = (FixedLineTextView) v.findViewById(R.id.fathouseadview_subtext);
        ivImage = (ImageView) v.findViewById(R.id.fathouseadview_imageView);
        btnSurface = (ImageButton) v.findViewById(R.id.fathouseadview_btnSurface);

        // Taps reach the page through btnSurface, which forwards them to OnWasTapped.
        btnSurface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FATHouseAdPageView.this.OnWasTapped();
            }
        });



        //Set the params of this container view
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams rootadparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // This view and the inflated root both fill their parent, so pages stacked in the same
        // frame cover each other exactly while one fades over another.
        adRootView.setLayoutParams(rootadparams);

        populateUIFromPageDefinition();

        // Alpha is set to 0 last, so a newly built page is invisible until its fade-in starts.
        preTransitionIn();
    }

    void populateUIFromPageDefinition() {

        // When parseColor returns null, that colour is not applied and the layout's own colour
        // stays in place.
        Integer bgParsed = ScreenUtils.parseColor(definition.backgroundColor);
        if (bgParsed != null) { adRootView.setBackgroundColor(bgParsed); }

        Integer mainTextParsed = ScreenUtils.parseColor(definition.mainTextColor);
        if (mainTextParsed != null) { lblMainText.setTextColor(mainTextParsed); }

        Integer subTextParsed = ScreenUtils.parseColor(definition.subTextColor);
        if (subTextParsed != null) { lblSubText.setTextColor(subTextParsed); }

        lblMainText.setText(definition.mainText);
        lblSubText.setText(definition.subText);

        ivImage.setImageResource(definition.imageResourceID);
    }

    void preTransitionIn() {
        adRootView.setAlpha(0f);
    }

    public void transitionIn() {
        //In case of previous animation making it disappear/change
        adRootView.setAlpha(1f);

        // AlphaAnimation changes only how the view is drawn, not its alpha property. The alpha of
        // 1 set above is what keeps the page visible after the 0→1 animation ends.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        // With the default definition this fade lasts 1200 ms, and then onAnimationEnd reports the
        // page as transitioned in.
        anim.setDuration(definition.transitionInMS);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                FATHouseAdPageView.this.OnDidTransitionIn();
            }
        });

        adRootView.startAnimation(anim);
    }

    /**
     * Leaves the alpha property at 1, so once this fade ends the view would draw fully again. The
     * subscriber's transition-out callback is where the page is taken away.
     */
    public void transitionOut() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(definition.transitionOutMS);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                FATHouseAdPageView.this.OnDidTransitionOut();
            }
        });

        adRootView.startAnimation(anim);
    }

    /**
     * Each callback does nothing when no subscriber is set, so events are dropped rather than
     * queued.
     */
    void OnDidTransitionIn() {
        if (subscriber != null) {
            subscriber.pageDidTransitionIn(this);
        }
    }

    void OnDidTransitionOut() {
        if (subscriber != null) {
            subscriber.pageDidTransitionOut(this);
        }
    }

    void OnWasTapped() {
        if (subscriber != null) {
            subscriber.pageWasTapped(this);
        }
    }
}
