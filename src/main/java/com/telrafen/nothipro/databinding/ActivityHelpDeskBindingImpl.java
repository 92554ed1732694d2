/*
 * Finds every view of the help-desk layout once, at construction, and passes them to the abstract
 * parent. A static table maps view ids to slots in an array that mapBindings fills by walking the
 * root, with slot 0 holding the root itself. The private constructor casts each slot and passes it
 * in the parent's parameter order. No variables or observables are bound, so the rebind cycle
 * tracks a single dirty flag: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.telrafen.nothipro.R;

public class ActivityHelpDeskBindingImpl extends ActivityHelpDeskBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts, so mapBindings has nothing to expand.
    sIncludes = null;
    // Slots 1 to 22 are assigned here. The count 23 passed to mapBindings has to cover the highest
    // slot plus slot 0 for the root, so a new view needs both a new entry and a larger count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 1);
    sViewsWithIds.put(R.id.tb_help_desk, 2);
    sViewsWithIds.put(R.id.constraintLayout, 3);
    sViewsWithIds.put(R.id.view14, 4);
    sViewsWithIds.put(R.id.view15, 5);
    sViewsWithIds.put(R.id.id_btn_mobile_no_1, 6);
    sViewsWithIds.put(R.id.id_btn_mobile_no_2, 7);
    sViewsWithIds.put(R.id.id_btn_mobile_no_3, 8);
    sViewsWithIds.put(R.id.textView9, 9);
    sViewsWithIds.put(R.id.constraintLayout2, 10);
    sViewsWithIds.put(R.id.view19, 11);
    sViewsWithIds.put(R.id.view18, 12);
    sViewsWithIds.put(R.id.textView10, 13);
    sViewsWithIds.put(R.id.id_btn_facebook, 14);
    sViewsWithIds.put(R.id.id_btn_mail, 15);
    sViewsWithIds.put(R.id.id_btn_faq, 16);
    sViewsWithIds.put(R.id.view21, 17);
    sViewsWithIds.put(R.id.view20, 18);
    sViewsWithIds.put(R.id.textView11, 19);
    sViewsWithIds.put(R.id.id_btn_user_guide, 20);
    sViewsWithIds.put(R.id.id_btn_youtube, 21);
    sViewsWithIds.put(R.id.id_btn_online_course, 22);
  }
  // views
  @NonNull
  private final android.support.constraint.ConstraintLayout rootConstraintLayout;

  /**
   * mapBindings walks root and returns the views placed by sViewsWithIds; the private constructor
   * then unpacks that array.
   */
  public ActivityHelpDeskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast relies on its slot holding the view type its table id refers to. For example, slot
   * 14 is id_btn_facebook and is passed as the fourth parent argument, the Facebook button, while
   * its table entry comes later than the mobile buttons.
   */
  private ActivityHelpDeskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.support.design.widget.AppBarLayout) bindings[1]
        , (android.support.constraint.ConstraintLayout) bindings[3]
        , (android.support.constraint.ConstraintLayout) bindings[10]
        , (android.widget.Button) bindings[14]
        , (android.widget.Button) bindings[16]
        , (android.widget.Button) bindings[15]
        , (android.widget.Button) bindings[6]
        , (android.widget.Button) bindings[7]
        , (android.widget.Button) bindings[8]
        , (android.widget.Button) bindings[22]
        , (android.widget.Button) bindings[20]
        , (android.widget.Button) bindings[21]
        , (android.support.v7.widget.Toolbar) bindings[2]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[18]
        , (android.view.View) bindings[17]
        );
    // Slot 0 is the root found by mapBindings; it is not one of the parent's fields, so it is kept
    // here.
    this.rootConstraintLayout = (android.support.constraint.ConstraintLayout) bindings[0];
    // Clears the root's tag; setRootTag then records this binding on root so the binding can later
    // be found from the view.
    this.rootConstraintLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for a rebind, so a first pass is pending right after
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because nothing else is tracked; it replaces the all-ones starting
        // value.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
