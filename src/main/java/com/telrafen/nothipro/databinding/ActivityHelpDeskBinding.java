/*
 * Gives typed access to the views of the activity_help_desk layout: an app bar with its toolbar,
 * two constraint containers, nine buttons, three text views and six plain views. The static
 * inflate and bind methods create or attach an instance through the data-binding runtime. Each
 * shorter overload fills in the default binding component and ends in inflateInternal or the base
 * bind with R.layout.activity_help_desk. The constructor only stores the views a subclass passes
 * in, so that subclass must pass them in exactly this parameter order.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrafen.nothipro.R;

/**
 * Abstract so that a subclass finds the views and hands them over; callers keep this type and
 * reach each widget through its public final field.
 */
public abstract class ActivityHelpDeskBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final Button idBtnFacebook;

  @NonNull
  public final Button idBtnFaq;

  @NonNull
  public final Button idBtnMail;

  /**
   * The three mobile-number buttons are separate fields; nothing in this class ties any of them to
   * a particular number.
   */
  @NonNull
  public final Button idBtnMobileNo1;

  @NonNull
  public final Button idBtnMobileNo2;

  @NonNull
  public final Button idBtnMobileNo3;

  @NonNull
  public final Button idBtnOnlineCourse;

  @NonNull
  public final Button idBtnUserGuide;

  @NonNull
  public final Button idBtnYoutube;

  @NonNull
  public final Toolbar tbHelpDesk;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final View view14;

  @NonNull
  public final View view15;

  @NonNull
  public final View view18;

  @NonNull
  public final View view19;

  @NonNull
  public final View view20;

  @NonNull
  public final View view21;

  protected ActivityHelpDeskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ConstraintLayout constraintLayout,
      ConstraintLayout constraintLayout2, Button idBtnFacebook, Button idBtnFaq, Button idBtnMail,
      Button idBtnMobileNo1, Button idBtnMobileNo2, Button idBtnMobileNo3,
      Button idBtnOnlineCourse, Button idBtnUserGuide, Button idBtnYoutube, Toolbar tbHelpDesk,
      TextView textView10, TextView textView11, TextView textView9, View view14, View view15,
      View view18, View view19, View view20, View view21) {
    // The base constructor has to run first so the root and binding component are recorded before
    // the fields are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.idBtnFacebook = idBtnFacebook;
    this.idBtnFaq = idBtnFaq;
    this.idBtnMail = idBtnMail;
    this.idBtnMobileNo1 = idBtnMobileNo1;
    this.idBtnMobileNo2 = idBtnMobileNo2;
    this.idBtnMobileNo3 = idBtnMobileNo3;
    this.idBtnOnlineCourse = idBtnOnlineCourse;
    this.idBtnUserGuide = idBtnUserGuide;
    this.idBtnYoutube = idBtnYoutube;
    this.tbHelpDesk = tbHelpDesk;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView9 = textView9;
    this.view14 = view14;
    this.view15 = view15;
    this.view18 = view18;
    this.view19 = view19;
    this.view20 = view20;
    this.view21 = view21;
  }

  /**
   * With attachToRoot true the inflated views are added to root. With false, root only supplies
   * layout parameters, and a null root gives none. Delegates to the four-argument form using the
   * default component.
   */
  @NonNull
  public static ActivityHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static ActivityHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    // inflateInternal inflates R.layout.activity_help_desk and returns the binding made for it,
    // typed through the explicit type argument.
    return ViewDataBinding.<ActivityHelpDeskBinding>inflateInternal(inflater, R.layout.activity_help_desk, root, attachToRoot, dataBindingComponent);
  }

  @NonNull
  public static ActivityHelpDeskBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the component overload with the default component, so the result has no parent and
    // is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static ActivityHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    // Passing null and false leaves the root without a parent and without parent layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<ActivityHelpDeskBinding>inflateInternal(inflater, R.layout.activity_help_desk, null, false, dataBindingComponent);
  }

  /**
   * For a view that is already inflated, for example one an activity has set as its content; uses
   * the default component.
   */
  public static ActivityHelpDeskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  public static ActivityHelpDeskBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
    // The base bind resolves the binding by this layout id, so the view should be the root of an
    // activity_help_desk layout for the cast to hold.
    return (ActivityHelpDeskBinding)bind(dataBindingComponent, view, R.layout.activity_help_desk);
  }
}
