// Stand-in for material-intro's SimpleSlide: one intro page (title, description, image, colours) and its Builder.
package com.heinrichreimersoftware.materialintro.slide;

public class SimpleSlide {

    public final int title, description, image, background, backgroundDark;

    private SimpleSlide(Builder b) {
        title = b.title;
        description = b.description;
        image = b.image;
        background = b.background;
        backgroundDark = b.backgroundDark;
    }

    public static class Builder {
        private int title, description, image, background, backgroundDark;

        public Builder title(int res) { title = res; return this; }

        public Builder description(int res) { description = res; return this; }

        public Builder image(int res) { image = res; return this; }

        public Builder background(int res) { background = res; return this; }

        public Builder backgroundDark(int res) { backgroundDark = res; return this; }

        public SimpleSlide build() { return new SimpleSlide(this); }
    }
}
