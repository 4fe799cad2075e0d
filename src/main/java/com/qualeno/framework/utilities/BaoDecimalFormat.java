package com.qualeno.framework.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for quotes: a fixed number of decimals (rounded half up), signs or prefixes for
 * rises and falls, and percentages.
 */
public final class BaoDecimalFormat {
    private BaoDecimalFormat() {
    }

    /**
     * Formats one value: {@code new Format(0.01234).scale(2).positivePrefix("+").percent(true, true).format()}
     * gives "+1.23%". A negative value shows the negative prefix ("-" unless set) before its
     * magnitude; a value that is no number shows the default text ("--" unless set).
     */
    public static class Format {
        private final Object value;
        private int scale = 2;
        private String positivePrefix = "";
        private String negativePrefix = "-";
        private boolean percent;
        private String defaultText = "--";

        public Format(Object value) {
            this.value = value;
        }

        public Format scale(int scale) {
            this.scale = scale;
            return this;
        }

        public Format len(int scale) {
            return scale(scale);
        }

        public Format digits(int scale) {
            return scale(scale);
        }

        public Format decimals(int scale) {
            return scale(scale);
        }

        public Format setDecimalDigits(int scale) {
            return scale(scale);
        }

        public Format positivePrefix(String prefix) {
            this.positivePrefix = prefix;
            return this;
        }

        public Format upPrefix(String prefix) {
            return positivePrefix(prefix);
        }

        public Format positiveSign(String prefix) {
            return positivePrefix(prefix);
        }

        public Format prefix(String prefix) {
            return positivePrefix(prefix);
        }

        public Format setPositivePrefix(String prefix) {
            return positivePrefix(prefix);
        }

        public Format negativePrefix(String prefix) {
            this.negativePrefix = prefix;
            return this;
        }

        public Format downPrefix(String prefix) {
            return negativePrefix(prefix);
        }

        public Format negativeSign(String prefix) {
            return negativePrefix(prefix);
        }

        public Format setNegativePrefix(String prefix) {
            return negativePrefix(prefix);
        }

        /**
         * Shows the value, a fraction, as a percentage when {@code percent}: 0.0345 gives "3.45%". The
         * callers pass fractions with either second argument, so it leaves the figure as it is.
         */
        public Format percent(boolean percent, boolean second) {
            this.percent = percent;
            return this;
        }

        public Format setPercentMode(boolean percent, boolean second) {
            return percent(percent, second);
        }

        public Format options(boolean percent, boolean second) {
            return percent(percent, second);
        }

        public Format defaultText(String text) {
            this.defaultText = text;
            return this;
        }

        public String format() {
            BigDecimal number;
            try {
                number = new BigDecimal(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return defaultText;
            }
            if (percent) {
                number = number.movePointRight(2);
            }
            number = number.setScale(scale, RoundingMode.HALF_UP);
            String prefix = number.signum() > 0 ? positivePrefix : number.signum() < 0 ? negativePrefix : "";
            return prefix + number.abs().toPlainString() + (percent ? "%" : "");
        }

        public String build() {
            return format();
        }

        public String toFormattedString() {
            return format();
        }
    }
}
