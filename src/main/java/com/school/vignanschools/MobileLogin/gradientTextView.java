/*
 * Paints a text view's glyphs with a diagonal gradient between the purple_bg and inside_bg colors.
 */
package com.school.vignanschools.MobileLogin;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.R;

public class gradientTextView extends AppCompatTextView {

    public gradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The gradient spans the current width and height, so it is rebuilt only when layout
        // changes the bounds; MIRROR repeats it, reflected, beyond them.
        if (changed) {

            Shader textShader=new LinearGradient(0, 0, getWidth(), getHeight(),
                    ContextCompat.getColor(getContext(), R.color.purple_bg), ContextCompat.getColor(getContext(),R.color.inside_bg),
                    Shader.TileMode.MIRROR);
            getPaint().setShader(textShader);
        }
    }
}
