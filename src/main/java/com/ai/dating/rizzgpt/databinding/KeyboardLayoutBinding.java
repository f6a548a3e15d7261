/*
 * Assembles the whole keyboard panel's binding from its root layout and four included sub-layouts.
 * bind looks up leftArea, then fetches each included block as a plain View and hands it to the
 * matching sub-binding's bind. The returned object therefore exposes nested bindings instead of
 * raw views. The lookup order is leftArea, left bar, copy, ice, screenshot, and the first block
 * found missing aborts with a NullPointerException naming its resource id. The root view serves
 * both getRoot and rootLayout.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftArea;

  /**
   * Callers reach the left bar's menu views through this nested binding, not through fields on
   * this class.
   */
  @NonNull
  public final KeyboardLeftBarBinding leftBarLayout;

  @NonNull
  public final KeyboardCopyLayoutBinding rightCopyContentLayout;

  @NonNull
  public final KeyboardIceLayoutBinding rightIceContentLayout;

  @NonNull
  public final KeyboardScreenshotLayoutBinding rightScreenshotContentLayout;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Private so instances come only from bind, after every nested binding has been built.
   */
  private KeyboardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout leftArea, @NonNull KeyboardLeftBarBinding leftBarLayout,
      @NonNull KeyboardCopyLayoutBinding rightCopyContentLayout,
      @NonNull KeyboardIceLayoutBinding rightIceContentLayout,
      @NonNull KeyboardScreenshotLayoutBinding rightScreenshotContentLayout,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.leftArea = leftArea;
    this.leftBarLayout = leftBarLayout;
    this.rightCopyContentLayout = rightCopyContentLayout;
    this.rightIceContentLayout = rightIceContentLayout;
    this.rightScreenshotContentLayout = rightScreenshotContentLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens by addView afterwards, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.keyboard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.leftArea;
      ConstraintLayout leftArea = ViewBindings.findChildViewById(rootView, id);
      if (leftArea == null) {
        break missingId;
      }

      id = R.id.leftBarLayout;
      // Included layouts are fetched as View here and given their concrete type by the nested
      // bind.
      View leftBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftBarLayout == null) {
        break missingId;
      }
      // KeyboardLeftBarBinding.bind throws its own NullPointerException if any of its eight
      // children is missing, so that error names a view inside the left bar rather than
      // leftBarLayout.
      KeyboardLeftBarBinding binding_leftBarLayout = KeyboardLeftBarBinding.bind(leftBarLayout);

      id = R.id.rightCopyContentLayout;
      View rightCopyContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightCopyContentLayout == null) {
        break missingId;
      }
      KeyboardCopyLayoutBinding binding_rightCopyContentLayout = KeyboardCopyLayoutBinding.bind(rightCopyContentLayout);

      id = R.id.rightIceContentLayout;
      View rightIceContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightIceContentLayout == null) {
        break missingId;
      }
      // Binding this block also binds the load-state layout nested inside it, so this one call
      // checks ids across three levels of layout.
      KeyboardIceLayoutBinding binding_rightIceContentLayout = KeyboardIceLayoutBinding.bind(rightIceContentLayout);

      id = R.id.rightScreenshotContentLayout;
      View rightScreenshotContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightScreenshotContentLayout == null) {
        break missingId;
      }
      KeyboardScreenshotLayoutBinding binding_rightScreenshotContentLayout = KeyboardScreenshotLayoutBinding.bind(rightScreenshotContentLayout);

      // findChildViewById skips the root, so the root is cast into this field once all included
      // blocks are bound.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new KeyboardLayoutBinding((ConstraintLayout) rootView, leftArea, binding_leftBarLayout,
          binding_rightCopyContentLayout, binding_rightIceContentLayout,
          binding_rightScreenshotContentLayout, rootLayout);
    }
    // Reached only through a break here; failures inside the nested binds surface from those calls
    // with their own ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
