/*
 * Turns a layout resource id into the binding object for a view of that layout. getDataBinder
 * picks one of five generated binding classes by the id and builds it over the given view and
 * binding component.
 */
package android.databinding;

import android.view.View;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.databinding.ActivityHelpDeskBindingImpl;
import com.telrafen.nothipro.databinding.DesignationRowItemBindingImpl;
import com.telrafen.nothipro.databinding.DialogOnlineCourseBindingImpl;
import com.telrafen.nothipro.databinding.DialougeVideoTutorialBindingImpl;
import com.telrafen.nothipro.databinding.VideoTutorialRowItemBindingImpl;

/**
 * The app's layout id to binding class map, as the data binding toolchain would generate it.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each case pairs one layout with its own binding class. For example,
        // R.layout.designation_row_item yields a DesignationRowItemBindingImpl over the view.
        switch (layoutId) {
            case R.layout.activity_help_desk:
                return new ActivityHelpDeskBindingImpl(bindingComponent, view);
            case R.layout.designation_row_item:
                return new DesignationRowItemBindingImpl(bindingComponent, view);
            case R.layout.dialog_online_course:
                return new DialogOnlineCourseBindingImpl(bindingComponent, view);
            case R.layout.dialouge_video_tutorial:
                return new DialougeVideoTutorialBindingImpl(bindingComponent, view);
            case R.layout.video_tutorial_row_item:
                return new VideoTutorialRowItemBindingImpl(bindingComponent, view);
        }
        // Any other layout id falls through to null, so the caller has to handle a missing
        // binding.
        return null;
    }
}
