/*
 * Animates the activity's screen phases by looking up views by id and playing YoYo animations on
 * them. startAnim records the phase in gameState, picks one view to slide out and one to slide in,
 * and for Finish schedules the share panel and its buttons to bounce in one after another on a
 * Handler. When a phase's animations end, GameStateCallback.onAnimEnd is called with that phase;
 * for Finish it fires twice, once when inner slides out and once when share_inner bounces in.
 * resetButtons cancels pending reveals and hides the result buttons again.
 */
package com.mireza.dragonphoto;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class GameState {
    private static String TAG = "GameState";

    public enum GameStateAnim
    {
        Start,
        Repeat,
        Finish
    }

    private Context myActivity;
    public GameStateAnim gameState;

    public Activity activity;

    /**
     * The cast requires the Context to be an Activity, otherwise it throws ClassCastException.
     */
    public GameState(Context _activity) {
        myActivity = _activity;
        activity = (Activity) _activity;
    }

    public interface GameStateCallback {
        public void onAnimEnd(GameStateAnim screen);
    }

    /**
     * Called without a null check in both listeners, so it must be set before startAnim.
     */
    private GameStateCallback callback = null;

    public void setCallback(GameStateCallback _callback) {
        callback = _callback;
    }

    /**
     * Bound to the looper of the constructing thread; every delayed reveal is posted here so
     * resetButtons can cancel them all in one call.
     */
    private Handler hdl = new Handler();

    /**
     * Removing all pending runnables first stops buttons scheduled by an earlier Finish from
     * reappearing after they are hidden here.
     */
    public void resetButtons() {
        hdl.removeCallbacksAndMessages(null);

        activity.findViewById(R.id.share_inner).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.inner).setVisibility(View.VISIBLE);

        activity.findViewById(R.id.repeat).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.save).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.vk).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.in).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.share).setVisibility(View.INVISIBLE);
    }

    public void startAnim(final GameStateAnim screen) {
        gameState = screen;

        // Zero means no view; each animation below runs only for a non-zero id.
        int views_out_anim = 0;
        int views_in_anim = 0;

        Techniques anim_out = Techniques.SlideOutLeft;
        Techniques anim_in = Techniques.SlideInLeft;

        switch(screen)
        {
            case Start:
                views_out_anim = R.id.menu;
                views_in_anim = R.id.inner;
                break;
            case Repeat:
                views_out_anim = R.id.menu;
                // A slide-in technique in the out slot brings the menu back instead of removing
                // it. It is made visible first so the slide can be seen.
                anim_out = Techniques.SlideInLeft;
                views_in_anim = 0;

                activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.menu).requestLayout();
                activity.findViewById(R.id.menu).invalidate();
                break;
            case Finish:
                views_out_anim = R.id.inner;
                views_in_anim = 0;

                // Reveal times count from this call: share_inner at 300 ms, then repeat, save, vk,
                // in and share at 500, 700, 900, 1100 and 1300 ms.
                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.share_inner).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // The second onAnimEnd(Finish), after the slide-out
                                        // listener below has already fired one.
                                        callback.onAnimEnd(screen);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                })
                                .playOn(activity.findViewById(R.id.share_inner));
                    }
                }, 300);

                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.repeat).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(300)
                                .playOn(activity.findViewById(R.id.repeat));
                    }
                }, 500);

                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.save).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(300)
                                .playOn(activity.findViewById(R.id.save));
                    }
                }, 700);

                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.vk).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(300)
                                .playOn(activity.findViewById(R.id.vk));
                    }
                }, 900);

                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.in).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(300)
                                .playOn(activity.findViewById(R.id.in));
                    }
                }, 1100);

                hdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.share).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn)
                                .duration(300)
                                .playOn(activity.findViewById(R.id.share));
                    }
                }, 1300);
                break;
        }


        // A 10 ms slide shows the incoming view almost at once.
        if(views_in_anim != 0) {
            activity.findViewById(views_in_anim).setVisibility(View.VISIBLE);
            YoYo.with(anim_in)
                    .duration(10)
                    .playOn(activity.findViewById(views_in_anim));
        }
        final int final_view = views_out_anim;
        if(views_out_anim != 0) {
            YoYo.with(anim_out)
                    .duration(300)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // After Repeat the menu stays visible and the result buttons are
                            // reset; in other phases the slid-out view is hidden so it stays gone
                            // once the animation ends.
                            if(screen == GameStateAnim.Repeat) {
                                activity.findViewById(final_view).setVisibility(View.VISIBLE);
                                resetButtons();
                            }
                            else
                                activity.findViewById(final_view).setVisibility(View.INVISIBLE);

                            callback.onAnimEnd(screen);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .playOn(activity.findViewById(views_out_anim));
        }
    }
}
