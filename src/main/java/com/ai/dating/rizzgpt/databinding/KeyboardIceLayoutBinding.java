/*
 * Binds the keyboard_ice_layout view tree into typed fields, including a nested
 * KeyboardLoadStateBinding for the included load-state block. inflate builds the tree and passes
 * it to bind. bind walks the required ids in order, wraps the iceStateLayout view with
 * KeyboardLoadStateBinding.bind, and constructs the binding only when every lookup succeeds. A
 * missing view ends in a NullPointerException carrying that view's resource name, and the nested
 * bind can throw the same way for views inside the included block. The root view is stored twice:
 * privately for getRoot and publicly as clIceContent.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardIceLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns the root itself here instead of searching the children.
   */
  @NonNull
  public final ConstraintLayout clIceContent;

  @NonNull
  public final ConstraintLayout clIceFresh;

  @NonNull
  public final ConstraintLayout clIceSend;

  @NonNull
  public final ConstraintLayout clIceTitle;

  @NonNull
  public final ConstraintLayout clIceTitleLayout;

  /**
   * A nested binding rather than a plain View; the views inside the included block are reached
   * through its own fields.
   */
  @NonNull
  public final KeyboardLoadStateBinding iceStateLayout;

  @NonNull
  public final ImageView ivRefreshIcon;

  @NonNull
  public final LinearLayout llIceResult;

  @NonNull
  public final NestedScrollView nsScroll;

  @NonNull
  public final RecyclerView rvIceContent;

  @NonNull
  public final RecyclerView rvIceTitle;

  @NonNull
  public final TextView tvIceTitle;

  /**
   * Private so the only path in is bind, which guarantees all twelve arguments are non-null.
   */
  private KeyboardIceLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clIceContent, @NonNull ConstraintLayout clIceFresh,
      @NonNull ConstraintLayout clIceSend, @NonNull ConstraintLayout clIceTitle,
      @NonNull ConstraintLayout clIceTitleLayout,
      @NonNull KeyboardLoadStateBinding iceStateLayout, @NonNull ImageView ivRefreshIcon,
      @NonNull LinearLayout llIceResult, @NonNull NestedScrollView nsScroll,
      @NonNull RecyclerView rvIceContent, @NonNull RecyclerView rvIceTitle,
      @NonNull TextView tvIceTitle) {
    this.rootView = rootView;
    this.clIceContent = clIceContent;
    this.clIceFresh = clIceFresh;
    this.clIceSend = clIceSend;
    this.clIceTitle = clIceTitle;
    this.clIceTitleLayout = clIceTitleLayout;
    this.iceStateLayout = iceStateLayout;
    this.ivRefreshIcon = ivRefreshIcon;
    this.llIceResult = llIceResult;
    this.nsScroll = nsScroll;
    this.rvIceContent = rvIceContent;
    this.rvIceTitle = rvIceTitle;
    this.tvIceTitle = tvIceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardIceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardIceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can resolve the root's layout params; when attachToParent is
    // true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.keyboard_ice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardIceLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      // findChildViewById searches only below rootView, so the root fills this field by a cast; a
      // root that is not a ConstraintLayout fails here with ClassCastException before any child is
      // checked.
      ConstraintLayout clIceContent = (ConstraintLayout) rootView;

      id = R.id.clIceFresh;
      ConstraintLayout clIceFresh = ViewBindings.findChildViewById(rootView, id);
      if (clIceFresh == null) {
        break missingId;
      }

      id = R.id.clIceSend;
      ConstraintLayout clIceSend = ViewBindings.findChildViewById(rootView, id);
      if (clIceSend == null) {
        break missingId;
      }

      id = R.id.clIceTitle;
      ConstraintLayout clIceTitle = ViewBindings.findChildViewById(rootView, id);
      if (clIceTitle == null) {
        break missingId;
      }

      id = R.id.clIceTitleLayout;
      ConstraintLayout clIceTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (clIceTitleLayout == null) {
        break missingId;
      }

      id = R.id.iceStateLayout;
      // Fetched as a plain View because KeyboardLoadStateBinding.bind does its own cast to
      // ConstraintLayout.
      View iceStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (iceStateLayout == null) {
        break missingId;
      }
      // A missing view inside the included block throws from this nested call with that inner id,
      // bypassing this method's break path; the later ids, from ivRefreshIcon on, are then never
      // checked.
      KeyboardLoadStateBinding binding_iceStateLayout = KeyboardLoadStateBinding.bind(iceStateLayout);

      id = R.id.ivRefreshIcon;
      ImageView ivRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIcon == null) {
        break missingId;
      }

      id = R.id.llIceResult;
      LinearLayout llIceResult = ViewBindings.findChildViewById(rootView, id);
      if (llIceResult == null) {
        break missingId;
      }

      id = R.id.nsScroll;
      NestedScrollView nsScroll = ViewBindings.findChildViewById(rootView, id);
      if (nsScroll == null) {
        break missingId;
      }

      id = R.id.rvIceContent;
      RecyclerView rvIceContent = ViewBindings.findChildViewById(rootView, id);
      if (rvIceContent == null) {
        break missingId;
      }

      id = R.id.rvIceTitle;
      RecyclerView rvIceTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvIceTitle == null) {
        break missingId;
      }

      id = R.id.tvIceTitle;
      TextView tvIceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIceTitle == null) {
        break missingId;
      }

      // rootView fills both the root and clIceContent, so getRoot() and clIceContent return the
      // same view.
      return new KeyboardIceLayoutBinding((ConstraintLayout) rootView, clIceContent, clIceFresh,
          clIceSend, clIceTitle, clIceTitleLayout, binding_iceStateLayout, ivRefreshIcon,
          llIceResult, nsScroll, rvIceContent, rvIceTitle, tvIceTitle);
    }
    // Reached only through a break, so id holds the last id assigned, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
