package com.calsario.zenite.utils.units;

/**
 * A unit of distance, area or amount. id is its position in ConversionsUtil.unitsArray, and
 * toString gives its symbol.
 */
public class MeasureUnit {

    public final int id;
    public final String symbol;

    /**
     * Size of one of this unit in the base unit of its type: meters, square meters or single
     * items.
     */
    public final double factor;

    public MeasureUnit(int id, String symbol, double factor) {
        this.id = id;
        this.symbol = symbol;
        this.factor = factor;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
