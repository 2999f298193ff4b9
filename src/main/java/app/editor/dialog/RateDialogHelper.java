/*
 * Drives a five-star rating dialog. Outside code must assign the public view fields (five Lottie
 * stars, emoji, labels and action button) before any method here runs. StarHandler plays an intro
 * sequence: each star plays in turn through delayed messages, and message 5 resets all stars to
 * empty and wiggles the fifth. RateStarClickListener drops pending sequence messages, resets the
 * stars, changes rating according to the tapped star and calls applyRatingUi to refresh the text,
 * emoji and button. RateButtonListener later reads rating to choose between openStorePage and
 * showFeedbackDialog, and RateDismissListener stops the sequence when the dialog closes.
 */
package app.editor.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallevik.photo.video.storymaker.R;

import app.util.Prefs;
import app.text.StringUtils;

public final class RateDialogHelper {
    /**
     * Becomes true on the first resetStars call, so later calls do nothing. Nothing in these files
     * sets it back to false.
     */
    public boolean starsReset;
    public Activity activity;
    public LottieAnimationView starFive;
    public LottieAnimationView starFour;
    public LottieAnimationView starOne;
    public LottieAnimationView starThree;
    public LottieAnimationView starTwo;
    public ImageView emojiView, hintIcon;
    public TextView titleText, messageText, hintText ;
    public AppCompatTextView bodyText;
    public Button actionButton;

    public ScaleAnimation scaleAnim;
    public AlphaAnimation fadeAnim;
    public ObjectAnimator wiggleAnim;

    /**
     * Holds 0 to 5. Zero means no star is chosen, and applyRatingUi then disables the action
     * button.
     */
    public int rating = 0;
    /**
     * StarHandler uses the implicit Handler() constructor, which binds to the current thread's
     * Looper. The helper must therefore be created on a thread that has one, normally the main
     * thread.
     */
    public Handler handler = new StarHandler(this);

    /**
     * Ends the intro sequence. It cancels any running star animation, shows the empty star images,
     * and then rotates the fifth star once to draw attention to it.
     */
    public static void resetStars(RateDialogHelper helper) {
        if (!helper.starsReset) {
            helper.starsReset = true;
            stopAnimation(helper.starOne);
            stopAnimation(helper.starTwo);
            stopAnimation(helper.starThree);
            stopAnimation(helper.starFour);
            stopAnimation(helper.starFive);
            helper.starOne.setImageResource(R.drawable.rate_star_empty);
            helper.starTwo.setImageResource(R.drawable.rate_star_empty);
            helper.starThree.setImageResource(R.drawable.rate_star_empty);
            helper.starFour.setImageResource(R.drawable.rate_star_empty);
            helper.starFive.setImageResource(R.drawable.rate_star_empty_5);
            helper.starFive.setImageResource(R.drawable.rate_star_empty_5);
            // The animator is created once and reused. Later starts replay the same 0, -50, 50, 0
            // degree rotation over 800 ms.
            if (helper.wiggleAnim == null) {
                helper.wiggleAnim = ObjectAnimator.ofFloat(helper.starFive, "rotation", 0.0f, -50.0f, 50.0f, 0.0f);
            }
            helper.wiggleAnim.setInterpolator(new BounceInterpolator());
            helper.wiggleAnim.setDuration(800);
            helper.wiggleAnim.start();
        }
    }

    /**
     * Rating 0 shows the prompt text and a neutral emoji, hides the title and message, and
     * disables the button. Ratings 1 to 5 fill in the title, message, body and button text and
     * animate the emoji. A value outside 0 to 5 hits the default branch, which leaves the strings
     * empty while still enabling the button.
     */
    public static void applyRatingUi(RateDialogHelper helper, Context ctx) {
        String hint = "";
        String title = "";
        String message = "";
        String actionText = "";
        String hintText = "";
        if(helper.rating == 0) {
            hint = ctx.getResources().getString(R.string.rate_des3);
            helper.emojiView.setImageResource(R.drawable.rate_emoji_rate_4);
            helper.hintText.setVisibility(View.VISIBLE);
            helper.hintText.setText(hint);
            helper.titleText.setVisibility(View.INVISIBLE);
            helper.messageText.setVisibility(View.INVISIBLE);
            helper.actionButton.setEnabled(false);
            // semi-transparent white while no star is selected
            helper.actionButton.setTextColor(0x88FFFFFF);
        } else {
            // Ratings 1 to 3 share the same texts and differ only in the emoji. Rating 4 switches
            // to the positive title and message. Only rating 5 uses the store-specific button and
            // body text and hides the hint icon.
            switch (helper.rating) {
                case 1:
                    title = ctx.getString(R.string.rate_msg_no);
                    message = ctx.getString(R.string.rate_give_feedback);
                    actionText = ctx.getString(R.string.rate);
                    hintText = ctx.getString(R.string.rate_the_best_we_can_get);
                    helper.hintIcon.setVisibility(View.VISIBLE);
                    helper.emojiView.setImageResource(R.drawable.rate_emoji_1star);
                    break;

                case 2:
                    title = ctx.getString(R.string.rate_msg_no);
                    message = ctx.getString(R.string.rate_give_feedback);
                    actionText = ctx.getString(R.string.rate);
                    hintText = ctx.getString(R.string.rate_the_best_we_can_get);
                    helper.hintIcon.setVisibility(View.VISIBLE);
                    helper.emojiView.setImageResource(R.drawable.rate_emoji_2star);
                    break;

                case 3:
                    title = ctx.getString(R.string.rate_msg_no);
                    message = ctx.getString(R.string.rate_give_feedback);
                    actionText = ctx.getString(R.string.rate);
                    hintText = ctx.getString(R.string.rate_the_best_we_can_get);
                    helper.hintIcon.setVisibility(View.VISIBLE);
                    helper.emojiView.setImageResource(R.drawable.rate_emoji_3star);
                    break;

                case 4:
                    title = ctx.getString(R.string.rate_like_you_too);
                    message = ctx.getString(R.string.rate_feedback_msg);
                    actionText = ctx.getString(R.string.rate);
                    hintText = ctx.getString(R.string.rate_the_best_we_can_get);
                    helper.hintIcon.setVisibility(View.VISIBLE);
                    helper.emojiView.setImageResource(R.drawable.rate_emoji_4star);
                    break;

                case 5:
                    title = ctx.getString(R.string.rate_like_you_too);
                    message = ctx.getString(R.string.rate_feedback_msg);
                    actionText = ctx.getString(R.string.rate_on_google_play);
                    hintText = ctx.getString(R.string.rate_plz_leave_review_on_google);
                    helper.hintIcon.setVisibility(View.GONE);
                    helper.emojiView.setImageResource(R.drawable.rate_emoji_5star);
                    break;

                default:
                    break;
            }
            // The local hintText is written to bodyText. The hintText view is the prompt that is
            // visible only at rating 0 and is hidden below.
            helper.titleText.setText(title);
            helper.messageText.setText(message);
            helper.bodyText.setText(hintText);
            helper.actionButton.setText(actionText);

            // Both animations are built lazily and reused on every rating change. The scale grows
            // from half size to full size about the emoji's centre.
            if (helper.scaleAnim == null) {
                helper.scaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            if (helper.fadeAnim == null) {
                helper.fadeAnim = new AlphaAnimation(0.1f, 1.0f);
            }

            // The argument false lets each child keep its own interpolator. The set's 200 ms
            // duration overrides the children's durations, so scale and fade run together.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(helper.scaleAnim);
            set.addAnimation(helper.fadeAnim);
            set.setDuration(200);
            helper.emojiView.startAnimation(set);
            helper.hintText.setVisibility(View.INVISIBLE);
            helper.titleText.setVisibility(View.VISIBLE);
            helper.messageText.setVisibility(View.VISIBLE);
            helper.actionButton.setEnabled(true);
            helper.actionButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Plays the given star and then posts message delayIndex to the handler. The delay is 400 ms
     * after stars 1 to 4 and 1000 ms after star 5. Starting from message 0, star 1 plays and
     * message 1 follows after 400 ms, and so on up to message 4, which plays star 5. Message 5
     * then arrives after 1000 ms and triggers resetStars. An index above 5 plays nothing and
     * schedules nothing.
     */
    public static void animateStarDelayed(RateDialogHelper helper, LottieAnimationView lav, int delayIndex) {
        if (delayIndex <= 5) {
            lav.playAnimation();
            if (delayIndex < 5) {
                helper.handler.sendEmptyMessageDelayed(delayIndex, 400);

            } else {
                helper.handler.sendEmptyMessageDelayed(delayIndex, 1000);
            }
        }
    }

    /**
     * A null view is ignored, and a view that is not animating is left alone.
     */
    public static void stopAnimation(LottieAnimationView lav) {
        if (lav != null && lav.isAnimating()) {
            lav.cancelAnimation();
        }
    }

    /**
     * Loads the star animation JSON from assets, takes its images from the anim_res folder, and
     * uses a repeat count of 0 so it plays once per playAnimation call.
     */
    public static void setupStarAnimation(LottieAnimationView lav) {
        lav.setImageAssetsFolder("anim_res/");
        lav.setAnimation("anim_star_1to4.json");
        lav.setRepeatCount(0);
    }

    public void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder m = StringUtils.newBuilder("market://details?id=")
                .append(this.activity.getPackageName());
        intent.setData(Uri.parse(m.toString()));
        if (this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            this.activity.startActivity(intent);
        }
    }
    /**
     * Builds a new feedback dialog on each call. Cancel closes it and records isRated = 1. Submit
     * requires non-empty text and then logs a "Review" analytics event with the lowercased
     * feedback and records isRated = 1. Empty text shows a toast and leaves the dialog open.
     */
    public void showFeedbackDialog() {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pf_user_feedback);
        // getWindow can return null, so the window animation is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        }

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        final EditText editFeedback = dialog.findViewById(R.id.editFeedback);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Prefs.putInt("isRated",1);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is not trimmed, so text made only of spaces is accepted as feedback.
                if (!editFeedback.getText().toString().equals("")) {
                    dialog.dismiss();
                    String feedback = "";
                    if (!editFeedback.getText().toString().equals("")) {
                        feedback = StringUtils.joinWith("", " ")
                                .append(editFeedback.getText().toString().toLowerCase()).toString();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("REVIEW", feedback);
                    FirebaseAnalytics.getInstance(activity).logEvent("Review", bundle);

                    Prefs.putInt("isRated",1);

                } else {
                    Toast.makeText(activity, "Please Select at least one reason and write other feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    // Plays the star animations one after another, then resets the stars.
    public final class StarHandler extends Handler {
        public final RateDialogHelper owner;

        public StarHandler(RateDialogHelper owner) {
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages 0 to 4 each play the next star and schedule the message after it. Message 5
            // ends the sequence. Any other value is ignored.
            switch (msg.what) {
                case 0:
                    animateStarDelayed(owner, owner.starOne, 1);
                    break;
                case 1:
                    animateStarDelayed(owner, owner.starTwo, 2);
                    break;
                case 2:
                    animateStarDelayed(owner, owner.starThree, 3);
                    break;
                case 3:
                    animateStarDelayed(owner, owner.starFour, 4);
                    break;
                case 4:
                    animateStarDelayed(owner, owner.starFive, 5);
                    break;
                case 5:
                    resetStars(owner);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles taps on the five star views.
     */
    public class RateStarClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Removes every pending sequence message so a delayed star animation or reset cannot
            // overwrite the user's choice.
            handler.removeCallbacksAndMessages(null);
            // After the first call this does nothing, because of the starsReset guard. On the
            // first tap it clears the intro animation before the new stars are drawn.
            resetStars(RateDialogHelper.this);
            switch (v.getId()) {
                case R.id.lav_star1: {
                    // Tapping the star that matches the current rating lowers the rating by one
                    // and empties only that star. For example, with rating 3, tapping star 3 sets
                    // rating 2 and empties star 3 while stars 1 and 2 stay filled. Tapping any
                    // other star sets the rating to that star's number and redraws all five stars.
                    if (rating == 1) {
                        rating = 0;
                        starOne.setImageResource(R.drawable.rate_star_empty);
                    } else {
                        rating = 1;
                        starOne.setImageResource(R.drawable.rate_star_fill);
                        starTwo.setImageResource(R.drawable.rate_star_empty);
                        starThree.setImageResource(R.drawable.rate_star_empty);
                        starFour.setImageResource(R.drawable.rate_star_empty);
                        // The fifth star has its own empty image, and each branch uses it whenever
                        // star five is unselected.
                        starFive.setImageResource(R.drawable.rate_star_empty_5);
                    }
                    break;
                }

                case R.id.lav_star2: {
                    if (rating == 2) {
                        rating = 1;
                        starTwo.setImageResource(R.drawable.rate_star_empty);
                    } else {
                        rating = 2;
                        starOne.setImageResource(R.drawable.rate_star_fill);
                        starTwo.setImageResource(R.drawable.rate_star_fill);
                        starThree.setImageResource(R.drawable.rate_star_empty);
                        starFour.setImageResource(R.drawable.rate_star_empty);
                        starFive.setImageResource(R.drawable.rate_star_empty_5);
                    }
                    break;
                }

                case R.id.lav_star3: {
                    if (rating == 3) {
                        rating = 2;
                        starThree.setImageResource(R.drawable.rate_star_empty);
                    } else {
                        rating = 3;
                        starOne.setImageResource(R.drawable.rate_star_fill);
                        starTwo.setImageResource(R.drawable.rate_star_fill);
                        starThree.setImageResource(R.drawable.rate_star_fill);
                        starFour.setImageResource(R.drawable.rate_star_empty);
                        starFive.setImageResource(R.drawable.rate_star_empty_5);
                    }
                    break;
                }

                case R.id.lav_star4: {
                    if (rating == 4) {
                        rating = 3;
                        starFour.setImageResource(R.drawable.rate_star_empty);
                    } else {
                        rating = 4;
                        starOne.setImageResource(R.drawable.rate_star_fill);
                        starTwo.setImageResource(R.drawable.rate_star_fill);
                        starThree.setImageResource(R.drawable.rate_star_fill);
                        starFour.setImageResource(R.drawable.rate_star_fill);
                        starFive.setImageResource(R.drawable.rate_star_empty_5);
                    }
                    break;
                }

                case R.id.lav_star5: {
                    if (rating == 5) {
                        rating = 4;
                        starFive.setImageResource(R.drawable.rate_star_empty_5);
                    } else {
                        rating = 5;
                        starOne.setImageResource(R.drawable.rate_star_fill);
                        starTwo.setImageResource(R.drawable.rate_star_fill);
                        starThree.setImageResource(R.drawable.rate_star_fill);
                        starFour.setImageResource(R.drawable.rate_star_fill);
                        starFive.setImageResource(R.drawable.rate_star_fill);
                    }
                    break;
                }

                default:
                    // A view with an unknown id returns before the UI refresh, so rating and texts
                    // stay as they were.
                    return;
            }
            // Runs after the rating and star images are updated, so the texts and the button state
            // match the new rating.
            applyRatingUi(RateDialogHelper.this, v.getContext());
        }
    }
}
