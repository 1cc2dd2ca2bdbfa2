/*
 * Checks vehicle identification numbers: validate applies length, character-set and check-digit
 * rules, while validate2 checks only length and alphanumerics. Two static maps filled once at
 * class load feed validate: one turns each allowed character into a number, the other gives a
 * weight for each 1-based position. The weighted sum modulo 11 must equal the ninth character,
 * with X standing for 10. Both methods only read the maps, so they hold no per-call state.
 */
package com.evvetra.system.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinValidator {

    /**
     * Letters I, O and Q have no entry, so a lookup of them would return null and fail on
     * unboxing; the pattern in validate rejects them before any lookup.
     */
    private static final Map<Character, Integer> CORRESPONDING_VALUE_MAPPING = new HashMap<>();

    private static final Map<Integer, Integer> WEIGHTED_VALUE_MAPPING;

    // 字符对应值
    static {
        CORRESPONDING_VALUE_MAPPING.put('0', 0);
        CORRESPONDING_VALUE_MAPPING.put('1', 1);
        CORRESPONDING_VALUE_MAPPING.put('2', 2);
        CORRESPONDING_VALUE_MAPPING.put('3', 3);
        CORRESPONDING_VALUE_MAPPING.put('4', 4);
        CORRESPONDING_VALUE_MAPPING.put('5', 5);
        CORRESPONDING_VALUE_MAPPING.put('6', 6);
        CORRESPONDING_VALUE_MAPPING.put('7', 7);
        CORRESPONDING_VALUE_MAPPING.put('8', 8);
        CORRESPONDING_VALUE_MAPPING.put('9', 9);
        CORRESPONDING_VALUE_MAPPING.put('A', 1);
        CORRESPONDING_VALUE_MAPPING.put('B', 2);
        CORRESPONDING_VALUE_MAPPING.put('C', 3);
        CORRESPONDING_VALUE_MAPPING.put('D', 4);
        CORRESPONDING_VALUE_MAPPING.put('E', 5);
        CORRESPONDING_VALUE_MAPPING.put('F', 6);
        CORRESPONDING_VALUE_MAPPING.put('G', 7);
        CORRESPONDING_VALUE_MAPPING.put('H', 8);
        CORRESPONDING_VALUE_MAPPING.put('J', 1);
        CORRESPONDING_VALUE_MAPPING.put('K', 2);
        CORRESPONDING_VALUE_MAPPING.put('L', 3);
        CORRESPONDING_VALUE_MAPPING.put('M', 4);
        CORRESPONDING_VALUE_MAPPING.put('N', 5);
        CORRESPONDING_VALUE_MAPPING.put('P', 7);
        CORRESPONDING_VALUE_MAPPING.put('R', 9);
        CORRESPONDING_VALUE_MAPPING.put('S', 2);
        CORRESPONDING_VALUE_MAPPING.put('T', 3);
        CORRESPONDING_VALUE_MAPPING.put('U', 4);
        CORRESPONDING_VALUE_MAPPING.put('V', 5);
        CORRESPONDING_VALUE_MAPPING.put('W', 6);
        CORRESPONDING_VALUE_MAPPING.put('X', 7);
        CORRESPONDING_VALUE_MAPPING.put('Y', 8);
        CORRESPONDING_VALUE_MAPPING.put('Z', 9);
    }

    // 权值
    static {
        WEIGHTED_VALUE_MAPPING = new HashMap<Integer, Integer>();
        WEIGHTED_VALUE_MAPPING.put(1, 8);
        WEIGHTED_VALUE_MAPPING.put(2, 7);
        WEIGHTED_VALUE_MAPPING.put(3, 6);
        WEIGHTED_VALUE_MAPPING.put(4, 5);
        WEIGHTED_VALUE_MAPPING.put(5, 4);
        WEIGHTED_VALUE_MAPPING.put(6, 3);
        WEIGHTED_VALUE_MAPPING.put(7, 2);
        WEIGHTED_VALUE_MAPPING.put(8, 10);
        // Position 9 has weight 0, so the check character adds nothing to the sum it is compared
        // against.
        WEIGHTED_VALUE_MAPPING.put(9, 0);
        WEIGHTED_VALUE_MAPPING.put(10, 9);
        WEIGHTED_VALUE_MAPPING.put(11, 8);
        WEIGHTED_VALUE_MAPPING.put(12, 7);
        WEIGHTED_VALUE_MAPPING.put(13, 6);
        WEIGHTED_VALUE_MAPPING.put(14, 5);
        WEIGHTED_VALUE_MAPPING.put(15, 4);
        WEIGHTED_VALUE_MAPPING.put(16, 3);
        WEIGHTED_VALUE_MAPPING.put(17, 2);
    }

    /**
     * 验证VIN
     * 1、长度17位
     * 2、只能包含数字和大写字母，区分大小写，不能包含O、I和Q
     * 3、第9位为校验位，根据加权和对11取余计算得出，须为数字，余数为10时为X
     */
    public static boolean validate(String vin) {
        //①、校验非空
        if (vin == null || vin.trim() == "") {
            return false;
        }

        //②、校验长度、特殊字符
        Pattern pattern = Pattern.compile("^[0-9A-HJ-NPR-Z]{17}$");
        Matcher matcher = pattern.matcher(vin);
        // The character class excludes I, O, Q and lowercase, so every character that passes has
        // an entry in both maps.
        if (!matcher.matches()) {
            return false;
        }

        //③、校验第九位
        int code = 0;
        for (int i = 0; i < vin.length(); i++) {
            // Example: for "11111111111111111" each position adds 1 times its weight, giving 89;
            // 89 % 11 is 1, which matches the ninth character '1', so the VIN passes. The largest
            // possible sum is 9 × 89 = 801, so an int cannot overflow.
            code += CORRESPONDING_VALUE_MAPPING.get(vin.charAt(i)) * WEIGHTED_VALUE_MAPPING.get(i + 1);
        }
        // A remainder of 10 is written as the letter X in place of a digit.
        if (Character.isDigit(vin.charAt(8))) {
            // A digit check character must equal the remainder exactly; a mismatch falls through
            // to the final false.
            int vin9 = Integer.parseInt(String.valueOf(vin.charAt(8)));
            if (code % 11 == vin9) {
                return true;
            }
        } else if (vin.charAt(8) == 'X') {
            // Any ninth character other than a digit or X falls through to false.
            return code % 11 == 10;
        }
        return false;
    }

    /**
     * 校验VIN
     * 1、长度17位
     * 2、只能包含数字和英文字母
     */
    public static boolean validate2(String vin) {
        //①、校验非空
        if (vin == null || vin.trim() == "") {
            return false;
        }

        //②、校验长度、特殊字符
        Pattern pattern = Pattern.compile("^[0-9A-Za-z]{17}$");
        // Unlike validate, this accepts lowercase letters and I, O and Q, and it does not check
        // the ninth character.
        Matcher matcher = pattern.matcher(vin);
        if (!matcher.matches()) {
            return false;
        }

        return true;
    }
}
