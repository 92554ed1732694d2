/*
 * Finds the online-course dialog's views once: mapBindings fills a seven-slot array from the root
 * using the id table, and the private constructor casts slots 1 to 6 into the parent's fields. The
 * root, slot 0, is kept in rootConstraintLayout here because the parent has no field for it. One
 * dirty bit drives rebinding, set by invalidateAll and cleared by executeBindings.
 */
package com.telrafen.nothipro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.telrafen.nothipro.R;

public class DialogOnlineCourseBindingImpl extends DialogOnlineCourseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Six ids in slots 1 to 6 plus the root in slot 0 make the count 7 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.id_button_close, 2);
    sViewsWithIds.put(R.id.id_tv_course_registration, 3);
    sViewsWithIds.put(R.id.view8, 4);
    sViewsWithIds.put(R.id.id_tv_start_course, 5);
    sViewsWithIds.put(R.id.view9, 6);
  }
  // views
  @NonNull
  private final android.support.constraint.ConstraintLayout rootConstraintLayout;

  public DialogOnlineCourseBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root and places views by sViewsWithIds before the private constructor
    // unpacks them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private DialogOnlineCourseBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order follows the parent's parameters, not the slots: for example, slot 2, id_button_close,
    // comes first.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[6]
        );
    this.rootConstraintLayout = (android.support.constraint.ConstraintLayout) bindings[0];
    // Clears the root's tag, then setRootTag records this binding on root so it can later be found
    // from the view.
    this.rootConstraintLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit stands for the single pending pass; requestRebind then schedules it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the lock so an invalidation from another thread is visible.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable fields exist on this binding: every id counts as set and the value is dropped.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so nothing observable can report a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags in one locked step; with no expressions there is nothing more to
    // run.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
