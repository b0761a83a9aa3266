package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class attr {
        public static final int borderAlpha = 2130903100;
        public static final int borderColor = 2130903101;
        public static final int borderLength = 2130903102;
        public static final int borderWidth = 2130903103;
        public static final int cornerRadius = 2130903171;
        public static final int finderOffset = 2130903216;
        public static final int laserColor = 2130903260;
        public static final int laserEnabled = 2130903261;
        public static final int maskColor = 2130903330;
        public static final int roundedCorner = 2130903380;
        public static final int shouldScaleToFill = 2130903389;
        public static final int squaredFinder = 2130903401;
    }

    public static final class color {
        public static final int viewfinder_border = 2131034251;
        public static final int viewfinder_laser = 2131034252;
        public static final int viewfinder_mask = 2131034253;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131296268;
        public static final int viewfinder_border_width = 2131296269;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = { 2130903100, 2130903101, 2130903102, 2130903103, 2130903171, 2130903216, 2130903260, 2130903261, 2130903330, 2130903380, 2130903389, 2130903401 };
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
