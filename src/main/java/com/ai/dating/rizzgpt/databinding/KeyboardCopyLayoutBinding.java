/*
 * Binds the keyboard_copy_layout view tree, which embeds the confirm and result panels as included
 * layouts and exposes them as their own bindings. bind resolves each plain child by ID, and for
 * the two includes it finds the included root and passes it to that panel's bind, so a failure can
 * come from either level. The root itself is exposed as clCopyContent.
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

public final class KeyboardCopyLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCopyBg;

  /**
   * A nested binding rather than a view; its getRoot gives the included confirm panel's root and
   * its fields reach that panel's children.
   */
  @NonNull
  public final KeyboardCopyConfirmBinding clCopyConfirmLayout;

  @NonNull
  public final ConstraintLayout clCopyContent;

  @NonNull
  public final KeyboardCopyResultBinding clCopyResultLayout;

  @NonNull
  public final ConstraintLayout clCopyTitle;

  @NonNull
  public final ImageView ivCopyBg;

  private KeyboardCopyLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopyBg, @NonNull KeyboardCopyConfirmBinding clCopyConfirmLayout,
      @NonNull ConstraintLayout clCopyContent,
      @NonNull KeyboardCopyResultBinding clCopyResultLayout,
      @NonNull ConstraintLayout clCopyTitle, @NonNull ImageView ivCopyBg) {
    this.rootView = rootView;
    this.clCopyBg = clCopyBg;
    this.clCopyConfirmLayout = clCopyConfirmLayout;
    this.clCopyContent = clCopyContent;
    this.clCopyResultLayout = clCopyResultLayout;
    this.clCopyTitle = clCopyTitle;
    this.ivCopyBg = ivCopyBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardCopyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardCopyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind always receives this layout's
    // root rather than the parent.
    View root = inflater.inflate(R.layout.keyboard_copy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardCopyLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.clCopyBg;
      ConstraintLayout clCopyBg = ViewBindings.findChildViewById(rootView, id);
      if (clCopyBg == null) {
        break missingId;
      }

      // Only the included root's presence is checked here; its children are checked by
      // KeyboardCopyConfirmBinding.bind, which throws its own NullPointerException naming the
      // missing inner ID instead of breaking to the handler below.
      id = R.id.clCopyConfirmLayout;
      View clCopyConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCopyConfirmLayout == null) {
        break missingId;
      }
      KeyboardCopyConfirmBinding binding_clCopyConfirmLayout = KeyboardCopyConfirmBinding.bind(clCopyConfirmLayout);

      // The root is reused as clCopyContent, so it needs no lookup and can never be reported
      // missing.
      ConstraintLayout clCopyContent = (ConstraintLayout) rootView;

      id = R.id.clCopyResultLayout;
      View clCopyResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCopyResultLayout == null) {
        break missingId;
      }
      // As with the confirm panel, a missing inner view of the result panel surfaces from
      // KeyboardCopyResultBinding.bind, which in turn binds its own load-state panel.
      KeyboardCopyResultBinding binding_clCopyResultLayout = KeyboardCopyResultBinding.bind(clCopyResultLayout);

      id = R.id.clCopyTitle;
      ConstraintLayout clCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (clCopyTitle == null) {
        break missingId;
      }

      id = R.id.ivCopyBg;
      ImageView ivCopyBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyBg == null) {
        break missingId;
      }

      return new KeyboardCopyLayoutBinding((ConstraintLayout) rootView, clCopyBg,
          binding_clCopyConfirmLayout, clCopyContent, binding_clCopyResultLayout, clCopyTitle,
          ivCopyBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
