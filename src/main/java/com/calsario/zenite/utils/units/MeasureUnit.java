package com.calsario.zenite.utils.units;

/**
 * A unit of distance, area or amount. id is its position in ConversionsUtil.unitsArray, and
 * toString gives its symbol.
 */
public class MeasureUnit {

    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_AREA = 1;
    public static final int TYPE_AMOUNT = 2;

    public final int id;
    public final String symbol;
    public final int type;

    /**
     * Size of one of this unit in the base unit of its type: meters, square meters or single
     * items.
     */
    public final double factor;

    public MeasureUnit(int id, String symbol, int type, double factor) {
        this.id = id;
        this.symbol = symbol;
        this.type = type;
        this.factor = factor;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
