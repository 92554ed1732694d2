/*
 * Stand-in for the data binding library's DataBinderMapper (not served): maps a layout id to the
 * binding class made for it. The app's own DataBinderMapperImpl fills it in.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
