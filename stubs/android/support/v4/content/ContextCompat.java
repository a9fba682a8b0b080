// Stand-in for the Android support library's ContextCompat: the Context's own colour and drawable look-ups.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    /**
     * Calls Context.getColor, added in API 23; the library falls back to Resources below that.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
