/*
 * Inflates the fragment_settings layout without a parent and exposes its container and content
 * card alongside the ConstraintLayout root. inflate returns only after both views are found;
 * otherwise it throws, naming the first missing one.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class SettingsFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat settingsContainer;

  @NonNull
  public final MaterialCardView settingsContent;

  private SettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat settingsContainer, @NonNull MaterialCardView settingsContent) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
    this.settingsContent = settingsContent;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes from XML produce no LayoutParams, so
    // whoever attaches getRoot() decides its size; attachToRoot false has no effect here because
    // there is no parent.
    View rootView = inflater.inflate(R.layout.fragment_settings, null, false);
    int id;
    missingId: {
      // settings_container is checked before settings_content, so if both are absent the message
      // names settings_container.
      id = R.id.settings_container;
      LinearLayoutCompat settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.settings_content;
      MaterialCardView settingsContent = ViewBindings.findChildViewById(rootView, id);
      if (settingsContent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SettingsFragmentBinding((ConstraintLayout) rootView, settingsContainer,
          settingsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
