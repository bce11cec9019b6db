/*
 * Declares the contract for a wheel picker over items of type T (adapter, data, visible size,
 * clickability, looping and linking wheels), with default values held as interface constants.
 */
package com.cysato.ui.wheelview.widget;

import com.cysato.ui.wheelview.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 接口
 *
 */
public interface IWheelView<T> {

    boolean CLICKABLE = false;
    boolean LOOP = false;

    int WHEEL_SIZE = 3;

    void setWheelAdapter(BaseWheelAdapter<T> adapter);

    void setWheelData(List<T> list);

    void setWheelSize(int size);

    void setWheelClickable(boolean clickable);

    void setLoop(boolean islooop);

    void join(WheelView wheelView);

    void joinDatas(HashMap<String, List<T>> map);
}
