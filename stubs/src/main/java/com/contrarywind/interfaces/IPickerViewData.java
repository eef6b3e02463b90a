// Stand-in for Android-PickerView 4 (com.contrarywind:wheelview): an item that gives its own text to a wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
