/*
 * Gives typed access to the views of the dialouge_video_tutorial layout: a close button, a
 * RecyclerView and a text view. Static inflate and bind methods create or attach an instance
 * through the data-binding runtime with R.layout.dialouge_video_tutorial, and the shorter
 * overloads fill in the default component. The constructor only stores the views, so the list
 * receives no adapter or layout manager here; the caller must set both before items can appear.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrafen.nothipro.R;

public abstract class DialougeVideoTutorialBinding extends ViewDataBinding {
  @NonNull
  public final Button idButtonClose;

  /**
   * Holds the list view as given; populating it and choosing its layout are left to whoever uses
   * this binding.
   */
  @NonNull
  public final RecyclerView idRvVideoTutorialList;

  @NonNull
  public final TextView text;

  /**
   * Stores the three views unchecked; a subclass must pass each one in this order.
   */
  protected DialougeVideoTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button idButtonClose, RecyclerView idRvVideoTutorialList, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idButtonClose = idButtonClose;
    this.idRvVideoTutorialList = idRvVideoTutorialList;
    this.text = text;
  }

  /**
   * With attachToRoot true the views are added to root; with false, root only supplies layout
   * parameters. Uses the default component.
   */
  @NonNull
  public static DialougeVideoTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static DialougeVideoTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    // inflateInternal inflates R.layout.dialouge_video_tutorial and returns its binding, typed by
    // the explicit type argument.
    return ViewDataBinding.<DialougeVideoTutorialBinding>inflateInternal(inflater, R.layout.dialouge_video_tutorial, root, attachToRoot, dataBindingComponent);
  }

  @NonNull
  public static DialougeVideoTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static DialougeVideoTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    // Null and false leave the root unparented until the caller places it, for example inside a
    // dialog.
    return ViewDataBinding.<DialougeVideoTutorialBinding>inflateInternal(inflater, R.layout.dialouge_video_tutorial, null, false, dataBindingComponent);
  }

  /**
   * Attaches to a view that is already inflated, using the default component.
   */
  public static DialougeVideoTutorialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  public static DialougeVideoTutorialBinding bind(@NonNull View view,
      @Nullable Object dataBindingComponent) {
    // The base bind resolves by this layout id, so the view should be the root of a
    // dialouge_video_tutorial layout for the cast to hold.
    return (DialougeVideoTutorialBinding)bind(dataBindingComponent, view, R.layout.dialouge_video_tutorial);
  }
}
