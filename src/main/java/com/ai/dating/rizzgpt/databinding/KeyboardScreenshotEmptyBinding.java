/*
 * Binds the screenshot empty-state layout's six views to typed fields: three containers, an image,
 * a progress bar and a text view. Each inflate overload reads R.layout.keyboard_screenshot_empty
 * and passes the root to bind. bind looks up the children one by one in field order and returns a
 * binding only when all six exist. The first absent id stops the lookups and turns into a
 * NullPointerException that carries its resource name. Callers can then use every public field
 * without null checks, because the constructor is reached only after all lookups succeed.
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

public final class KeyboardScreenshotEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clScreenshotAddIcon;

  @NonNull
  public final ConstraintLayout clScreenshotBtn;

  @NonNull
  public final ConstraintLayout clScreenshotTitle;

  @NonNull
  public final ImageView ivScreenshotAddIcon;

  @NonNull
  public final ProgressBar pbLaunching;

  @NonNull
  public final TextView tvScreenshotAdd;

  private KeyboardScreenshotEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clScreenshotAddIcon, @NonNull ConstraintLayout clScreenshotBtn,
      @NonNull ConstraintLayout clScreenshotTitle, @NonNull ImageView ivScreenshotAddIcon,
      @NonNull ProgressBar pbLaunching, @NonNull TextView tvScreenshotAdd) {
    this.rootView = rootView;
    this.clScreenshotAddIcon = clScreenshotAddIcon;
    this.clScreenshotBtn = clScreenshotBtn;
    this.clScreenshotTitle = clScreenshotTitle;
    this.ivScreenshotAddIcon = ivScreenshotAddIcon;
    this.pbLaunching = pbLaunching;
    this.tvScreenshotAdd = tvScreenshotAdd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardScreenshotEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardScreenshotEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and the view is added below instead. A true attachToParent therefore
    // needs a non-null parent, or the addView call fails.
    View root = inflater.inflate(R.layout.keyboard_screenshot_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardScreenshotEmptyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null result leaves this block with id set to the failed lookup. Later children are
    // never searched, so only one missing view is reported even if several are absent. If
    // pbLaunching and tvScreenshotAdd are both missing, the message names only pbLaunching.
    missingId: {
      id = R.id.clScreenshotAddIcon;
      ConstraintLayout clScreenshotAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotAddIcon == null) {
        break missingId;
      }

      id = R.id.clScreenshotBtn;
      ConstraintLayout clScreenshotBtn = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotBtn == null) {
        break missingId;
      }

      id = R.id.clScreenshotTitle;
      ConstraintLayout clScreenshotTitle = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotTitle == null) {
        break missingId;
      }

      id = R.id.ivScreenshotAddIcon;
      ImageView ivScreenshotAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshotAddIcon == null) {
        break missingId;
      }

      id = R.id.pbLaunching;
      ProgressBar pbLaunching = ViewBindings.findChildViewById(rootView, id);
      if (pbLaunching == null) {
        break missingId;
      }

      id = R.id.tvScreenshotAdd;
      TextView tvScreenshotAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenshotAdd == null) {
        break missingId;
      }

      // Every lookup above has succeeded by this point, so all six fields are non-null, as their
      // annotations state.
      return new KeyboardScreenshotEmptyBinding((ConstraintLayout) rootView, clScreenshotAddIcon,
          clScreenshotBtn, clScreenshotTitle, ivScreenshotAddIcon, pbLaunching, tvScreenshotAdd);
    }
    // The id always comes from R.id, so getResourceName can turn it into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
