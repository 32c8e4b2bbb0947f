package com.lanraren.buschecker.helpers;

/**
 * Helper class for comparing Doubles within an absolute
 * tolerance rather than by exact equality.
 */
public class DoubleComparator {

    /**
     * Compare to see if values are eqauls.
     * @param value1 The value to be compared to.
     * @param value2 The value to compare against
     * @return True if, the difference between the two values is less than or equal to ABSOLUTE_DIFF.
     */
    public static boolean approxEquals(double value1, double value2){
        // Uses the default absolute tolerance of 0.000001, so 1.0 and 1.0000009 compare equal but
        // 1.0 and 1.000002 do not.
        return approxEquals(value1,value2,ABSOLUTE_DIFF);
    }

    /**
     * The tolerance is absolute, not relative, and inclusive: a difference exactly equal to
     * absoluteDifference counts as equal.
     */
    public static boolean approxEquals(double value1, double value2, double absoluteDifference){
        if ( Math.abs(value1 - value2) <= absoluteDifference){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Default scale for double equality comparison.
     */
    private static final double ABSOLUTE_DIFF = 0.000001;
}
