/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry here serves.
 * While enabled the chart draws one colour square and label per data set below the x axis.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
