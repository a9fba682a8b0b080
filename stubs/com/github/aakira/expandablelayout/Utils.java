// Stand-in for ExpandableLayout's Utils: interpolators chosen by number.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.*;

public class Utils {
    public static TimeInterpolator createInterpolator(int type) {
        switch (type) {
            case 1: return new AccelerateInterpolator();
            case 2: return new AnticipateInterpolator();
            case 3: return new AnticipateOvershootInterpolator();
            case 4: return new BounceInterpolator();
            case 5: return new DecelerateInterpolator();
            case 6: return new PathInterpolator(0.4f, 0f, 1f, 1f);
            case 7: return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
            case 8: return new LinearInterpolator();
            case 9: return new PathInterpolator(0f, 0f, 0.2f, 1f);
            case 10: return new OvershootInterpolator();
            default: return new AccelerateDecelerateInterpolator();
        }
    }
}
