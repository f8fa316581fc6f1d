/*
 * Supplies wheel items by index, along with their count and the maximum item length.
 */
package com.brabevan.repair.general.widget.wheelview;

public interface WheelAdapter {
    /**
     * 按位置获取选项文本
     * @param index
     * @return
     */
    public String getItem( int index );

    public int getItemsCount();

    public int getMaximumLength();
}
