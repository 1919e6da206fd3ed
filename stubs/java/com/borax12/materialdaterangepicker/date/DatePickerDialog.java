// Replacement of MaterialDateRangePicker (com.borax12.materialdaterangepicker): only the date-range listener, no dialog.
package com.borax12.materialdaterangepicker.date;

public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }
}
