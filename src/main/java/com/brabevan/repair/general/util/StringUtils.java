package com.brabevan.repair.general.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and display formats (money, masked numbers, image lists).
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{15,19}$");

    private static final int COLOR_RED = Color.parseColor("#F23030");
    private static final int COLOR_BLACK = Color.parseColor("#333333");
    private static final int COLOR_GRAY = Color.parseColor("#999999");

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True for an 11-digit mainland mobile number. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * True when the password is NOT acceptable (acceptable: 6-16 letters or digits); callers show
     * the "wrong password format" message on true.
     */
    public static boolean isPassWord(String password) {
        return password == null || !PASSWORD.matcher(password).matches();
    }

    /** True for a card number of 15 to 19 digits. */
    public static boolean isBankCard(String card) {
        return card != null && BANK_CARD.matcher(card.replace(" ", "")).matches();
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String save2Money(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static String save2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** "¥" + amount, red. */
    public static CharSequence getMoneyStyle(Context context, double money) {
        return moneyStyle(money, COLOR_RED);
    }

    /** "¥" + amount, black. */
    public static CharSequence getMoneyBlackStyle(Context context, double money) {
        return moneyStyle(money, COLOR_BLACK);
    }

    /** "¥" + amount, gray. */
    public static CharSequence getMoneyGrayStyle(Context context, double money) {
        return moneyStyle(money, COLOR_GRAY);
    }

    private static CharSequence moneyStyle(double money, int color) {
        SpannableString text = new SpannableString("¥" + save2Money(money));
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The amount as text; callers concatenate it. */
    public static String getRedStyle(Context context, double money) {
        return save2Money(money);
    }

    /** The text itself; callers concatenate it. */
    public static String getRedText(Context context, String text) {
        return text == null ? "" : text;
    }

    /** An 11-digit phone with its middle four digits hidden (138****1234); other text as is. */
    public static String savePhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /** An id-card number with all but its first and last four characters hidden. */
    public static String saveCard(String card) {
        if (card == null) {
            return "";
        }
        if (card.length() <= 8) {
            return card;
        }
        StringBuilder sb = new StringBuilder(card.substring(0, 4));
        for (int i = 4; i < card.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(card.substring(card.length() - 4)).toString();
    }

    /** The first image path of a comma-separated list (which may start with a comma). */
    public static String getImageUrl(String images) {
        ArrayList<String> list = getImgListForZero(images);
        return list.isEmpty() ? "" : list.get(0);
    }

    /** The first image path of a comma-separated list. */
    public static String getImageUrlByZero(String images) {
        return getImageUrl(images);
    }

    /** The non-empty paths of a comma-separated list. */
    public static ArrayList<String> getImgListForZero(String images) {
        ArrayList<String> list = new ArrayList<String>();
        if (images == null) {
            return list;
        }
        for (String path : images.split(",")) {
            if (path.trim().length() > 0) {
                list.add(path.trim());
            }
        }
        return list;
    }

    /** Full-width characters (and the ideographic space) to their half-width forms. */
    public static String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
