/*
 * Shrinks, elevates and rounds the first child as the drawer slides, using the setter values; this
 * stub ignores each setter's gravity, whereas the library keeps settings per drawer side.
 */
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the drawer-effect library: while the drawer opens, the content shrinks to its
 * scale, rounds its corners and rises to its elevation.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    public float contentScale = 1f, radius, elevation, offset;
    public final ViewOutlineProvider roundedOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius * offset);
        }
    };

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;
                View content = getChildAt(0);
                content.setScaleX(1f - (1f - contentScale) * offset);
                content.setScaleY(content.getScaleX());
                content.setElevation(elevation * offset);
                content.setClipToOutline(true);
                content.setOutlineProvider(roundedOutline);
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        contentScale = scale;
    }

    public void setRadius(int gravity, float radius) {
        this.radius = radius;
    }

    public void setViewElevation(int gravity, float elevation) {
        this.elevation = elevation;
    }
}
