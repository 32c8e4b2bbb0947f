/*
 * Shows an agency or route logo in an ImageView, loading it by URL with memory and disk caching
 * and, for the circular format, a round crop. Every entry point goes through loadLogoWithFallback,
 * which tags the view with the URL. On an empty URL or a failed load, it passes the views to a
 * FallbackBinder, and the factory methods build binders for initials, a line name or a tinted
 * vehicle icon. Without a binder, the logo view simply becomes invisible.
 */
package com.lanraren.buschecker.adverts;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.datamodel.v3.AgencyReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.res.ViewIds;

/**
 * Loads agency and route logos through Universal Image Loader; a binder puts a stand-in (initials,
 * line name or vehicle icon) in place when there is no logo or it fails to load.
 */
public class LogoLoader {
    /**
     * CIRCULAR crops the bitmap to a circle; LONG shows it as loaded.
     */
    public enum LogoFormat { CIRCULAR, LONG }

    /** Fills the logo view or its text view with a stand-in for the missing logo. */
    public interface FallbackBinder {
        void bind(ImageView logoView, TextView fallbackView);
    }

    /**
     * There is no fallback text view and no binder, so a missing logo only hides the view.
     */
    public static void loadLogo(ImageView logoView, String url, LogoFormat format) {
        loadLogoWithFallback(logoView, null, url, format, null);
    }

    /**
     * With a binder only, binders get a null fallback view and must handle it.
     */
    public static void loadLogoWithCallback(ImageView logoView, String url, LogoFormat format, FallbackBinder binder) {
        loadLogoWithFallback(logoView, null, url, format, binder);
    }

    /**
     * The URL is kept as the view's tag, so a load that finishes after the row was recycled for
     * another logo is ignored.
     */
    public static void loadLogoWithFallback(final ImageView logoView, final TextView fallbackView, final String url, LogoFormat format, final FallbackBinder binder) {
        logoView.setTag(url);
        // An empty or null URL skips the loader entirely; the tag is set first even then, so a
        // pending load for the old URL is ignored.
        if (TextUtils.isEmpty(url)) {
            showFallback(logoView, fallbackView, binder);
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (format == LogoFormat.CIRCULAR) {
            options.displayer(new CircleBitmapDisplayer());
        }
        ImageLoader.getInstance().displayImage(url, logoView, options.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On success the logo is shown and the text fallback hidden, which undoes a
                // fallback left from an earlier use of the row.
                if (url.equals(logoView.getTag())) {
                    logoView.setVisibility(View.VISIBLE);
                    if (fallbackView != null) {
                        fallbackView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (url.equals(logoView.getTag())) {
                    showFallback(logoView, fallbackView, binder);
                }
            }
        });
    }

    /**
     * Without a binder the view keeps its space in the layout but shows nothing, because INVISIBLE
     * does not remove it.
     */
    static void showFallback(ImageView logoView, TextView fallbackView, FallbackBinder binder) {
        if (binder != null) {
            binder.bind(logoView, fallbackView);
        } else {
            logoView.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the circular stand-in of a row that shows no agency. */
    public static void hideFallbackIcon(View row) {
        // A row without this view is left unchanged.
        View fallback = row.findViewById(ViewIds.circular_fallback_icon);
        if (fallback != null) {
            fallback.setVisibility(View.GONE);
        }
    }

    /** The agency's initials in the circular text view. */
    public static FallbackBinder createAgencyFallbackIcon(final AgencyReference agency) {
        return new FallbackBinder() {
            @Override
            public void bind(ImageView logoView, TextView fallbackView) {
                // INVISIBLE keeps the logo's space in the layout.
                logoView.setVisibility(View.INVISIBLE);
                if (fallbackView != null) {
                    String initials = "";
                    if (agency.displayName != null) {
                        // This takes up to two initials from the first two words, upper-cased; for
                        // example, "north east buses" gives NE, a single word gives one letter,
                        // and a null or blank name gives an empty label.
                        for (String word : agency.displayName.trim().split("\\s+")) {
                            if (word.length() > 0 && initials.length() < 2) {
                                initials += Character.toUpperCase(word.charAt(0));
                            }
                        }
                    }
                    fallbackView.setText(initials);
                    fallbackView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /** The route's line name beside the missing logo. */
    public static FallbackBinder createRouteInfoBinder(final TransitRouteInfo routeInfo) {
        return new FallbackBinder() {
            @Override
            public void bind(ImageView logoView, TextView fallbackView) {
                // GONE lets the line name take the logo's space; a null routeInfo leaves the
                // fallback view as it was.
                logoView.setVisibility(View.GONE);
                if (fallbackView != null && routeInfo != null) {
                    fallbackView.setText(routeInfo.lineName);
                    fallbackView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /** The vehicle type's icon, tinted white as the slider shows it, in the logo view. */
    public static FallbackBinder createVehicleIconBinder(final VehicleTypes vehicleType) {
        return new FallbackBinder() {
            @Override
            public void bind(ImageView logoView, TextView fallbackView) {
                Drawable icon = vehicleType.getLargeIcon(logoView.getContext());
                if (icon != null) {
                    // SRC_IN with opaque white keeps the icon's shape and alpha but replaces its
                    // colours.
                    icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                    logoView.setImageDrawable(icon);
                    logoView.setVisibility(View.VISIBLE);
                } else {
                    // When the type has no icon, the logo view is hidden, and this binder never
                    // touches the fallback text view.
                    logoView.setVisibility(View.GONE);
                }
            }
        };
    }
}
