/*
 * Formats long amounts as short strings in the 万 (10,000) and 亿 (100,000,000) units. Each
 * conversion divides by the unit, rounds to two decimals with formatNumber, and then lets zeroFill
 * trim the text. A result that rounds up to 10000 万 is rewritten as 亿. Amounts below the threshold
 * come back as plain digits.
 */
package com.obdetec.mrd.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Tools - 数字转换工具类
 */
public class NumberUtils {


    private static final String BILLION_UNIT = "亿";
    private static final String MILLION_UNIT = "万";

    private static final Double MILLION = 10000.0;
    private static final Double MILLIONS = 1000000.0;
    private static final Double BILLION = 100000000.0;


    /**
     * 金额转换，单位 - 万/亿
     */
    public static String amountConversion(long amount){

        String incomeDataStr = String.valueOf(amount);

        double incomeLong = amount;
        String income;

        // Strictly greater: exactly 100,000,000 falls to the 万 branch, rounds to 10000.0 there and
        // is printed as "1亿".
        if (incomeLong > BILLION){

            double amountUnitBillion = incomeLong / BILLION;

            double amountUnitBillionNumber = formatNumber(amountUnitBillion, 2, true);

            income = zeroFill(amountUnitBillionNumber) + BILLION_UNIT;

        }else if (incomeLong >= MILLION){

            // Example: 12345 / 10000 = 1.2345, rounded to 1.23, giving "1.23万"; 15000 gives 1.5
            // and then "1.50万".
            double amountUnitMillion = incomeLong / MILLION;

            double amountUnitMillionNumber = formatNumber(amountUnitMillion, 2, true);
            // Rounding can reach the next unit: 99,999,999 / 10000 = 9999.9999 rounds to 10000.0,
            // so it becomes 10000 / 10000 = 1.0 and prints "1亿" instead of "10000万".
            if (amountUnitMillionNumber == MILLION){

                double amountUnitBillionNumber = amountUnitMillionNumber / MILLION;
                income = zeroFill(amountUnitBillionNumber) + BILLION_UNIT;

            }else{
                income = zeroFill(amountUnitMillionNumber) + MILLION_UNIT;
            }
        }else{
            income = String.valueOf(amount);
        }
        return income;
    }


    /**
     * 金额转换，单位 - 万/亿(大于10w,才显示万为单位)
     */
    public static String amountConversionTenMillion(long amount){

        String incomeDataStr = String.valueOf(amount);

        double incomeLong = amount;
        String income;

        if (incomeLong > BILLION){

            double amountUnitBillion = incomeLong / BILLION;

            double amountUnitBillionNumber = formatNumber(amountUnitBillion, 2, true);

            income = zeroFill(amountUnitBillionNumber) + BILLION_UNIT;

        }else if (incomeLong > MILLION * 10){

            double amountUnitMillion = incomeLong / MILLION;

            double amountUnitMillionNumber = formatNumber(amountUnitMillion, 2, true);
            if (amountUnitMillionNumber == MILLION){

                double amountUnitBillionNumber = amountUnitMillionNumber / MILLION;
                income = zeroFill(amountUnitBillionNumber) + BILLION_UNIT;

            }else{
                income = zeroFill(amountUnitMillionNumber) + MILLION_UNIT;
            }
        }else{
            income = String.valueOf(amount);
        }
        return income;
    }


    /**
     * 数字保留小数点后几位
     *
     * @param value  需要保留的数
     * @param scale  保留的位数
     * @param isSave 是否四舍五入
     */
    public static Double formatNumber(double value, int scale, boolean isSave) {
        // The BigDecimal holds the double's exact binary value, so rounding works on that value;
        // RoundingMode.DOWN truncates toward zero.
        BigDecimal b = new BigDecimal(value);
        if (isSave) {
            return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
        } else {
            return b.setScale(scale, RoundingMode.DOWN).doubleValue();
        }
    }


    /**
     * 对数字进行位数补齐（主要用于金额补齐小数点位数）
     */
    public static String zeroFill(double num) {

        // Pads the decimal part to two digits, then drops a ".00" tail: 1.5 gives "1.50", 12.34
        // stays "12.34", and 1.0 becomes "1.00" and then "1".
        String value = String.valueOf(num);

        if (value.indexOf(".") < 0) {
            value = value + ".00";
        } else if (value.substring(value.indexOf(".") + 1).length() < 2) {
            value = value + "0";
        }

        if (value.endsWith(".00")){
            value = value.substring(0, value.length() - 3);
        }

        return value;
    }

}
