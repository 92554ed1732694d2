package com.telrafen.nothipro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

/**
 * Typed holder for the views of R.layout.video_tutorial_row_item: the button that shows a video's
 * title and opens its link.
 */
public abstract class VideoTutorialRowItemBinding extends ViewDataBinding {
  @NonNull
  public final Button idBtnYoutubeLinkItem;

  protected VideoTutorialRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button idBtnYoutubeLinkItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idBtnYoutubeLinkItem = idBtnYoutubeLinkItem;
  }
}
