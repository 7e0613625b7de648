// Part of the Android-PickerView stand-in (com.bigkoo.pickerview.configure): the settings a builder
// collects for its picker.
package com.bigkoo.pickerview.configure;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;
    public int titleBgColor = 0xFFF5F5F5;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public float lineSpacingMultiplier = 1.6f;
    public int itemsVisibleCount = 9;
    public int[] selectOptions = new int[5];
    public String[] labels;
    public boolean centerLabel = true;
    /** Time picker: which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate, endDate, date;
}
