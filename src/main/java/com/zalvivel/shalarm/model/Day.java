/*
 * Plain mutable holder of a date as three public ints, with no range checks.
 */
package com.zalvivel.shalarm.model;

public class Day {

    public int day;
    public int month;
    public int year;

    @Override
    public String toString() {
        return "Day{" +
                "day=" + day +
                ", month=" + month +
                ", year=" + year +
                '}';
    }

}
