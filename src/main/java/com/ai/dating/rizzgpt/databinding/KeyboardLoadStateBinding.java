/*
 * Gives typed access to the load-state block: its root, plus two state containers, three images, a
 * progress bar and two text views. bind takes the root itself as clLoadState, then finds the other
 * eight views in order and throws a NullPointerException naming the first absent id.
 * KeyboardIceLayoutBinding.bind calls this on its included iceStateLayout view, so those failures
 * surface through that caller as well. The root is stored both privately for getRoot and publicly
 * as clLoadState.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardLoadStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root into this field rather than searching for it
   * among the children.
   */
  @NonNull
  public final ConstraintLayout clLoadState;

  @NonNull
  public final ConstraintLayout clStateOutOfQuota;

  @NonNull
  public final ConstraintLayout clStateRequestFailed;

  @NonNull
  public final ImageView ivOutOfQuota;

  @NonNull
  public final ImageView ivRequestFailed;

  @NonNull
  public final ImageView ivStateRefresh;

  @NonNull
  public final ProgressBar pbStateLoading;

  @NonNull
  public final TextView tvOutOfQuota;

  @NonNull
  public final TextView tvRequestFailed;

  /**
   * Private so the only source of instances is bind, which guarantees every argument is non-null.
   */
  private KeyboardLoadStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoadState, @NonNull ConstraintLayout clStateOutOfQuota,
      @NonNull ConstraintLayout clStateRequestFailed, @NonNull ImageView ivOutOfQuota,
      @NonNull ImageView ivRequestFailed, @NonNull ImageView ivStateRefresh,
      @NonNull ProgressBar pbStateLoading, @NonNull TextView tvOutOfQuota,
      @NonNull TextView tvRequestFailed) {
    this.rootView = rootView;
    this.clLoadState = clLoadState;
    this.clStateOutOfQuota = clStateOutOfQuota;
    this.clStateRequestFailed = clStateRequestFailed;
    this.ivOutOfQuota = ivOutOfQuota;
    this.ivRequestFailed = ivRequestFailed;
    this.ivStateRefresh = ivStateRefresh;
    this.pbStateLoading = pbStateLoading;
    this.tvOutOfQuota = tvOutOfQuota;
    this.tvRequestFailed = tvRequestFailed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no container resolves the root's layout params
   * and nothing is attached.
   */
  @NonNull
  public static KeyboardLoadStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardLoadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true the root is added by addView
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.keyboard_load_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardLoadStateBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      // findChildViewById searches only below rootView, so the root is cast directly; a root of
      // another type throws ClassCastException before any child lookup.
      ConstraintLayout clLoadState = (ConstraintLayout) rootView;

      id = R.id.clStateOutOfQuota;
      ConstraintLayout clStateOutOfQuota = ViewBindings.findChildViewById(rootView, id);
      if (clStateOutOfQuota == null) {
        break missingId;
      }

      id = R.id.clStateRequestFailed;
      ConstraintLayout clStateRequestFailed = ViewBindings.findChildViewById(rootView, id);
      if (clStateRequestFailed == null) {
        break missingId;
      }

      id = R.id.ivOutOfQuota;
      ImageView ivOutOfQuota = ViewBindings.findChildViewById(rootView, id);
      if (ivOutOfQuota == null) {
        break missingId;
      }

      id = R.id.ivRequestFailed;
      ImageView ivRequestFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivRequestFailed == null) {
        break missingId;
      }

      // Looked up like the other children even when nested deeper, since findChildViewById
      // searches the whole subtree below each child.
      id = R.id.ivStateRefresh;
      ImageView ivStateRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivStateRefresh == null) {
        break missingId;
      }

      id = R.id.pbStateLoading;
      ProgressBar pbStateLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbStateLoading == null) {
        break missingId;
      }

      id = R.id.tvOutOfQuota;
      TextView tvOutOfQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvOutOfQuota == null) {
        break missingId;
      }

      id = R.id.tvRequestFailed;
      TextView tvRequestFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestFailed == null) {
        break missingId;
      }

      // rootView is passed both as the root and as clLoadState, so getRoot() and clLoadState
      // always refer to the same view.
      return new KeyboardLoadStateBinding((ConstraintLayout) rootView, clLoadState,
          clStateOutOfQuota, clStateRequestFailed, ivOutOfQuota, ivRequestFailed, ivStateRefresh,
          pbStateLoading, tvOutOfQuota, tvRequestFailed);
    }
    // Only a break reaches here, and every break follows an assignment to id, which is why id is
    // definitely assigned and names the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
