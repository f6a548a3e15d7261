/*
 * Binds the keyboard_copy_result panel to sixteen typed children, among them ConstraintLayouts,
 * quote and icon images, a LinearLayout, a NestedScrollView, a RecyclerView, text views and a
 * nested load-state panel. Both inflate overloads end in bind, which checks every child by ID in
 * declaration order and wraps the load-state include in its own binding. The panel is bound either
 * standalone through inflate or as part of KeyboardCopyLayoutBinding, which passes its included
 * root to bind.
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

public final class KeyboardCopyResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCopyContentClose;

  @NonNull
  public final ConstraintLayout clCopyContentLayout;

  @NonNull
  public final ConstraintLayout clCopyFresh;

  @NonNull
  public final ConstraintLayout clCopySend;

  @NonNull
  public final ConstraintLayout clCopyTipsLayout;

  @NonNull
  public final ConstraintLayout clCopyTitle;

  /**
   * Held as a binding, not a view, so callers reach the load-state panel's children through its
   * fields and its root through getRoot.
   */
  @NonNull
  public final KeyboardLoadStateBinding copyStateLayout;

  @NonNull
  public final ImageView ivQuoteLeft;

  @NonNull
  public final ImageView ivQuoteRight;

  @NonNull
  public final ImageView ivRefreshIcon;

  @NonNull
  public final LinearLayout llCopyResult;

  /**
   * nsScroll and rvCopyContent are separate fields; bind only checks that each exists, not how
   * they are nested.
   */
  @NonNull
  public final NestedScrollView nsScroll;

  @NonNull
  public final RecyclerView rvCopyContent;

  @NonNull
  public final TextView tvCopyContent;

  @NonNull
  public final TextView tvCopyTitle;

  @NonNull
  public final ImageView vDashedLine;

  /**
   * Takes all sixteen children plus the root; private so that only bind, after every lookup
   * succeeds, can construct it.
   */
  private KeyboardCopyResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopyContentClose,
      @NonNull ConstraintLayout clCopyContentLayout, @NonNull ConstraintLayout clCopyFresh,
      @NonNull ConstraintLayout clCopySend, @NonNull ConstraintLayout clCopyTipsLayout,
      @NonNull ConstraintLayout clCopyTitle, @NonNull KeyboardLoadStateBinding copyStateLayout,
      @NonNull ImageView ivQuoteLeft, @NonNull ImageView ivQuoteRight,
      @NonNull ImageView ivRefreshIcon, @NonNull LinearLayout llCopyResult,
      @NonNull NestedScrollView nsScroll, @NonNull RecyclerView rvCopyContent,
      @NonNull TextView tvCopyContent, @NonNull TextView tvCopyTitle, @NonNull ImageView vDashedLine) {
    this.rootView = rootView;
    this.clCopyContentClose = clCopyContentClose;
    this.clCopyContentLayout = clCopyContentLayout;
    this.clCopyFresh = clCopyFresh;
    this.clCopySend = clCopySend;
    this.clCopyTipsLayout = clCopyTipsLayout;
    this.clCopyTitle = clCopyTitle;
    this.copyStateLayout = copyStateLayout;
    this.ivQuoteLeft = ivQuoteLeft;
    this.ivQuoteRight = ivQuoteRight;
    this.ivRefreshIcon = ivRefreshIcon;
    this.llCopyResult = llCopyResult;
    this.nsScroll = nsScroll;
    this.rvCopyContent = rvCopyContent;
    this.tvCopyContent = tvCopyContent;
    this.tvCopyTitle = tvCopyTitle;
    this.vDashedLine = vDashedLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardCopyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardCopyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as this panel's root, which bind
    // needs; the optional addView afterwards does the attaching.
    View root = inflater.inflate(R.layout.keyboard_copy_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardCopyResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Each found view is typed by its assignment target, so an ID on a view of another class
      // fails with a ClassCastException rather than the missing-view error.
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

      id = R.id.clCopyFresh;
      ConstraintLayout clCopyFresh = ViewBindings.findChildViewById(rootView, id);
      if (clCopyFresh == null) {
        break missingId;
      }

      id = R.id.clCopySend;
      ConstraintLayout clCopySend = ViewBindings.findChildViewById(rootView, id);
      if (clCopySend == null) {
        break missingId;
      }

      id = R.id.clCopyTipsLayout;
      ConstraintLayout clCopyTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCopyTipsLayout == null) {
        break missingId;
      }

      id = R.id.clCopyTitle;
      ConstraintLayout clCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (clCopyTitle == null) {
        break missingId;
      }

      // The load-state include is found as a plain View because only its presence matters here;
      // its own contents are checked by the nested bind.
      id = R.id.copyStateLayout;
      View copyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyStateLayout == null) {
        break missingId;
      }
      // If this nested bind throws, the lookups after it never run, so a view missing later in the
      // list goes unreported until this one is resolved.
      KeyboardLoadStateBinding binding_copyStateLayout = KeyboardLoadStateBinding.bind(copyStateLayout);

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

      id = R.id.ivRefreshIcon;
      ImageView ivRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIcon == null) {
        break missingId;
      }

      id = R.id.llCopyResult;
      LinearLayout llCopyResult = ViewBindings.findChildViewById(rootView, id);
      if (llCopyResult == null) {
        break missingId;
      }

      id = R.id.nsScroll;
      NestedScrollView nsScroll = ViewBindings.findChildViewById(rootView, id);
      if (nsScroll == null) {
        break missingId;
      }

      // Found as any descendant of rootView, so its nesting under other children does not affect
      // the lookup.
      id = R.id.rvCopyContent;
      RecyclerView rvCopyContent = ViewBindings.findChildViewById(rootView, id);
      if (rvCopyContent == null) {
        break missingId;
      }

      id = R.id.tvCopyContent;
      TextView tvCopyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyContent == null) {
        break missingId;
      }

      id = R.id.tvCopyTitle;
      TextView tvCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTitle == null) {
        break missingId;
      }

      id = R.id.vDashedLine;
      ImageView vDashedLine = ViewBindings.findChildViewById(rootView, id);
      if (vDashedLine == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; types are checked, but
      // neighbouring parameters of one type, such as the six ConstraintLayouts, would still
      // compile if swapped.
      return new KeyboardCopyResultBinding((ConstraintLayout) rootView, clCopyContentClose,
          clCopyContentLayout, clCopyFresh, clCopySend, clCopyTipsLayout, clCopyTitle,
          binding_copyStateLayout, ivQuoteLeft, ivQuoteRight, ivRefreshIcon, llCopyResult, nsScroll,
          rvCopyContent, tvCopyContent, tvCopyTitle, vDashedLine);
    }
    // id still holds the last assigned lookup, which is the one that failed, for example
    // R.id.nsScroll when only the scroll view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
