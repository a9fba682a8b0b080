// Stand-in for androidplot's SizeLayoutType: a widget dimension in pixels or as a fraction of the plot.
package com.androidplot.ui;

public enum SizeLayoutType {
    ABSOLUTE, RELATIVE
}
