/*
 * Binds the item_ice_content layout to typed fields: inflate builds the view tree and hands it to
 * bind, which resolves the check icon and the text view by ID and throws if either is absent. The
 * root itself serves as the background layout, so a root that is not a ConstraintLayout fails with
 * a ClassCastException before any lookup runs.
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

public final class ItemIceContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItemBackground;

  @NonNull
  public final ImageView ivIceCheck;

  @NonNull
  public final TextView tvIceItemContent;

  /**
   * Private so that instances come only from bind, which guarantees every field refers to a view
   * found in the tree.
   */
  private ItemIceContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemBackground, @NonNull ImageView ivIceCheck,
      @NonNull TextView tvIceItemContent) {
    this.rootView = rootView;
    this.clItemBackground = clItemBackground;
    this.ivIceCheck = ivIceCheck;
    this.tvIceItemContent = tvIceItemContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIceContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; attaching
    // is done separately so bind still receives the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_ice_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIceContentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      ConstraintLayout clItemBackground = (ConstraintLayout) rootView;

      id = R.id.ivIceCheck;
      ImageView ivIceCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivIceCheck == null) {
        break missingId;
      }

      id = R.id.tvIceItemContent;
      TextView tvIceItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvIceItemContent == null) {
        break missingId;
      }

      return new ItemIceContentBinding((ConstraintLayout) rootView, clItemBackground, ivIceCheck,
          tvIceItemContent);
    }
    // getResourceName gives the full package:id/name form, so a missing text view is reported by
    // that name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
