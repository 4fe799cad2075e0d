/*
 * Turns numeric strings and floats into display text, either with fixed decimals or with a 万 or 亿
 * unit suffix. The String overloads go through parseFloatSafe, so null or unparsable input is
 * shown as zero rather than failing.
 */
package com.qualeno.meepo.transaction.utils;

import java.text.DecimalFormat;

public class TransFormatUtil {

    public static String formatTwoDecimalStr(String str){
        float value = parseFloatSafe(str);
        return formatTwoDecimal(value);
    }

    public static String formatTwoDecimal(float value){
       // The pattern "#0.00" always keeps at least one integer digit and exactly two decimals; for
       // example, 3.14159 gives "3.14".
       return new DecimalFormat("#0.00").format(value);
    }

    public static String formatThreeDecimalStr(String str, int mostDecimalBy4Thousands ){
        float value = parseFloatSafe(str);
        return formatThreeDecimal(value);
    }

    public static String formatThreeDecimal(float value){
        return new DecimalFormat("#0.000").format(value);
    }


    public static String formatWanOrPlainStr(String str){
        return  formatWanOrPlain(parseFloatSafe(str));
    }

    public static String formatWanOrPlain(float value){
        // Only values strictly above one million are scaled. 1234567 becomes "123.46万" after
        // division by 10000, while 1000000 itself goes through String.valueOf and prints as
        // "1000000.0".
        if (value>1000000){
            return  new DecimalFormat("#0.00万").format(value/10000);
        }else {
            return  toPlainString(value);
        }
    }

    public static String toPlainString(float value) {
        return String.valueOf(value);
    }


    public static float parseFloatSafe(String value){
        float result = 0;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatWithUnitStr(String str, int mostDecimalBy4Thousands ){
        return formatWithUnit(parseFloatSafe(str), mostDecimalBy4Thousands);
    }

    /**
     * Chooses a unit by size. Values of at least 100000000 are divided by 100000000 and get 亿.
     * Values of at least 100000 (a lower threshold than formatWanOrPlain uses) are divided by
     * 10000 and get 万. Anything smaller keeps its scale with mostDecimalBy4Thousands fixed
     * decimals. Examples: 250000 gives "25.00万"; 1234.5 with 2 gives "1234.50"; with 0 the pattern
     * is "#0" and there is no decimal point.
     */
    public static String formatWithUnit(float value, int mostDecimalBy4Thousands ){
        if(Float.compare(value, 100000000) >= 0){
            return new DecimalFormat("#0.00亿").format(value/100000000);
        }else if(Float.compare(value, 100000) >= 0){
            return  new DecimalFormat("#0.00万").format(value/10000);
        }else {
            StringBuilder pattern = new StringBuilder("#0");
            if(mostDecimalBy4Thousands > 0){
                pattern.append(".");
            }
            for(int i=0;i<mostDecimalBy4Thousands;i++){
                pattern.append("0");
            }
            return new DecimalFormat(pattern.toString()).format(value);
        }
    }

}
