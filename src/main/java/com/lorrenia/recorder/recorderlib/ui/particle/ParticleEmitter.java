/*
 * Spawns short-lived ImageView particles along a horizontal bar and flies each one in a straight
 * line at a random speed and angle. The chained setters configure it before emit, which posts one
 * delayed spawn per particle on a main-looper handler. Each spawn runs its own linear
 * ValueAnimator. Its updates move the view and pass the particle's age to every modifier in the
 * order they were added, and the view is removed when the animation ends.
 */
package com.lorrenia.recorder.recorderlib.ui.particle;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lorrenia.recorder.recorderlib.ui.particle.modifier.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A small particle system: particles of one drawable, each living timeToLive ms, flying off at a
 * random speed and angle within the set ranges, changed over their life by the modifiers.
 */
public class ParticleEmitter {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float minScale = 1f;
    private float maxScale = 1f;
    private float speedMin;
    private float speedMax;
    private int minAngle;
    private int maxAngle;

    public ParticleEmitter(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleEmitter setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speeds in pixels per millisecond, angles in degrees (0 to the right, clockwise). */
    public ParticleEmitter setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleEmitter addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /**
     * Emits along a bar in the container: from marginLeft to marginLeft + percent *
     * pixelsPerPercent, particlesPerPercent for each percent (at most maxParticles), spread over
     * emitMillis.
     */
    public void emit(ViewGroup container, int particlesPerPercent, long emitMillis, float pixelsPerPercent,
                     int percent, int marginLeft) {
        // Both factors are raised to at least 1, so percent 0 still emits one particle, and then
        // maxParticles caps the count. For example, 3 per percent at 40 percent asks for 120, and
        // a cap of 50 leaves 50.
        int count = Math.min(Math.max(particlesPerPercent, 1) * Math.max(percent, 1), maxParticles);
        // The length uses the raw percent, so percent 0 puts every particle at marginLeft.
        float length = pixelsPerPercent * percent;
        float top = container.getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Spacing is even but stops short of the far end. For example, 50 particles over 200
            // px start from marginLeft up to marginLeft + 196, and over 1000 ms their delays run
            // from 0 to 980.
            float x = marginLeft + length * i / count;
            long delay = emitMillis * i / count;
            handler.postDelayed(() -> spawn(container, x, top), delay);
        }
    }

    private void spawn(ViewGroup container, float x, float y) {
        ImageView particle = new ImageView(container.getContext());
        // With a constant state, each particle gets its own drawable instance; without one, all
        // particles share the original drawable.
        particle.setImageDrawable(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable);
        float scale = minScale + random.nextFloat() * (maxScale - minScale);
        // The random base scale is stored in the tag as a Float, so ScaleModifier can multiply by
        // it instead of replacing it.
        particle.setTag(scale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.setX(x);
        particle.setY(y);
        container.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        // nextInt excludes its bound, so maxAngle itself is never drawn. Equal or reversed bounds
        // fix the angle at minAngle.
        double angle = Math.toRadians(minAngle + (maxAngle > minAngle ? random.nextInt(maxAngle - minAngle) : 0));
        float vx = (float) (speed * Math.cos(angle));
        float vy = (float) (speed * Math.sin(angle));
        ValueAnimator life = ValueAnimator.ofFloat(0f, timeToLive);
        life.setDuration(timeToLive);
        life.setInterpolator(new LinearInterpolator());
        life.addUpdateListener(animation -> {
            // The value runs linearly from 0 to timeToLive, so after truncation it is the
            // particle's age in whole milliseconds.
            long millis = (long) (float) (Float) animation.getAnimatedValue();
            particle.setX(x + vx * millis);
            particle.setY(y + vy * millis);
            for (ParticleModifier modifier : modifiers) {
                modifier.apply(particle, millis);
            }
        });
        life.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                container.removeView(particle);
            }
        });
        life.start();
    }

    public ViewGroup getParentView() {
        return parentView;
    }
}
