/*
 * Gives typed access to the views of the designation_row_item layout. These are a container, an
 * icon, a label, two buttons with a text view named as a badge for each, and one plain view.
 * Static inflate and bind methods create or attach an instance through the data-binding runtime
 * with R.layout.designation_row_item, and the shorter overloads fill in the default component. The
 * constructor stores whatever views a subclass passes, so argument order must follow parameter
 * order.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrafen.nothipro.R;

public abstract class DesignationRowItemBinding extends ViewDataBinding {
  /**
   * Each badge text view is its own field, separate from the button of the same name; nothing here
   * links their text or visibility.
   */
  @NonNull
  public final TextView badgeNotificationDak;

  @NonNull
  public final TextView badgeNotificationNothi;

  @NonNull
  public final Button idBtnDak;

  @NonNull
  public final Button idBtnNothi;

  /**
   * Typed as a ConstraintLayout, so the view placed here must be one or the subclass's cast fails.
   */
  @NonNull
  public final ConstraintLayout idContainerDesignation;

  @NonNull
  public final ImageView idIconDesignation;

  @NonNull
  public final TextView idTextDesignationItem;

  @NonNull
  public final View view9;

  protected DesignationRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView badgeNotificationDak, TextView badgeNotificationNothi, Button idBtnDak,
      Button idBtnNothi, ConstraintLayout idContainerDesignation, ImageView idIconDesignation,
      TextView idTextDesignationItem, View view9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeNotificationDak = badgeNotificationDak;
    this.badgeNotificationNothi = badgeNotificationNothi;
    this.idBtnDak = idBtnDak;
    this.idBtnNothi = idBtnNothi;
    this.idContainerDesignation = idContainerDesignation;
    this.idIconDesignation = idIconDesignation;
    this.idTextDesignationItem = idTextDesignationItem;
    this.view9 = view9;
  }

  /**
   * With a parent and attachToRoot false, the row gets the parent's layout parameters without
   * being added to it; true adds it at once. Uses the default component.
   */
  @NonNull
  public static DesignationRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static DesignationRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    // inflateInternal inflates R.layout.designation_row_item and returns its binding, typed by the
    // explicit type argument.
    return ViewDataBinding.<DesignationRowItemBinding>inflateInternal(inflater, R.layout.designation_row_item, root, attachToRoot, dataBindingComponent);
  }

  @NonNull
  public static DesignationRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static DesignationRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    // Null parent and false mean the row has no layout parameters from a parent until the caller
    // adds it.
    return ViewDataBinding.<DesignationRowItemBinding>inflateInternal(inflater, R.layout.designation_row_item, null, false, dataBindingComponent);
  }

  public static DesignationRowItemBinding bind(@NonNull View view) {
    // Attaches to a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  public static DesignationRowItemBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
    // The base bind resolves by this layout id, so the view should be the root of a
    // designation_row_item layout.
    return (DesignationRowItemBinding)bind(dataBindingComponent, view, R.layout.designation_row_item);
  }
}
