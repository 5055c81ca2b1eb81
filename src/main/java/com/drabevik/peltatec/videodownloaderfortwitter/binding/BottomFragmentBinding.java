/*
 * Wraps the fragment_bottom layout in an object that holds typed references to its views, so
 * callers read them as fields instead of looking them up again. inflate builds the view tree
 * without attaching it and passes the root to bind. bind looks up each required child once, in a
 * fixed order, and fails on the first ID that is missing. The view under ad_container is kept as a
 * nested NativeAdLargeBinding. Every field is final and set only by the private constructor, so a
 * binding either holds all eleven references or is never created.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every field except the root is public and final, so callers read views directly and cannot
 * reassign them.
 */
public final class BottomFragmentBinding {
  /**
   * Private, so callers reach the top-level view only through getRoot. The cast in bind requires
   * the layout's root element to be a LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Holds a nested binding for the view found by R.id.ad_container, not the raw View.
   */
  @NonNull
  public final NativeAdLargeBinding adContainer;

  @NonNull
  public final LinearLayoutCompat bottomMenuContainer;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final CardView coverContainer;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final AppCompatImageView photoLabel;

  @NonNull
  public final AppCompatTextView postInfo;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatTextView videoDuration;

  private BottomFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull NativeAdLargeBinding adContainer,
      @NonNull LinearLayoutCompat bottomMenuContainer, @NonNull AppCompatImageView cover,
      @NonNull CardView coverContainer, @NonNull RecyclerView menuList,
      @NonNull AppCompatImageView photoLabel, @NonNull AppCompatTextView postInfo,
      @NonNull CircleImageView profileImage, @NonNull AppCompatTextView userName,
      @NonNull AppCompatTextView videoDuration) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bottomMenuContainer = bottomMenuContainer;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.menuList = menuList;
    this.photoLabel = photoLabel;
    this.postInfo = postInfo;
    this.profileImage = profileImage;
    this.userName = userName;
    this.videoDuration = videoDuration;
  }

  @NonNull
  public static BottomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false. parent only supplies layout params for the root, and adding the view
    // to a parent is left to the caller, so a null parent is allowed.
    View root = inflater.inflate(R.layout.fragment_bottom, parent, false);
    return bind(root);
  }

  @NonNull
  private static BottomFragmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its own ID.
    int id;
    // The labelled block lets any failed check jump straight to the shared throw below, with no
    // flag needed.
    missingId: {
      id = R.id.ad_container;
      // The search runs beneath rootView and does not match rootView itself.
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // Built only after the null check, since the nested binding is given the found view.
      NativeAdLargeBinding binding_adContainer = NativeAdLargeBinding.bind(adContainer);
      id = R.id.bottom_menu_container;
      LinearLayoutCompat bottomMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuContainer == null) {
        break missingId;
      }
      id = R.id.cover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.cover_container;
      CardView coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }
      id = R.id.menu_list;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }
      id = R.id.photo_label;
      AppCompatImageView photoLabel = ViewBindings.findChildViewById(rootView, id);
      if (photoLabel == null) {
        break missingId;
      }
      id = R.id.post_info;
      AppCompatTextView postInfo = ViewBindings.findChildViewById(rootView, id);
      if (postInfo == null) {
        break missingId;
      }
      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }
      id = R.id.user_name;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }
      id = R.id.video_duration;
      AppCompatTextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The cast throws ClassCastException if the
      // inflated root is some other type.
      return new BottomFragmentBinding((LinearLayoutCompat) rootView, binding_adContainer,
          bottomMenuContainer, cover, coverContainer, menuList, photoLabel, postInfo,
          profileImage, userName, videoDuration);
    }
    // id still holds the lookup that broke out. For example, if cover and menu_list are both
    // absent, the chain stops at cover, and the message ends with a resource name ending in
    // :id/cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same view passed to bind; all other fields are its descendants.
   */
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
