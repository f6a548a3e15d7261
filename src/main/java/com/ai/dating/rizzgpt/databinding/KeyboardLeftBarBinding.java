/*
 * Wraps the keyboard_left_bar layout so callers get typed references to its three menu containers,
 * their arrow images, clGoKeyBoard and vSeparateLine. Both inflate overloads end in bind, which
 * checks all eight child ids in a fixed order and builds the object only when every one is found.
 * KeyboardLayoutBinding calls bind on its included left bar, so a missing id here also stops
 * binding of the whole keyboard layout.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardLeftBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCopyMenu;

  /**
   * Typed as ImageView, unlike the ConstraintLayout menus beside it; the layout entry must match
   * this type or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView clCopyMenuArrow;

  @NonNull
  public final ConstraintLayout clGoKeyBoard;

  @NonNull
  public final ConstraintLayout clIceMenu;

  @NonNull
  public final ImageView clIceMenuArrow;

  @NonNull
  public final ConstraintLayout clPicMenu;

  @NonNull
  public final ImageView clPicMenuArrow;

  /**
   * Kept as a plain View, so whatever view type carries this id binds without a cast failure.
   */
  @NonNull
  public final View vSeparateLine;

  /**
   * Private so instances come only from bind, which has null-checked every argument.
   */
  private KeyboardLeftBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopyMenu, @NonNull ImageView clCopyMenuArrow,
      @NonNull ConstraintLayout clGoKeyBoard, @NonNull ConstraintLayout clIceMenu,
      @NonNull ImageView clIceMenuArrow, @NonNull ConstraintLayout clPicMenu,
      @NonNull ImageView clPicMenuArrow, @NonNull View vSeparateLine) {
    this.rootView = rootView;
    this.clCopyMenu = clCopyMenu;
    this.clCopyMenuArrow = clCopyMenuArrow;
    this.clGoKeyBoard = clGoKeyBoard;
    this.clIceMenu = clIceMenu;
    this.clIceMenuArrow = clIceMenuArrow;
    this.clPicMenu = clPicMenu;
    this.clPicMenuArrow = clPicMenuArrow;
    this.vSeparateLine = vSeparateLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
   * against any container.
   */
  @NonNull
  public static KeyboardLeftBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardLeftBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with attach false lets the root's layout params match
    // parent's type; addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.keyboard_left_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardLeftBarBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      // Ids are checked top to bottom: with clCopyMenu present and clCopyMenuArrow absent, the
      // exception names clCopyMenuArrow and later views are not examined.
      id = R.id.clCopyMenu;
      ConstraintLayout clCopyMenu = ViewBindings.findChildViewById(rootView, id);
      if (clCopyMenu == null) {
        break missingId;
      }

      id = R.id.clCopyMenuArrow;
      ImageView clCopyMenuArrow = ViewBindings.findChildViewById(rootView, id);
      if (clCopyMenuArrow == null) {
        break missingId;
      }

      id = R.id.clGoKeyBoard;
      ConstraintLayout clGoKeyBoard = ViewBindings.findChildViewById(rootView, id);
      if (clGoKeyBoard == null) {
        break missingId;
      }

      id = R.id.clIceMenu;
      ConstraintLayout clIceMenu = ViewBindings.findChildViewById(rootView, id);
      if (clIceMenu == null) {
        break missingId;
      }

      id = R.id.clIceMenuArrow;
      ImageView clIceMenuArrow = ViewBindings.findChildViewById(rootView, id);
      if (clIceMenuArrow == null) {
        break missingId;
      }

      id = R.id.clPicMenu;
      ConstraintLayout clPicMenu = ViewBindings.findChildViewById(rootView, id);
      if (clPicMenu == null) {
        break missingId;
      }

      id = R.id.clPicMenuArrow;
      ImageView clPicMenuArrow = ViewBindings.findChildViewById(rootView, id);
      if (clPicMenuArrow == null) {
        break missingId;
      }

      id = R.id.vSeparateLine;
      View vSeparateLine = ViewBindings.findChildViewById(rootView, id);
      if (vSeparateLine == null) {
        break missingId;
      }

      // All eight locals are non-null by this point, matching the @NonNull fields; the root's cast
      // to ConstraintLayout happens only now.
      return new KeyboardLeftBarBinding((ConstraintLayout) rootView, clCopyMenu, clCopyMenuArrow,
          clGoKeyBoard, clIceMenu, clIceMenuArrow, clPicMenu, clPicMenuArrow, vSeparateLine);
    }
    // id still holds the value assigned just before the failing lookup, since every break follows
    // such an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
