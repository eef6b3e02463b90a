// Stand-in for Android-PickerView 4 (com.contrarywind:Android-PickerView): a picker of one list, or of a list and the sub-list of its chosen item.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;
    private WheelView wheel1;
    private WheelView wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** options2Items.get(i) is the second wheel's list while item i of the first is chosen. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        wheelsLayout.removeAllViews();
        wheel1 = addWheel();
        wheel1.setItems(texts(this.options1Items));
        wheel1.setCurrentItem(mPickerOptions.option1);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            showSecondWheel();
            wheel2.setCurrentItem(mPickerOptions.option2);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    showSecondWheel();
                }
            });
        }
    }

    private void showSecondWheel() {
        int index = wheel1.getCurrentItem();
        List<T> items = index < options2Items.size() ? options2Items.get(index) : null;
        wheel2.setItems(texts(items == null ? new ArrayList<T>() : items));
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts.add(text == null ? "" : text);
        }
        return texts;
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener == null || wheel1 == null) {
            return;
        }
        // The third index is always 0 in this stub, which builds at most two wheels. The library
        // can link a third wheel to the second.
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                wheel2 != null ? wheel2.getCurrentItem() : 0, 0, submitView);
    }
}
