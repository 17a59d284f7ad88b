/*
 * Index constants and an attribute id array for a NumberPicker view, laid out like Android's
 * generated R.styleable; each index names a position in the array, e.g. NumberPicker_itemNumber =
 * 5 selects the sixth entry, so both must change together.
 */
package cn.lorranor.MenKe.base;

public class Styleable {
    public static final int NumberPicker_normalTextColor = 0;
    public static final int NumberPicker_normalTextSize = 1;
    public static final int NumberPicker_selecredTextColor = 2;
    public static final int NumberPicker_selecredTextSize = 3;
    public static final int NumberPicker_unitHight = 4;
    public static final int NumberPicker_itemNumber = 5;
    public static final int NumberPicker_lineColor = 6;
    public static final int NumberPicker_maskHight = 7;
    public static final int NumberPicker_noEmpty = 8;
    public static final int NumberPicker_isEnable = 9;


    public static final int[] NumberPicker = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009   };
}
