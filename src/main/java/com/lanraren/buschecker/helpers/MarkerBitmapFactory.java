/*
 * Draws map marker bitmaps. Each is a disc whose outer ring takes the vehicle type's colour (Walk
 * when none is given) around an inner disc in the theme complement, overlaid with either up to two
 * stop letters or an icon tinted in that complement. The public getters pick the variant and the
 * private helpers compose it: createVehicleIcon supplies the base disc, and overlayTinted scales
 * the icon into a shared rectangle. Three static caches outlive instances: icons per vehicle type,
 * pins per colour, and the icon rectangle, which is computed from the first context only. Cached
 * bitmaps are handed out as the same instance every time.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.MessageSeverityResources;

import com.lanraren.buschecker.datamodel.v2.PlacePointTypes;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

import java.util.HashMap;
import java.util.Map;

 public class MarkerBitmapFactory {
        /**
         * Creates marker bitmaps for various use cases.
         * @param context Contextual information.
         */
        public MarkerBitmapFactory(Context context){
            // The context is used for resources by every instance method; the static caches are
            // not tied to it.
            this.context = context;
        }

        /**
         * Letters of one or two characters win: "AB" gives a letter icon, while "ABC", "" or null
         * fall through to the place-point icon, which can be null.
         */
        public Bitmap getStopIcon(VehicleTypes vehicleTypes, PlacePointTypes placeTypes, String letters){

            if (!TextUtils.isEmpty(letters) && letters.length() <= 2){
                return createStopLetterIcon(vehicleTypes,letters);
            }else{
                return createPlacePointIcon(vehicleTypes,placeTypes);
            }
        }

        /**
         * The first call builds the icon for a type and later calls return the cached bitmap.
         */
        public Bitmap getVehicleIcon(VehicleTypes vehicletypes){
            return getCachedVehicleIcon(vehicletypes);
        }

        /**
         * The base disc always takes Walk's colour, and the decoded resource is tinted and scaled
         * on top of it.
         */
        public Bitmap createResourceIcon(int resourceID){
            Bitmap blankBitmap = createVehicleIcon(VehicleTypes.Walk);
            Bitmap vehicleIcon = BitmapFactory.decodeResource(context.getResources(), resourceID);
            return overlayTinted(blankBitmap,vehicleIcon);
        }

        public Bitmap getPlacePointIcon(PlacePointTypes placeTypes){
            Bitmap blankBitmap = createVehicleIcon(VehicleTypes.Walk);
            // The place type supplies its own drawable id, resolved with the instance context.
            Bitmap vehicleIcon = BitmapFactory.decodeResource(context.getResources(), placeTypes.getResourceIdentifier(getContext()));
            return overlayTinted(blankBitmap,vehicleIcon);
        }

        /**
         * Creates an icon representing a location or stopping point on the Transmap
         * @param context Contexual information for retrieving bitmap resources.
         * @param color The color for the outer ring of the icon.  The inner circle uses the
         *              theme's complementary color.
         * @return The marker bitmap.
         */
        public Bitmap createJourneyStopMarker(Context context, int color){
            // These dimensions are whole pixels from getDimensionPixelSize, held as floats for
            // drawing.
            float outerRadius = resourceToPixels(DimensionResources.transitmap_journey_stopcall_marker_outer_radius);
            float innerRadius = resourceToPixels(DimensionResources.transitmap_journey_stopcall_marker_inner_radius);
            float padding     = resourceToPixels(DimensionResources.transitmap_journey_stopcall_marker_padding);
            // The side is the outer diameter plus padding on both sides: an outer radius of 10 and
            // padding of 2 give a 24 by 24 bitmap centred at 12,12.
            int mapIconWidth      =  (int)(outerRadius * 2 + (2 * padding));
            int mapIconHeight     =  mapIconWidth;
            Bitmap returnBitmap = Bitmap.createBitmap(mapIconWidth, mapIconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnBitmap);
            // Clears the new bitmap to fully transparent so only the circles show.
            canvas.drawARGB(0, 0, 0, 0);
            float x = outerRadius + padding;
            float y = x;
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // The outer circle is drawn first and the inner one over it, leaving a coloured ring
            // of width outerRadius minus innerRadius.
            canvas.drawCircle(x, y, outerRadius, paint);

            // This colour comes from the passed context's resources, while the dimensions above
            // use the instance context.
            paint.setColor(context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment));
            canvas.drawCircle(x, y, innerRadius, paint);
            return returnBitmap;
        }

        /**
         * Generates bitmap for creating map marker on transmap for the location of this stoppoint.
         * @param context Contextual information for retrieving bitmap resources.
         * @param color The fill color of the pin's circle.
         * @return The pin bitmap, cached per color.
         */
        public static Bitmap createPinBitmap(Context context, Integer color) {


            // A cache hit returns the very bitmap drawn earlier for this colour, so callers share
            // it and must not draw on it.
            if (pinCache.containsKey(color)) {
                return pinCache.get(color);
            }
            //Decoded bitmaps are not mutable by default, so we explicitly request a mutable
            //copy here that we can draw on.
            //We cache it per color to reuse across other stops.
            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            myOptions.inMutable = true;
            Bitmap borderBmp;
            borderBmp = BitmapFactory.decodeResource(context.getResources(), IdResources.marker_pin_blank, myOptions);
            Canvas canvas = new Canvas(borderBmp);
            // getDimension gives unrounded pixel values, unlike resourceToPixels used elsewhere in
            // this class.
            final float circle_x       = context.getResources().getDimension( DimensionResources.transitstop_marker_circle_x);
            final float circle_y       = context.getResources().getDimension( DimensionResources.transitstop_marker_circle_y);
            final float circle_radius  = context.getResources().getDimension( DimensionResources.transitstop_marker_circle_radius);
            Paint fill = new Paint();
            fill.setColor(color);
            fill.setStyle(Paint.Style.FILL);
            fill.setDither(true);
            canvas.drawCircle(circle_x, circle_y, circle_radius, fill);
            // The pin is stored under its colour so later calls skip the decode and the drawing;
            // entries are never removed.
            pinCache.put(color, borderBmp);
            return borderBmp;
        }

        public Context getContext(){
            return context;
        }

        /**
         * Rounds the dimension to whole pixels, so density-scaled fractions land on integers.
         */
        private float resourceToPixels(int resourceID){
            return context.getResources().getDimensionPixelSize(resourceID);
        }

        private Bitmap createStopLetterIcon(VehicleTypes vehicleTypes, String letters){
            Bitmap vehicleIcon = createVehicleIcon(vehicleTypes);
            // A new bitmap with the disc's size and config receives a copy of the disc, drawn at
            // the identity matrix, and then the text.
            Bitmap stopLetterIcon = Bitmap.createBitmap(vehicleIcon.getWidth(),vehicleIcon.getHeight(),vehicleIcon.getConfig());
            Canvas canvas = new Canvas(stopLetterIcon);
            canvas.drawBitmap(vehicleIcon,new Matrix(),null);
            if (!TextUtils.isEmpty(letters)) {
                Paint paint = new Paint();
                // The text is opaque white, bold and anti-aliased, sized from the stop indicator
                // dimension.
                paint.setARGB(255, 255, 255, 255);
                paint.setTextSize(resourceToPixels(DimensionResources.stopIndicatorTextSize));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                TextPaint textPaint = new TextPaint(paint);
                // save and restore bracket the padding translation, so the layout's origin sits at
                // the left and top padding only while it is drawn.
                canvas.save();
                canvas.translate(resourceToPixels(DimensionResources.transitstop_marker_letters_padding_left), resourceToPixels(DimensionResources.transitstop_marker_letters_padding_top));
                // StaticLayout centres the letters within the given width and wraps them if they
                // are wider; spacing 1.0 and 0 keep the default line height, and false leaves out
                // the font's extra padding.
                StaticLayout layout = new StaticLayout(letters, textPaint, (int) resourceToPixels(DimensionResources.transitstop_marker_letters_width), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                layout.draw(canvas);
                canvas.restore();
            }
            return stopLetterIcon;
        }

        private Bitmap createVehicleIcon(VehicleTypes vehicleTypes){
            // A null vehicle type falls back to Walk's colour.
            VehicleTypes determinedVehicleType = vehicleTypes == null ? VehicleTypes.Walk : vehicleTypes;
            return createJourneyStopMarker(context,determinedVehicleType.getColor(context));
        }

        /**
         * Shares vehicleCache with createPlacePointIcon, and both key it only by vehicle type, so
         * whatever is built first for a type is what both return afterwards.
         */
        private Bitmap getCachedVehicleIcon(VehicleTypes vehicleTypes){
            if (vehicleCache.containsKey(vehicleTypes))
                return vehicleCache.get(vehicleTypes);
            Bitmap blankBitmap = createVehicleIcon(vehicleTypes);
            Bitmap vehicleIcon = vehicleTypes.getBitmap(context,false);
            Bitmap vehicleBitmap = overlayTinted(blankBitmap,vehicleIcon);
            vehicleCache.put(vehicleTypes,vehicleBitmap);
            return vehicleBitmap;
        }

        /**
         * Returns null when the vehicle type is null, or when nothing is cached for it and the
         * place type is null. The place type is not part of the key, so a later call with another
         * place type gets the first bitmap.
         */
        private Bitmap createPlacePointIcon(VehicleTypes vehicleTypes, PlacePointTypes placeTypes){
            if (vehicleTypes != null){
                if (vehicleCache.containsKey(vehicleTypes))
                    return vehicleCache.get(vehicleTypes);
                if (placeTypes != null){
                    Bitmap blankBitmap = createVehicleIcon(vehicleTypes);
                    Bitmap placePoint = placeTypes.getBitmap(context);
                    Bitmap placeBitmap  = overlayTinted(blankBitmap,placePoint);
                    vehicleCache.put(vehicleTypes,placeBitmap);
                    return placeBitmap;
                }

            }
            return null;
        }

        private Bitmap overlayTinted(Bitmap bmp1, Bitmap bmp2) {
            // The output takes bmp1's size and config, and bmp2 is scaled into the marker
            // rectangle rather than drawn at its own size.
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            Paint paint=new Paint();
            paint.setDither(true);
            // Bitmap filtering smooths that scaling.
            paint.setFilterBitmap(true);
            // SRC_IN keeps bmp2's alpha but replaces its colours with the theme complement,
            // turning the icon into a one-colour silhouette.
            paint.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment), PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bmp2, null, getMarkerRect(context), paint);
            return bmOverlay;
        }

        private Context context;
        /**
         * Static, so shared by all instances for the life of the process; entries are never
         * removed.
         */
        private static Map<VehicleTypes, Bitmap> vehicleCache = new HashMap<VehicleTypes, Bitmap>();
        private static Map<Integer, Bitmap> pinCache = new HashMap<Integer, Bitmap>();

        /**
         * Filled on first use from that caller's context and reused whatever context later calls
         * pass.
         */
        private static RectF markerRect;

        private static RectF getMarkerRect(Context context){
            if (markerRect == null){
                // RectF takes left, top, right and bottom, so the four dimensions are the corners'
                // x and y in that order.
                markerRect = new RectF(
                        context.getResources().getDimension( DimensionResources.transitstop_marker_icon_top_left_x),
                        context.getResources().getDimension( DimensionResources.transitstop_marker_icon_top_left_y),
                        context.getResources().getDimension( DimensionResources.transitstop_marker_icon_bottom_right_x),
                        context.getResources().getDimension( DimensionResources.transitstop_marker_icon_bottom_right_y)
                        );
            }
            return markerRect;
        }
    }
