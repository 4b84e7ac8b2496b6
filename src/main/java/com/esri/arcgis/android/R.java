package com.esri.arcgis.android;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131361825;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131427333;

        private style() {}
    }
}
