package lib.kingja.switchbutton;

public final class R {
    private R() {}
    public static final class attr {
        public static final int disableColor = 2130968872;
        public static final int selectedColor = 2130969424;
        public static final int selectedTab = 2130969425;
        public static final int strokeRadius = 2130969473;
        public static final int strokeWidth = 2130969474;
        public static final int switchTabs = 2130969489;
        public static final int textSize = 2130969552;
        public static final int typeface = 2130969630;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820586;

        private string() {
        }
    }

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#disableColor}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:disableColor
         */
        public static final int SwitchMultiButton_disableColor = 0;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#selectedColor}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:selectedColor
         */
        public static final int SwitchMultiButton_selectedColor = 1;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#selectedTab}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:selectedTab
         */
        public static final int SwitchMultiButton_selectedTab = 2;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#strokeRadius}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:strokeRadius
         */
        public static final int SwitchMultiButton_strokeRadius = 3;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#strokeWidth}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:strokeWidth
         */
        public static final int SwitchMultiButton_strokeWidth = 4;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#switchTabs}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:switchTabs
         */
        public static final int SwitchMultiButton_switchTabs = 5;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#textSize}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:textSize
         */
        public static final int SwitchMultiButton_textSize = 6;
        /**
         * <p>This symbol is the offset where the {@link lib.kingja.switchbutton.R.attr#typeface}
         * attribute's value can be found in the {@link #SwitchMultiButton} array.
         *
         * @attr name lib.kingja.switchbutton:typeface
         */
        public static final int SwitchMultiButton_typeface = 7;
        public static final int[] SwitchMultiButton = {
                0x7f040128, 0x7f040350, 0x7f040351, 0x7f040381, 0x7f040382,
                0x7f040391, 0x7f0403d0, 0x7f04041e
        };

        private styleable() {
        }
    }
}
