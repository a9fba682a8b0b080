// Stand-in for androidplot's XLayoutStyle: how a widget's x position is measured.
package com.androidplot.ui;

public enum XLayoutStyle {
    ABSOLUTE_FROM_LEFT
}
