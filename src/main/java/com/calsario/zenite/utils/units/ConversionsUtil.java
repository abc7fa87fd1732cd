package com.calsario.zenite.utils.units;

/**
 * The units the app offers and the conversions between them. Distance units come first, in the
 * order of the settings screen (0..4), then the area units, also in that order (5..11).
 */
public class ConversionsUtil {

    public static final MeasureUnit METERS = new MeasureUnit(0, "m", 1.0);
    public static final MeasureUnit KILOMETERS = new MeasureUnit(1, "km", 1000.0);
    public static final MeasureUnit FEET = new MeasureUnit(2, "ft", 0.3048);
    public static final MeasureUnit YARDS = new MeasureUnit(3, "yd", 0.9144);
    public static final MeasureUnit MILES = new MeasureUnit(4, "mi", 1609.344);

    public static final MeasureUnit HECTARES = new MeasureUnit(5, "ha", 10000.0);
    public static final MeasureUnit ACRES = new MeasureUnit(6, "ac", 4046.8564224);
    public static final MeasureUnit SQUARE_METERS = new MeasureUnit(7, "m\u00b2", 1.0);
    public static final MeasureUnit SQUARE_KILOMETERS = new MeasureUnit(8, "km\u00b2", 1000000.0);
    public static final MeasureUnit SQUARE_FEET = new MeasureUnit(9, "ft\u00b2", 0.09290304);
    public static final MeasureUnit SQUARE_YARDS = new MeasureUnit(10, "yd\u00b2", 0.83612736);
    public static final MeasureUnit SQUARE_MILES = new MeasureUnit(11, "mi\u00b2", 2589988.110336);

    /**
     * A count of items, e.g. soil samples.
     */
    public static final MeasureUnit UNITS = new MeasureUnit(12, "units", 1.0);

    /**
     * Indexed by MeasureUnit.id.
     */
    public static final MeasureUnit[] unitsArray = new MeasureUnit[]{
            METERS, KILOMETERS, FEET, YARDS, MILES,
            HECTARES, ACRES, SQUARE_METERS, SQUARE_KILOMETERS, SQUARE_FEET, SQUARE_YARDS, SQUARE_MILES,
            UNITS};

    /**
     * Converts value from one unit to another of the same type (distance, area or amount).
     */
    public static double convertUnits(double value, MeasureUnit from, MeasureUnit to) {
        if (from == to) {
            return value;
        }
        return value * from.factor / to.factor;
    }

    /**
     * Converts an amount per area: value amountFrom per areaFrom becomes amountTo per areaTo.
     * For example 1 sample per acre is about 2.471 samples per hectare.
     */
    public static double convertWeightInArea(double value, MeasureUnit amountFrom, MeasureUnit areaFrom, MeasureUnit amountTo, MeasureUnit areaTo) {
        double amount = convertUnits(value, amountFrom, amountTo);
        // amount per areaFrom equals amount * (areaTo / areaFrom) per areaTo.
        return convertUnits(amount, areaTo, areaFrom);
    }
}
