/*
 * Holds typed references to the views of the keyboard_copy_tips layout, so callers reach them
 * without repeated lookups. Both inflate overloads build the view tree and hand it to bind. bind
 * finds the seven required children by id in a fixed order and calls the private constructor only
 * when all of them are present; otherwise it throws with the missing view's resource name. The
 * root stays private behind getRoot, while the children are public final fields fixed at
 * construction.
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

public final class KeyboardCopyTipsBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot; it is never looked up as a child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCopyContentClose;

  @NonNull
  public final ConstraintLayout clCopyContentLayout;

  @NonNull
  public final ImageView ivQuoteLeft;

  @NonNull
  public final ImageView ivQuoteRight;

  @NonNull
  public final TextView tvCopyContent;

  @NonNull
  public final TextView tvCopyTips;

  /**
   * Typed as ImageView, so the layout entry with this id must be an ImageView or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ImageView vDashedLine;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private KeyboardCopyTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopyContentClose,
      @NonNull ConstraintLayout clCopyContentLayout, @NonNull ImageView ivQuoteLeft,
      @NonNull ImageView ivQuoteRight, @NonNull TextView tvCopyContent,
      @NonNull TextView tvCopyTips, @NonNull ImageView vDashedLine) {
    this.rootView = rootView;
    this.clCopyContentClose = clCopyContentClose;
    this.clCopyContentLayout = clCopyContentLayout;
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
  public static KeyboardCopyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the root afterwards, so a given parent still
   * supplies layout params; attachToParent true requires a non-null parent because addView is
   * called on it directly.
   */
  @NonNull
  public static KeyboardCopyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keyboard_copy_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing id in this order: if both tvCopyContent and tvCopyTips are absent,
   * the message names only tvCopyContent.
   */
  @NonNull
  public static KeyboardCopyTipsBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.clCopyContentClose;
      ConstraintLayout clCopyContentClose = ViewBindings.findChildViewById(rootView, id);
      if (clCopyContentClose == null) {
        break missingId;
      }

      id = R.id.clCopyContentLayout;
      ConstraintLayout clCopyContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCopyContentLayout == null) {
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

      // The root is cast only after every child is found, so a missing child is reported before a
      // wrong root type.
      return new KeyboardCopyTipsBinding((ConstraintLayout) rootView, clCopyContentClose,
          clCopyContentLayout, ivQuoteLeft, ivQuoteRight, tvCopyContent, tvCopyTips, vDashedLine);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
