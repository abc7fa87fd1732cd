/*
 * Converts square meters or meters to other units, either by multiplying by a fixed factor or by
 * dividing by a power of ten. Every method is a stateless one-liner.
 */
package com.calsario.zenite.map;

public class Mathematics {

    public static double getMeter2toAcer(double area) {
        return 0.00024711000151000917 * area;
    }

    public static double getMeter2toFeet2(double area) {
        return 10.763999938964844 * area;
    }

    public static double getMeter2toHacter(double area) {
        // 25000 m² gives 2.5.
        return area/10000;
    }

    public static double getMeter2toKiloMeter2(double area) {
        // 1000*1000 is the int 1000000, well within range, so 2,500,000 gives 2.5.
        return area/(1000*1000);
    }

    public static double getMeter2toMile2(double area) {
        return 3.86102159e-7 * area;
    }

    public static double getMeter2toYard2(double area) {
        return 1.1959999799728394 * area;
    }

    public static double getMetertoFeet(double distance) {
        return 3.2808001041412354 * distance;
    }

    public static double getMetertoKm(double distance) {
        // 1500 m gives 1.5.
        return distance/1000;
    }

    public static double getMetertoMile(double distance) {
        return 0.0006213699816726148 * distance;
    }

    public static double getMetertoYard(double distance) {
        return 1.0936000347137451 * distance;
    }

}
