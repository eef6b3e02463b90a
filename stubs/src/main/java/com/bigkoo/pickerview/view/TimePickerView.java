// Stand-in for Android-PickerView 4 (com.contrarywind:Android-PickerView): a date/time picker with a wheel for each field the type asks for.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar start;
    private final Calendar end;
    /** The date the wheels show; fields without a wheel keep the starting date's values. */
    private final Calendar current;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    /** The first value each wheel offers (its item 0). */
    private final int[] firstValues = new int[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp(current);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int field = i;
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(field);
                    }
                });
            }
        }
        refreshWheels();
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void clamp(Calendar calendar) {
        if (calendar.before(start)) {
            calendar.setTimeInMillis(start.getTimeInMillis());
        } else if (calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** A wheel moved: set its field (keeping the day within the month), then redo the wheels after it. */
    private void onWheelChanged(int index) {
        int value = firstValues[index] + wheels[index].getCurrentItem();
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(FIELDS[index], value);
        if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clamp(current);
        refreshWheels();
    }

    /** Each wheel offers the values its field can take within the range, given the fields before it. */
    private void refreshWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            if (field == Calendar.DAY_OF_MONTH) {
                max = Math.min(max, current.getActualMaximum(field));
            }
            int value = current.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            firstValues[i] = min;
            if (wheels[i] == null) {
                continue;
            }
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                // Every item carries its unit label here, whatever isCenterLabel says. The
                // library, with isCenterLabel true, shows the label only beside the centre item.
                items.add((field == Calendar.MONTH ? v + 1 : v) + LABELS[i]);
            }
            wheels[i].setItems(items);
            wheels[i].setCurrentItem(value - min);
        }
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), submitView);
        }
    }
}
