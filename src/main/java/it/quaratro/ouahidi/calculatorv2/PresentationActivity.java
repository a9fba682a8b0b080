/*
 * Builds the app's first-run introduction as six slides, shown in the order the addSlide calls
 * run. Each slide takes a title, a description, an image and two background colors from resources.
 * All slides but the last use one color for both backgrounds.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class PresentationActivity extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The opening slide uses the app name as its title.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.app_name)
                .description(R.string.intro_first_page)
                .image(R.drawable.yassin_icon)
                .background(R.color.light_first)
                .backgroundDark(R.color.light_first)
                .build());
        // Shares its title and description resources with the fifth slide; only the picture and
        // the color differ.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.theme)
                .description(R.string.intro_third_page)
                .image(R.drawable.classic_calc)
                .background(R.color.light_blue)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.history)
                .description(R.string.intro_fourth_page)
                .image(R.drawable.history_general)
                .background(R.color.colorPrimaryDarkMaterial)
                .backgroundDark(R.color.colorPrimaryDarkMaterial)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.plot)
                .description(R.string.intro_fifth_page)
                .image(R.drawable.dark_plot)
                .background(R.color.immission)
                .backgroundDark(R.color.immission)
                .build());

        // Same text resources as the second slide, paired with a different image and, unlike every
        // other slide, separate light and dark background colors.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.theme)
                .description(R.string.intro_third_page)
                .image(R.drawable.light_plot)
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .build());
        // Last slide; adding or reordering slides means adding or moving these addSlide calls.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.keyboard)
                .description(R.string.intro_seventh_page)
                .image(R.drawable.keyboard)
                .background(R.color.secondaryPadColorMaterial)
                .backgroundDark(R.color.secondaryPadColorMaterial)
                .build());



    }


}
