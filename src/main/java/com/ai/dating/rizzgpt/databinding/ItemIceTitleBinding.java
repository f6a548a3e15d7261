/*
 * Binds the item_ice_title layout, whose root is the ice-breaker ConstraintLayout, to typed
 * fields; both inflate overloads end in bind, which requires a title TextView child and throws if
 * it is missing.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class ItemIceTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clIceBreaker;

  @NonNull
  public final TextView tvIceTitleText;

  private ItemIceTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clIceBreaker, @NonNull TextView tvIceTitleText) {
    this.rootView = rootView;
    this.clIceBreaker = clIceBreaker;
    this.tvIceTitleText = tvIceTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout_ attributes on the root in the XML are not resolved
   * against any container.
   */
  @NonNull
  public static ItemIceTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIceTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ice_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIceTitleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root doubles as clIceBreaker, so getRoot and clIceBreaker return the same view.
      ConstraintLayout clIceBreaker = (ConstraintLayout) rootView;

      id = R.id.tvIceTitleText;
      TextView tvIceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvIceTitleText == null) {
        break missingId;
      }

      return new ItemIceTitleBinding((ConstraintLayout) rootView, clIceBreaker, tvIceTitleText);
    }
    // Reached only through the break, when id holds the ID of the failed lookup; with a single
    // lookup that is always tvIceTitleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
