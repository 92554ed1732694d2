/*
 * Gives typed access to the views of the dialog_online_course layout: a close button, three text
 * views and two plain views. Static inflate and bind methods create or attach an instance through
 * the data-binding runtime with R.layout.dialog_online_course, and the shorter overloads fill in
 * the default component. The constructor only stores the views it is given, so a subclass must
 * pass them in parameter order.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrafen.nothipro.R;

public abstract class DialogOnlineCourseBinding extends ViewDataBinding {
  @NonNull
  public final Button idButtonClose;

  @NonNull
  public final TextView idTvCourseRegistration;

  @NonNull
  public final TextView idTvStartCourse;

  /**
   * The field named text is a TextView; its content comes from the layout or from callers, not
   * from this class.
   */
  @NonNull
  public final TextView text;

  @NonNull
  public final View view8;

  @NonNull
  public final View view9;

  protected DialogOnlineCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button idButtonClose, TextView idTvCourseRegistration, TextView idTvStartCourse,
      TextView text, View view8, View view9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idButtonClose = idButtonClose;
    this.idTvCourseRegistration = idTvCourseRegistration;
    this.idTvStartCourse = idTvStartCourse;
    this.text = text;
    this.view8 = view8;
    this.view9 = view9;
  }

  /**
   * With attachToRoot true the views join root; with false, root only lends layout parameters.
   * Uses the default component.
   */
  @NonNull
  public static DialogOnlineCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static DialogOnlineCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    // inflateInternal inflates R.layout.dialog_online_course and returns its binding, typed by the
    // explicit type argument.
    return ViewDataBinding.<DialogOnlineCourseBinding>inflateInternal(inflater, R.layout.dialog_online_course, root, attachToRoot, dataBindingComponent);
  }

  @NonNull
  public static DialogOnlineCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment using the default component, for example for
    // content that is handed to a dialog.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static DialogOnlineCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    // Null and false leave the root unparented, so its layout parameters come from wherever the
    // caller places it.
    return ViewDataBinding.<DialogOnlineCourseBinding>inflateInternal(inflater, R.layout.dialog_online_course, null, false, dataBindingComponent);
  }

  /**
   * For a view that is already inflated; uses the default component.
   */
  public static DialogOnlineCourseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  public static DialogOnlineCourseBinding bind(@NonNull View view,
      @Nullable Object dataBindingComponent) {
    // Resolves by this layout id, so the view should be the root of a dialog_online_course layout.
    return (DialogOnlineCourseBinding)bind(dataBindingComponent, view, R.layout.dialog_online_course);
  }
}
