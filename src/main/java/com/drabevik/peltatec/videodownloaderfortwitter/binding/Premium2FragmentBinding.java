/*
 * Inflates the fragment_premium2 layout and collects thirty of its views into final fields:
 * headings, five feature lines, three plan rows with check marks and descriptions, prices, tips, a
 * scroll view, a shimmer container and two button frames. inflate resolves each ID in a fixed,
 * alphabetical order, and a binding is built only if all thirty are found. The first absent ID
 * ends the walk with an exception. The constructor only stores what inflate passes, so its
 * argument order must match the parameter order.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

/**
 * Fields are public and final, so callers read views directly and cannot replace them after
 * construction; the root is reached through getRoot().
 */
public final class Premium2FragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView basic;

  @NonNull
  public final FrameLayout bottomButton;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final FrameLayout confirm;

  @NonNull
  public final AppCompatTextView discountInfo;

  @NonNull
  public final AppCompatTextView feature1;

  @NonNull
  public final AppCompatTextView feature2;

  @NonNull
  public final AppCompatTextView feature3;

  @NonNull
  public final AppCompatTextView feature4;

  @NonNull
  public final AppCompatTextView feature5;

  @NonNull
  public final AppCompatTextView freeTrial;

  /**
   * lifetimeCheck, lifetimePlan, lifetimePlanDesc and lifetimePrice group one plan's views by name
   * prefix, and the month fields follow the same pattern; the year group has a check, a plan row
   * and a description.
   */
  @NonNull
  public final AppCompatImageView lifetimeCheck;

  @NonNull
  public final ConstraintLayout lifetimePlan;

  @NonNull
  public final AppCompatTextView lifetimePlanDesc;

  @NonNull
  public final AppCompatTextView lifetimePrice;

  @NonNull
  public final AppCompatImageView monthCheck;

  @NonNull
  public final ConstraintLayout monthPlan;

  @NonNull
  public final AppCompatTextView monthPlanDesc;

  @NonNull
  public final AppCompatTextView monthPrice;

  @NonNull
  public final AppCompatTextView premium;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView privileges;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as ShimmerFrameLayout rather than a plain FrameLayout, so its shimmer animation controls
   * are available without a cast.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final AppCompatTextView simpleTips;

  @NonNull
  public final AppCompatTextView tips;

  @NonNull
  public final AppCompatImageView topImage;

  @NonNull
  public final AppCompatImageView yearCheck;

  @NonNull
  public final ConstraintLayout yearPlan;

  @NonNull
  public final AppCompatTextView yearPlanDesc;

  /**
   * Takes the root plus thirty views by position; eighteen of them are AppCompatTextView, so
   * swapping two arguments of that type still compiles but wires the wrong view to a field.
   */
  private Premium2FragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView basic, @NonNull FrameLayout bottomButton,
      @NonNull AppCompatImageView close, @NonNull FrameLayout confirm,
      @NonNull AppCompatTextView discountInfo, @NonNull AppCompatTextView feature1,
      @NonNull AppCompatTextView feature2, @NonNull AppCompatTextView feature3,
      @NonNull AppCompatTextView feature4, @NonNull AppCompatTextView feature5,
      @NonNull AppCompatTextView freeTrial, @NonNull AppCompatImageView lifetimeCheck,
      @NonNull ConstraintLayout lifetimePlan, @NonNull AppCompatTextView lifetimePlanDesc,
      @NonNull AppCompatTextView lifetimePrice, @NonNull AppCompatImageView monthCheck,
      @NonNull ConstraintLayout monthPlan, @NonNull AppCompatTextView monthPlanDesc,
      @NonNull AppCompatTextView monthPrice, @NonNull AppCompatTextView premium,
      @NonNull AppCompatTextView price, @NonNull AppCompatTextView privileges,
      @NonNull NestedScrollView scrollView, @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull AppCompatTextView simpleTips, @NonNull AppCompatTextView tips,
      @NonNull AppCompatImageView topImage, @NonNull AppCompatImageView yearCheck,
      @NonNull ConstraintLayout yearPlan, @NonNull AppCompatTextView yearPlanDesc) {
    this.rootView = rootView;
    this.basic = basic;
    this.bottomButton = bottomButton;
    this.close = close;
    this.confirm = confirm;
    this.discountInfo = discountInfo;
    this.feature1 = feature1;
    this.feature2 = feature2;
    this.feature3 = feature3;
    this.feature4 = feature4;
    this.feature5 = feature5;
    this.freeTrial = freeTrial;
    this.lifetimeCheck = lifetimeCheck;
    this.lifetimePlan = lifetimePlan;
    this.lifetimePlanDesc = lifetimePlanDesc;
    this.lifetimePrice = lifetimePrice;
    this.monthCheck = monthCheck;
    this.monthPlan = monthPlan;
    this.monthPlanDesc = monthPlanDesc;
    this.monthPrice = monthPrice;
    this.premium = premium;
    this.price = price;
    this.privileges = privileges;
    this.scrollView = scrollView;
    this.shimmerViewContainer = shimmerViewContainer;
    this.simpleTips = simpleTips;
    this.tips = tips;
    this.topImage = topImage;
    this.yearCheck = yearCheck;
    this.yearPlan = yearPlan;
    this.yearPlanDesc = yearPlanDesc;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Premium2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflated against parent without attaching, so the root's layout parameters are resolved from
    // parent while adding the view stays with the caller.
    View rootView = inflater.inflate(R.layout.fragment_premium2, parent, false);
    // id lives outside the labeled block, so its last assigned value survives a break and tells
    // the throw which ID failed.
    int id;
    // Each step assigns id, fetches the view and breaks on null; no lookup depends on another, so
    // the order only decides which ID is reported when several are missing.
    missingId: {
      id = R.id.basic;
      AppCompatTextView basic = ViewBindings.findChildViewById(rootView, id);
      if (basic == null) {
        break missingId;
      }

      id = R.id.bottom_button;
      FrameLayout bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      FrameLayout confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.discount_info;
      AppCompatTextView discountInfo = ViewBindings.findChildViewById(rootView, id);
      if (discountInfo == null) {
        break missingId;
      }

      // The five feature lines are separate IDs, feature_1 to feature_5, and each one is required;
      // if any is absent from the layout, every inflate call throws.
      id = R.id.feature_1;
      AppCompatTextView feature1 = ViewBindings.findChildViewById(rootView, id);
      if (feature1 == null) {
        break missingId;
      }

      id = R.id.feature_2;
      AppCompatTextView feature2 = ViewBindings.findChildViewById(rootView, id);
      if (feature2 == null) {
        break missingId;
      }

      id = R.id.feature_3;
      AppCompatTextView feature3 = ViewBindings.findChildViewById(rootView, id);
      if (feature3 == null) {
        break missingId;
      }

      id = R.id.feature_4;
      AppCompatTextView feature4 = ViewBindings.findChildViewById(rootView, id);
      if (feature4 == null) {
        break missingId;
      }

      id = R.id.feature_5;
      AppCompatTextView feature5 = ViewBindings.findChildViewById(rootView, id);
      if (feature5 == null) {
        break missingId;
      }

      id = R.id.free_trial;
      AppCompatTextView freeTrial = ViewBindings.findChildViewById(rootView, id);
      if (freeTrial == null) {
        break missingId;
      }

      id = R.id.lifetime_check;
      AppCompatImageView lifetimeCheck = ViewBindings.findChildViewById(rootView, id);
      if (lifetimeCheck == null) {
        break missingId;
      }

      // The generic findChildViewById returns the view without checking its class, so if
      // lifetime_plan is not a ConstraintLayout this assignment throws ClassCastException instead
      // of breaking to the missing-ID exception.
      id = R.id.lifetime_plan;
      ConstraintLayout lifetimePlan = ViewBindings.findChildViewById(rootView, id);
      if (lifetimePlan == null) {
        break missingId;
      }

      id = R.id.lifetime_plan_desc;
      AppCompatTextView lifetimePlanDesc = ViewBindings.findChildViewById(rootView, id);
      if (lifetimePlanDesc == null) {
        break missingId;
      }

      id = R.id.lifetime_price;
      AppCompatTextView lifetimePrice = ViewBindings.findChildViewById(rootView, id);
      if (lifetimePrice == null) {
        break missingId;
      }

      id = R.id.month_check;
      AppCompatImageView monthCheck = ViewBindings.findChildViewById(rootView, id);
      if (monthCheck == null) {
        break missingId;
      }

      id = R.id.month_plan;
      ConstraintLayout monthPlan = ViewBindings.findChildViewById(rootView, id);
      if (monthPlan == null) {
        break missingId;
      }

      id = R.id.month_plan_desc;
      AppCompatTextView monthPlanDesc = ViewBindings.findChildViewById(rootView, id);
      if (monthPlanDesc == null) {
        break missingId;
      }

      id = R.id.month_price;
      AppCompatTextView monthPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthPrice == null) {
        break missingId;
      }

      // premium and price are plain text views looked up like the rest; nothing here sets their
      // text or checks their content.
      id = R.id.premium;
      AppCompatTextView premium = ViewBindings.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.privileges;
      AppCompatTextView privileges = ViewBindings.findChildViewById(rootView, id);
      if (privileges == null) {
        break missingId;
      }

      // findChildViewById searches the whole subtree below the root, so a view nested inside
      // scroll_view or a plan row is found just as a direct child would be.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      id = R.id.simple_tips;
      AppCompatTextView simpleTips = ViewBindings.findChildViewById(rootView, id);
      if (simpleTips == null) {
        break missingId;
      }

      id = R.id.tips;
      AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // For example, if top_image is absent, the twenty-six lookups before it succeed, the break
      // skips the return, and the exception message ends with id/top_image.
      id = R.id.top_image;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.year_check;
      AppCompatImageView yearCheck = ViewBindings.findChildViewById(rootView, id);
      if (yearCheck == null) {
        break missingId;
      }

      id = R.id.year_plan;
      ConstraintLayout yearPlan = ViewBindings.findChildViewById(rootView, id);
      if (yearPlan == null) {
        break missingId;
      }

      // year_plan_desc is the last lookup, so getting past this check means all thirty views were
      // found.
      id = R.id.year_plan_desc;
      AppCompatTextView yearPlanDesc = ViewBindings.findChildViewById(rootView, id);
      if (yearPlanDesc == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order; the
      // root cast assumes the layout's top view is a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new Premium2FragmentBinding((ConstraintLayout) rootView, basic, bottomButton, close,
          confirm, discountInfo, feature1, feature2, feature3, feature4, feature5, freeTrial,
          lifetimeCheck, lifetimePlan, lifetimePlanDesc, lifetimePrice, monthCheck, monthPlan,
          monthPlanDesc, monthPrice, premium, price, privileges, scrollView, shimmerViewContainer,
          simpleTips, tips, topImage, yearCheck, yearPlan, yearPlanDesc);
    }
    // getResourceName gives a name of the form package:id/entry, so the message is readable
    // without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown after inflation, with rootView dropped; because attachToRoot was false, a failed
    // inflate leaves nothing attached to parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
