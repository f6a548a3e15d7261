/*
 * Binds the keyboard_copy_confirm layout to typed fields for its layouts, quote icons, text views
 * and dashed-line image. Both inflate overloads end in bind, which looks up all nine children in
 * declaration order and throws at the first absent one with its resource name. Unlike the item
 * bindings, the root is not exposed as a named child and is reachable only through getRoot.
 * KeyboardCopyLayoutBinding also builds this binding from an included view inside its own tree.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardCopyConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCopyCancelBtn;

  @NonNull
  public final ConstraintLayout clCopyConfirmBtn;

  @NonNull
  public final ConstraintLayout clCopyContentLayout;

  @NonNull
  public final ConstraintLayout clCopyTitle;

  @NonNull
  public final ImageView ivQuoteLeft;

  @NonNull
  public final ImageView ivQuoteRight;

  @NonNull
  public final TextView tvCopyContent;

  @NonNull
  public final TextView tvCopyTips;

  @NonNull
  public final ImageView vDashedLine;

  /**
   * Every argument is stored as given; the constructor is private so bind is the only path that
   * creates an instance, and only once all nine children are present.
   */
  private KeyboardCopyConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopyCancelBtn, @NonNull ConstraintLayout clCopyConfirmBtn,
      @NonNull ConstraintLayout clCopyContentLayout, @NonNull ConstraintLayout clCopyTitle,
      @NonNull ImageView ivQuoteLeft, @NonNull ImageView ivQuoteRight,
      @NonNull TextView tvCopyContent, @NonNull TextView tvCopyTips, @NonNull ImageView vDashedLine) {
    this.rootView = rootView;
    this.clCopyCancelBtn = clCopyCancelBtn;
    this.clCopyConfirmBtn = clCopyConfirmBtn;
    this.clCopyContentLayout = clCopyContentLayout;
    this.clCopyTitle = clCopyTitle;
    this.ivQuoteLeft = ivQuoteLeft;
    this.ivQuoteRight = ivQuoteRight;
    this.tvCopyContent = tvCopyContent;
    this.tvCopyTips = tvCopyTips;
    this.vDashedLine = vDashedLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardCopyConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardCopyConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated tree is bound before being returned, so a layout edit that drops or renames one
    // of the nine IDs fails here rather than later at first use.
    View root = inflater.inflate(R.layout.keyboard_copy_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardCopyConfirmBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups reach any descendant of rootView, so their order does not depend on nesting; if
      // both clCopyCancelBtn and clCopyConfirmBtn are absent, only clCopyCancelBtn is named since
      // it is looked up first.
      id = R.id.clCopyCancelBtn;
      ConstraintLayout clCopyCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (clCopyCancelBtn == null) {
        break missingId;
      }

      id = R.id.clCopyConfirmBtn;
      ConstraintLayout clCopyConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (clCopyConfirmBtn == null) {
        break missingId;
      }

      id = R.id.clCopyContentLayout;
      ConstraintLayout clCopyContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCopyContentLayout == null) {
        break missingId;
      }

      id = R.id.clCopyTitle;
      ConstraintLayout clCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (clCopyTitle == null) {
        break missingId;
      }

      id = R.id.ivQuoteLeft;
      ImageView ivQuoteLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteLeft == null) {
        break missingId;
      }

      id = R.id.ivQuoteRight;
      ImageView ivQuoteRight = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteRight == null) {
        break missingId;
      }

      id = R.id.tvCopyContent;
      TextView tvCopyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyContent == null) {
        break missingId;
      }

      id = R.id.tvCopyTips;
      TextView tvCopyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTips == null) {
        break missingId;
      }

      id = R.id.vDashedLine;
      ImageView vDashedLine = ViewBindings.findChildViewById(rootView, id);
      if (vDashedLine == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds; a root that is not a
      // ConstraintLayout still passes the lookups and then fails with a ClassCastException.
      return new KeyboardCopyConfirmBinding((ConstraintLayout) rootView, clCopyCancelBtn,
          clCopyConfirmBtn, clCopyContentLayout, clCopyTitle, ivQuoteLeft, ivQuoteRight,
          tvCopyContent, tvCopyTips, vDashedLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
