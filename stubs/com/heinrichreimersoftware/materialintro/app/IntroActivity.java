// Stand-in for material-intro's IntroActivity: shows the added slides one at a time, built in code, with
// SKIP (to the last slide) and NEXT buttons; DONE on the last slide finishes with RESULT_OK.
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides change only through the buttons and the back key; the library shows them in a pager that
 * can also be swiped.
 */
public class IntroActivity extends Activity {

    private final List<SimpleSlide> slides = new ArrayList<>();
    private int position;
    private LinearLayout root;
    private ImageView image;
    private TextView title, description;
    private Button skip, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (24 * dp);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        title = new TextView(this);
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad, 0, pad / 2);
        root.addView(title, -1, -2);
        description = new TextView(this);
        description.setTextSize(16);
        description.setTextColor(Color.WHITE);
        description.setGravity(Gravity.CENTER);
        root.addView(description, -1, -2);

        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(0, pad, 0, 0);
        skip = button("SKIP");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(slides.size() - 1);
            }
        });
        bar.addView(skip);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        next = button("NEXT");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < slides.size() - 1) {
                    show(position + 1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        bar.addView(next);
        root.addView(bar, -1, -2);
        setContentView(root);
    }

    private Button button(String text) {
        Button b = new Button(this);
        b.setId(View.generateViewId());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
        show(position);
    }

    private void show(int i) {
        position = i;
        SimpleSlide s = slides.get(i);
        root.setBackgroundColor(getColor(s.background));
        getWindow().setStatusBarColor(getColor(s.backgroundDark));
        image.setImageResource(s.image);
        title.setText(s.title);
        description.setText(s.description);
        boolean last = i == slides.size() - 1;
        skip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        next.setText(last ? "DONE" : "NEXT");
    }

    @Override
    public void onBackPressed() {
        if (position > 0) show(position - 1);
        else super.onBackPressed();
    }
}
