/*
 * Finds the designation row's views once: mapBindings fills an eight-slot array from the root
 * using the id table, and the private constructor casts the slots into the parent's fields. Slot 0
 * becomes idContainerDesignation, so the container and the root are the same view and no separate
 * root field is kept. Rebinding tracks one dirty bit, set by invalidateAll and cleared by
 * executeBindings.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.telrafen.nothipro.R;

public class DesignationRowItemBindingImpl extends DesignationRowItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 7 plus slot 0 for the root give the count 8 passed to mapBindings.
    sViewsWithIds.put(R.id.id_icon_designation, 1);
    sViewsWithIds.put(R.id.id_text_designation_item, 2);
    sViewsWithIds.put(R.id.badge_notification_dak, 3);
    sViewsWithIds.put(R.id.id_btn_dak, 4);
    sViewsWithIds.put(R.id.id_btn_nothi, 5);
    sViewsWithIds.put(R.id.badge_notification_nothi, 6);
    sViewsWithIds.put(R.id.view9, 7);
  }

  public DesignationRowItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  /**
   * Slot 0, the root, is passed as the container, and the other slots follow the table; for
   * example, slot 3 is badge_notification_dak and becomes the first parent argument.
   */
  private DesignationRowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.support.constraint.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[7]
        );
    // Clears the tag on the container, which is the root, before setRootTag records this binding
    // on it.
    this.idContainerDesignation.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit marks the one pending pass, and requestRebind then schedules it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Checked under the lock so a flag set on another thread is seen.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable fields exist on this binding, so any id is reported as set and the value is
    // ignored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Takes and clears the flags in one locked step; there are no expressions, so clearing is all
    // it does.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
