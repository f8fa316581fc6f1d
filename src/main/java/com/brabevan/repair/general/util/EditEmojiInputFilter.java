package com.brabevan.repair.general.util;

/**
 * Drops emoji (surrogate pairs and the symbol blocks) from what is typed.
 */
public class EditEmojiInputFilter extends KeepCharsInputFilter {

    @Override
    boolean keeps(char c) {
        return !isEmojiChar(c);
    }

    private static boolean isEmojiChar(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
