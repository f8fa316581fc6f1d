package com.brabevan.repair.general.util;

/**
 * Name input: keeps letters (Chinese included) and the name dot "·", drops everything else.
 */
public class EditStringInputFilter extends KeepCharsInputFilter {

    @Override
    boolean keeps(char c) {
        return Character.isLetter(c) || c == '·';
    }
}
