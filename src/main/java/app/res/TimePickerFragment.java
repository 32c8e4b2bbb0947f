/*
 * Each int[] is the attribute set passed to obtainStyledAttributes, and each int beside it is an
 * index into the TypedArray that call returns, not an attribute id.
 */
package app.res;

/**
 * Styleable attributes of the app's custom views (the widgets read them under this name), as
 * aliases of the arrays and indices aapt writes in R.styleable.
 */
public final class TimePickerFragment {
    /**
     * PlacePointEnhancedIcon reads a drawable and a shadow offset through these two indices.
     */
    public static final int[] PlacePointEnhancedIcon = R.styleable.PlacePointEnhancedIcon;
    public static final int PlacePointEnhancedIcon_placePointDrawable = R.styleable.PlacePointEnhancedIcon_placePointDrawable;
    public static final int PlacePointEnhancedIcon_placePointShadowOffset = R.styleable.PlacePointEnhancedIcon_placePointShadowOffset;
    /**
     * An index matches only its own array; for example, PlacePointTypeIndicatorView_circleColor is
     * valid only on a TypedArray obtained with PlacePointTypeIndicatorView.
     */
    public static final int[] PlacePointTypeIndicatorView = R.styleable.PlacePointTypeIndicatorView;
    public static final int PlacePointTypeIndicatorView_circleColor = R.styleable.PlacePointTypeIndicatorView_circleColor;
    public static final int PlacePointTypeIndicatorView_overlayDrawable = R.styleable.PlacePointTypeIndicatorView_overlayDrawable;
    public static final int PlacePointTypeIndicatorView_overlayFillPercent = R.styleable.PlacePointTypeIndicatorView_overlayFillPercent;
    /**
     * The bubble has three attributes: left and right arrow offsets and the side the arrow sits
     * on.
     */
    public static final int[] TextBubbleWithArrowView = R.styleable.TextBubbleWithArrowView;
    public static final int TextBubbleWithArrowView_arrowLeftOffset = R.styleable.TextBubbleWithArrowView_arrowLeftOffset;
    public static final int TextBubbleWithArrowView_arrowRightOffset = R.styleable.TextBubbleWithArrowView_arrowRightOffset;
    public static final int TextBubbleWithArrowView_arrowSide = R.styleable.TextBubbleWithArrowView_arrowSide;
    /**
     * As with any obtainStyledAttributes result, the TypedArray is recycled after dashed and
     * lineColor are read.
     */
    public static final int[] VerticalTravelLine = R.styleable.VerticalTravelLine;
    public static final int VerticalTravelLine_dashed = R.styleable.VerticalTravelLine_dashed;
    public static final int VerticalTravelLine_lineColor = R.styleable.VerticalTravelLine_lineColor;
}
