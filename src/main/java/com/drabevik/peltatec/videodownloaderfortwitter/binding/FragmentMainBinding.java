/*
 * Binds an already inflated main-screen view tree to typed fields for thirty-two required children
 * and the ConstraintLayout root. Unlike the other bindings here, there is no inflate method.
 * Callers inflate the layout themselves and pass the root to the public bind. bind looks each ID
 * up in a fixed order and throws NullPointerException naming the first one missing. Two lookups
 * are wrapped in nested ad bindings, and web_view_container is kept as a ViewStub rather than an
 * inflated view. All fields are final and assigned once in the private constructor.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Every field except the root is public and final, so callers read views directly and cannot
 * reassign them.
 */
public final class FragmentMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the view found by ad_container. smallAdContainer works the same way for
   * small_ad_container.
   */
  @NonNull
  public final NativeAdLargeBinding adContainer;

  @NonNull
  public final LinearLayoutCompat buttonContainer;

  @NonNull
  public final AppCompatButton download;

  @NonNull
  public final CardView downloadPostContainer;

  @NonNull
  public final CircleProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView extractAudio;

  @NonNull
  public final AppCompatTextView fileSize;

  @NonNull
  public final CardView frequentlyUser;

  @NonNull
  public final AppCompatImageView more;

  @NonNull
  public final FrameLayout moreContainer;

  @NonNull
  public final CardView nativeAdCard;

  @NonNull
  public final CardView nativeAdSmallCard;

  @NonNull
  public final AppCompatButton pasteLink;

  @NonNull
  public final AppCompatImageView photoLabel;

  @NonNull
  public final RelativeLayout profileContainer;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final AppCompatImageView profileVisitDetails;

  /**
   * Separate from downloadProgress, which is a CircleProgressBar; both must be present for bind to
   * succeed.
   */
  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final AppCompatImageView redDots;

  @NonNull
  public final NativeAdSmallBinding smallAdContainer;

  @NonNull
  public final FrameLayout speedContainer;

  @NonNull
  public final AppCompatTextView speedInfo;

  /**
   * The only editable text view bound here, found under textview_first.
   */
  @NonNull
  public final AppCompatEditText textviewFirst;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final CardView trendingContainer;

  @NonNull
  public final AppCompatImageView trendingDetail;

  @NonNull
  public final RecyclerView trendingList;

  @NonNull
  public final RecyclerView userList;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatImageView videoIcon;

  /**
   * Held as the stub itself: bind only finds it, and inflating it is left to callers. After
   * ViewStub.inflate the stub leaves the hierarchy, so bind needs a tree whose stub has not yet
   * been inflated.
   */
  @NonNull
  public final ViewStub webViewContainer;

  public final View hintView;

  /**
   * Parameter order follows the field order, except hintView, which comes last. bind must pass
   * arguments in exactly this order. Many neighbours share a type, such as the AppCompatImageView
   * slots, so two of them could be swapped without any compile error.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull NativeAdLargeBinding adContainer,
      @NonNull LinearLayoutCompat buttonContainer, @NonNull AppCompatButton download,
      @NonNull CardView downloadPostContainer, @NonNull CircleProgressBar downloadProgress,
      @NonNull AppCompatImageView extractAudio, @NonNull AppCompatTextView fileSize,
      @NonNull CardView frequentlyUser, @NonNull AppCompatImageView more,
      @NonNull FrameLayout moreContainer, @NonNull CardView nativeAdCard,
      @NonNull CardView nativeAdSmallCard, @NonNull AppCompatButton pasteLink,
      @NonNull AppCompatImageView photoLabel, @NonNull RelativeLayout profileContainer,
      @NonNull CircleImageView profileImage, @NonNull AppCompatImageView profileVisitDetails,
      @NonNull MaterialProgressBar progressBar, @NonNull AppCompatImageView redDots,
      @NonNull NativeAdSmallBinding smallAdContainer, @NonNull FrameLayout speedContainer,
      @NonNull AppCompatTextView speedInfo, @NonNull AppCompatEditText textviewFirst,
      @NonNull AppCompatImageView thumbnail, @NonNull CardView trendingContainer,
      @NonNull AppCompatImageView trendingDetail, @NonNull RecyclerView trendingList,
      @NonNull RecyclerView userList, @NonNull AppCompatTextView userName,
      @NonNull AppCompatImageView videoIcon, @NonNull ViewStub webViewContainer, @NonNull View hintView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.buttonContainer = buttonContainer;
    this.download = download;
    this.downloadPostContainer = downloadPostContainer;
    this.downloadProgress = downloadProgress;
    this.extractAudio = extractAudio;
    this.fileSize = fileSize;
    this.frequentlyUser = frequentlyUser;
    this.more = more;
    this.moreContainer = moreContainer;
    this.nativeAdCard = nativeAdCard;
    this.nativeAdSmallCard = nativeAdSmallCard;
    this.pasteLink = pasteLink;
    this.photoLabel = photoLabel;
    this.profileContainer = profileContainer;
    this.profileImage = profileImage;
    this.profileVisitDetails = profileVisitDetails;
    this.progressBar = progressBar;
    this.redDots = redDots;
    this.smallAdContainer = smallAdContainer;
    this.speedContainer = speedContainer;
    this.speedInfo = speedInfo;
    this.textviewFirst = textviewFirst;
    this.thumbnail = thumbnail;
    this.trendingContainer = trendingContainer;
    this.trendingDetail = trendingDetail;
    this.trendingList = trendingList;
    this.userList = userList;
    this.userName = userName;
    this.videoIcon = videoIcon;
    this.webViewContainer = webViewContainer;
    this.hintView = hintView;
  }

  /**
   * Returns the exact view passed to bind, typed as a ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Public and takes a finished tree, so it works on a root inflated anywhere. Each lookup
   * searches only beneath rootView.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its own ID.
    int id;
    // The labelled block lets the break statements below jump straight to the shared throw after
    // it.
    missingId: {
      id = R.id.ad_container;
      View adContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (adContainer2 == null) {
        break missingId;
      }
      // Built right after its null check, since the nested binding needs the found view.
      NativeAdLargeBinding binding_adContainer = NativeAdLargeBinding.bind(adContainer2);
      id = R.id.button_container;
      LinearLayoutCompat buttonContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer2 == null) {
        break missingId;
      }
      id = R.id.download;
      AppCompatButton download2 = ViewBindings.findChildViewById(rootView, id);
      if (download2 == null) {
        break missingId;
      }
      id = R.id.download_post_container;
      CardView downloadPostContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadPostContainer2 == null) {
        break missingId;
      }
      id = R.id.download_progress;
      CircleProgressBar downloadProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress2 == null) {
        break missingId;
      }
      id = R.id.extract_audio;
      AppCompatImageView extractAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (extractAudio2 == null) {
        break missingId;
      }
      id = R.id.file_size;
      AppCompatTextView fileSize2 = ViewBindings.findChildViewById(rootView, id);
      if (fileSize2 == null) {
        break missingId;
      }
      // R.id.frequetly_user must match the layout's ID exactly. The field it fills is spelled
      // frequentlyUser, so search by the ID when tracing it in the layout.
      id = R.id.frequetly_user;
      CardView frequentlyUser2 = ViewBindings.findChildViewById(rootView, id);
      if (frequentlyUser2 == null) {
        break missingId;
      }
      id = R.id.more;
      AppCompatImageView more2 = ViewBindings.findChildViewById(rootView, id);
      if (more2 == null) {
        break missingId;
      }
      id = R.id.more_container;
      FrameLayout moreContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer2 == null) {
        break missingId;
      }
      id = R.id.native_ad_card;
      CardView nativeAdCard2 = ViewBindings.findChildViewById(rootView, id);
          if (nativeAdCard2 == null) {
              break missingId;
          }
          id = R.id.native_ad_small_card;
          CardView nativeAdSmallCard2 = ViewBindings.findChildViewById(rootView, id);
          if (nativeAdSmallCard2 == null) {
              break missingId;
          }
          id = R.id.paste_link;
          AppCompatButton pasteLink2 = ViewBindings.findChildViewById(rootView, id);
          if (pasteLink2 == null) {
              break missingId;
          }
          id = R.id.photo_label;
          AppCompatImageView photoLabel2 = ViewBindings.findChildViewById(rootView, id);
          if (photoLabel2 == null) {
              break missingId;
          }

      id = R.id.profile_container;
      RelativeLayout profileContainer2 = ViewBindings.findChildViewById(rootView, id);
          if (profileContainer2 == null) {
              break missingId;
          }
          id = R.id.profile_image;
          CircleImageView profileImage2 = ViewBindings.findChildViewById(rootView, id);
          if (profileImage2 == null) {
              break missingId;
          }
          id = R.id.profile_visit_details;
          AppCompatImageView profileVisitDetails2 = ViewBindings.findChildViewById(rootView, id);
          if (profileVisitDetails2 == null) {
              break missingId;
          }
          id = R.id.progress_bar;
          MaterialProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
          if (progressBar2 == null) {
              break missingId;
          }
          // hint_view is checked here, between progress_bar and red_dots, though its field and
          // parameter sit last. Only this lookup order decides which ID a failure names.
          id = R.id.hint_view;
          View hintView2 = ViewBindings.findChildViewById(rootView, id);
          if (hintView2 == null) {
              break missingId;
          }
          id = R.id.red_dots;
          AppCompatImageView redDots2 = ViewBindings.findChildViewById(rootView, id);
          if (redDots2 == null) {
              break missingId;
          }
          id = R.id.small_ad_container;
          View smallAdContainer2 = ViewBindings.findChildViewById(rootView, id);
          if (smallAdContainer2 == null) {
              break missingId;
          }
          // Built after its null check and before speed_container and the later lookups run.
          NativeAdSmallBinding binding_smallAdContainer = NativeAdSmallBinding.bind(smallAdContainer2);
          id = R.id.speed_container;
          FrameLayout speedContainer2 = ViewBindings.findChildViewById(rootView, id);
          if (speedContainer2 == null) {
              break missingId;
          }
          id = R.id.speed_info;
          AppCompatTextView speedInfo2 = ViewBindings.findChildViewById(rootView, id);
          if (speedInfo2 == null) {
              break missingId;
          }
          // From here on the checks are nested ifs instead of break statements. A null at any
          // level skips everything inside it, falls out of the labelled block and reaches the
          // throw with id still naming that lookup.
          id = R.id.textview_first;
          AppCompatEditText textviewFirst2 = ViewBindings.findChildViewById(rootView, id);
          if (textviewFirst2 != null) {
              id = R.id.thumbnail;
              AppCompatImageView thumbnail2 = ViewBindings.findChildViewById(rootView, id);
              // For example, if thumbnail is absent, id was last set to R.id.thumbnail and the
              // inner ifs are skipped. The message names thumbnail, and trending_container and the
              // rest are never searched.
              if (thumbnail2 != null) {
                  id = R.id.trending_container;
                  CardView trendingContainer2 = ViewBindings.findChildViewById(rootView, id);
                  if (trendingContainer2 != null) {
                      id = R.id.trending_detail;
                      AppCompatImageView trendingDetail2 = ViewBindings.findChildViewById(rootView, id);
                      if (trendingDetail2 != null) {
                          id = R.id.trending_list;
                          RecyclerView trendingList2 = ViewBindings.findChildViewById(rootView, id);
                          if (trendingList2 != null) {
                              id = R.id.user_list;
                              RecyclerView userList2 = ViewBindings.findChildViewById(rootView, id);
                              if (userList2 != null) {
                                  id = R.id.user_name;
                                  AppCompatTextView userName2 = ViewBindings.findChildViewById(rootView, id);
                                  if (userName2 != null) {
                                      id = R.id.video_icon;
                                      AppCompatImageView videoIcon2 = ViewBindings.findChildViewById(rootView, id);
                                      if (videoIcon2 != null) {
                                          id = R.id.web_view_container;
                                          ViewStub webViewContainer2 = ViewBindings.findChildViewById(rootView, id);
                                          if (webViewContainer2 != null) {
                                              // Reached only when all thirty-two lookups succeed.
                                              // The root cast comes after every lookup, so a root
                                              // that is not a ConstraintLayout throws
                                              // ClassCastException only once all children have
                                              // been found.
                                              return new FragmentMainBinding((ConstraintLayout) rootView, binding_adContainer,
                                                      buttonContainer2, download2, downloadPostContainer2, downloadProgress2,
                                                      extractAudio2, fileSize2, frequentlyUser2, more2, moreContainer2,
                                                      nativeAdCard2, nativeAdSmallCard2, pasteLink2, photoLabel2, profileContainer2,
                                                      profileImage2, profileVisitDetails2, progressBar2, redDots2,
                                                      binding_smallAdContainer, speedContainer2, speedInfo2, textviewFirst2,
                                                      thumbnail2, trendingContainer2, trendingDetail2, trendingList2, userList2,
                                                      userName2, videoIcon2, webViewContainer2, hintView2);
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
    }
    // Both exit styles end here: a break from the first section, or falling out of the nested ifs.
    // getResourceName turns the int ID into a readable name, such as one ending in
    // :id/web_view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
