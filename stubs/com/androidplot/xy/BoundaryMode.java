// Stand-in for androidplot's BoundaryMode: FIXED keeps an axis exactly between the given values.
package com.androidplot.xy;

public enum BoundaryMode {
    FIXED
}
