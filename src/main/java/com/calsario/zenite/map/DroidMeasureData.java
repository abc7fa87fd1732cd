/*
 * Plain holder with a setter and getter for each of these fields: a measure's name, map type,
 * measure type, zoom level, units, unit type and perimeter. Unlike DroidCommonData it has no id or
 * points. The fields are package-private, so code in this package can also read them directly.
 */
package com.calsario.zenite.map;

public class DroidMeasureData {

    String measurename;

    int maptype;

    int measuretype;

    /**
     * Zoom level and perimeter are kept as text, so callers convert them to numbers themselves.
     */
    String zoomlevel;

    String units;

    String unittype;

    String perimeter;

    public void setMeasurename(String measurename) {
        this.measurename = measurename;
    }

    public String getMeasurename() {
        return measurename;
    }

    public void setMaptype(int maptype) {
        this.maptype = maptype;
    }

    public int getMaptype() {
        return maptype;
    }

    public void setMeasuretype(int measuretype) {
        this.measuretype = measuretype;
    }

    public int getMeasuretype() {
        return measuretype;
    }

    public void setZoomlevel(String zoomlevel) {
        this.zoomlevel = zoomlevel;
    }

    public String getZoomlevel() {
        return zoomlevel;
    }

    public void setUnittype(String unittype) {
        this.unittype = unittype;
    }

    public String getUnittype() {
        return unittype;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getUnits() {
        return units;
    }

    public void setPerimeter(String perimeter) {
        this.perimeter = perimeter;
    }

    public String getPerimeter() {
        return perimeter;
    }

}
