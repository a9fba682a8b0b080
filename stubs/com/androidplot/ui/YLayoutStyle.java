// Stand-in for androidplot's YLayoutStyle: how a widget's y position is measured.
package com.androidplot.ui;

public enum YLayoutStyle {
    ABSOLUTE_FROM_TOP
}
