/*
 * Holds one sample point as seven strings (measureid, latitude, longitude, polyname, pointsample,
 * time, sampleno) with a getter and setter for each. No value is parsed or checked.
 */
package com.calsario.zenite.Model;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written whole through Java serialization, for example as an
 * Intent extra.
 */
public class SamplePointModel implements Serializable {

    String measureid ;
    String latitude ;
    String longitude ;
    String polyname ;
    String pointsample ;
    String time ;
    String sampleno ;

    /**
     * Leaves every field null until the setters fill them.
     */
    public SamplePointModel(){

    }

    /**
     * Takes the values in field order and stores them unchanged, so a latitude of "12.5" stays
     * text.
     */
    public SamplePointModel ( String measureid  , String latitude  , String longitude  , String polyname  , String pointsample  , String time  , String sampleno) {
        this.measureid = measureid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.polyname = polyname;
        this.pointsample = pointsample;
        this.time = time;
        this.sampleno = sampleno;
    }

    public String getMeasureid() {
        return measureid;
    }

    public void setMeasureid(String measureid) {
        this.measureid = measureid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPolyname() {
        return polyname;
    }

    public void setPolyname(String polyname) {
        this.polyname = polyname;
    }

    public String getPointsample() {
        return pointsample;
    }

    public void setPointsample(String pointsample) {
        this.pointsample = pointsample;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSampleno() {
        return sampleno;
    }

    public void setSampleno(String sampleno) {
        this.sampleno = sampleno;
    }
}
