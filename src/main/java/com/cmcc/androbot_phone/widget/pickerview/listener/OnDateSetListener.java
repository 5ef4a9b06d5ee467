package com.cmcc.androbot_phone.widget.pickerview.listener;

import com.cmcc.androbot_phone.widget.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** millseconds is the picked date (at the time of day the picker started from). */
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
