package com.facebook.fresco.libheif;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131820594;

        private string() {
        }
    }

}
