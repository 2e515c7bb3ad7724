package com.am.substrate;

public class Substrate {

    public enum VPosition {
        TOP, CENTER, BOTTOM;

        /**
         * "top" and "center", case ignored; anything else, null included, is BOTTOM.
         */
        public static VPosition detectPosition(String position) {
            if (TOP.name().equalsIgnoreCase(position)) return TOP;
            if (CENTER.name().equalsIgnoreCase(position)) return CENTER;
            // Unlike valueOf, this never throws: "left", "" and null all give BOTTOM.
            return BOTTOM;
        }
    }
}
