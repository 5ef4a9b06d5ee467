package com.cmcc.androbot_phone.widget.pickerview.data;

/** Which wheels a TimePickerDialog shows. */
public enum Type {
    YEAR_MONTH_DAY
}
