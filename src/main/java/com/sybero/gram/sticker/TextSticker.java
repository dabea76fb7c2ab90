/*
 * Turns editable, styled text into a sticker bitmap by laying out an offscreen TextView and taking
 * its drawing cache, then draws that bitmap with the inherited bounds, rotation and handle icons.
 * Each setter stores its value, applies it to the TextView and calls relayout. relayout
 * re-measures the text at the current bounds width, moves the bottom edge so the height follows
 * the text, rebuilds the bitmap and recomputes scale. Resizing changes only the width, and the
 * height always comes from the laid-out text.
 */
package com.sybero.gram.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.gram.R;

/**
 * The style fields mirror what has been applied to the TextView, so the getters can report them
 * without reading the view back.
 */
public final class TextSticker extends Sticker {
    //context
    Context context=null;
    //the text view for rendering the text
    TextView textView;
    //text size
    int textSize;
    //Typeface
    Typeface typeface;
    //text content of the sticker
    Editable text;
    //alpha of the sticker
    int alpha;
    //style for the sticker's text
    int textStyle;
    //gravity of the sticker's text
    int gravity;
    //color of the sticker's text
    private int textColor;
    //color of the shadow for sticker's text
    private int shadowColor;
    //underline for the sticker's text
    private boolean underline;
    //strike through for the sticker's text
    private boolean strikeThrough;
    //horizontal shadow offset
    float shadowDx;
    //vertical shadow offset
    float shadowDy;
    //shadow radius
    float shadowRadius;

    /**
     * initialize
     * @param mContext:context
     * */
    public TextSticker(Context mContext){
        // The implicit Sticker() call has already set tag to empty and flag to false. Every field
        // here must be set before setBitmap(null), because that override reads text, gravity,
        // textSize and textColor to build the first bitmap.
        this.context=mContext;

        this.textSize=12;
        this.text=new SpannableStringBuilder("");
        this.alpha=255;
        this.textStyle=Typeface.NORMAL;
        this.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        this.textColor=Color.BLACK;
        this.shadowColor=Color.BLACK;
        this.underline=false;
        this.strikeThrough=false;
        this.shadowDx=0.0f;
        this.shadowDy=0.0f;
        this.shadowRadius=0.0f;

        //create the bitmap through setting the sticker bitmap
        this.setBitmap(null);
    }

    /**
     * The argument is ignored: a new TextView is built from the stored fields, and its drawing
     * cache becomes the bitmap.
     */
    @Override
    final void setBitmap(Bitmap bitmap){
        //create the text view ...
        this.textView = new TextView(this.context);

        RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.textView.setLayoutParams(textViewLayout);
        this.textView.setText(this.text);
        this.textView.setDrawingCacheEnabled(true);
        this.textView.setGravity(this.gravity);
        this.textView.setTextSize(this.textSize);
        this.textView.setTextColor(this.textColor);
        // The first layout is exactly canvasWidth wide, 250 pixels with the static defaults.
        int widthSpec= View.MeasureSpec.makeMeasureSpec(Sticker.canvasWidth,View.MeasureSpec.EXACTLY);
        // The height is unspecified, so the text takes whatever height it needs.
        this.textView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
        // Layout height is at least minHeight. Text measuring 40 high with the default minHeight
        // of 100 is laid out 100 high, and the drawing cache takes the laid-out size.
        this.textView.layout(0, 0,
                this.textView.getMeasuredWidth(),
                this.textView.getMeasuredHeight()>Sticker.minHeight
                        ?this.textView.getMeasuredHeight()
                        :Sticker.minHeight
        );
        this.textView.buildDrawingCache();
        // The base setBitmap creates the paint and matrix that draw needs and centres bounds on
        // this bitmap. With the defaults, a 250x100 cache gives left 303/2 - 125 = 26 and top 125
        // - 50 = 75 in integer arithmetic, and a scale of 1.
        super.setBitmap(this.textView.getDrawingCache());
    }

    /**
     * relayout the view after modification
     * */
    private void relayout() {
        // This reapplies the stored text, so edits made to the same Editable are picked up.
        this.textView.setText(this.text);

        // Measures at the current bounds width, then moves bounds.bottom to fit the text while top
        // stays fixed. Height never drops below minHeight. The cast truncates, for example 150.9
        // becomes 150.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) this.bounds.width(), View.MeasureSpec.EXACTLY);
        this.textView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);

        int vertLimit = textView.getMeasuredHeight()>Sticker.minHeight
                ?textView.getMeasuredHeight()
                :Sticker.minHeight;
        this.bounds.bottom =this.bounds.top+vertLimit;

        // The layout uses the truncated width, so the bitmap can be a fraction narrower than
        // bounds. updateScale then stretches it: bounds 150.9 wide over a 150-pixel bitmap gives a
        // scale of about 1.006.
        this.textView.layout(0, 0, (int) this.bounds.width(), (int) this.bounds.height());


        this.textView.buildDrawingCache();
        this.bitmap=this.textView.getDrawingCache();

        this.updateScale();

    }

    @Override
    public final void enlarge() {
        // Only the width is stepped, and a dy of 0 leaves the height to relayout. growBy already
        // calls relayout, so this call re-measures at the same width.
        this.growBy(Sticker.step, 0);
        this.relayout();

    }
    @Override
    public final void shrink() {
        // As in enlarge, the width steps down by step, and relayout runs again after the one
        // inside shrinkBy.
        this.shrinkBy(Sticker.step, 0);
        this.relayout();
    }

    @Override
    public final void draw(Canvas canvas, boolean active) {
        if (this.bitmap == null) {
            return;
        }
        this.matrix.reset();
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.bounds.left, this.bounds.top);
        // The sticker's alpha is set on the shared paint only for the bitmap. It is reset to 255
        // afterwards so that the frame and the handle icons stay opaque.
        this.paint.setAlpha(this.alpha);

        this.matrix.postRotate(toDegrees(this.rotation), this.bounds.centerX(), this.bounds.centerY());

        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);

        this.paint.setAlpha(255);

        if (active) {
            canvas.save();
            // The canvas is rotated about the same centre as the bitmap. The frame and icons
            // therefore line up with the rotated text and with the corner points that the isNear
            // methods rotate.
            canvas.rotate(toDegrees(rotation), this.bounds.centerX(), this.bounds.centerY());
            {
                canvas.drawRoundRect(this.bounds, Sticker.cornerRadius, Sticker.cornerRadius, this.paint);
                {
                    if (Sticker.deleteIcon != null && !Sticker.deleteIcon.isRecycled()) {
                        // Each icon is centred on its anchor: the delete icon on the bottom-left
                        // corner and the resize icon on the bottom-right corner.
                        float dx = this.bounds.left - Sticker.deleteIcon.getWidth() / 2;
                        float dy = this.bounds.bottom - Sticker.deleteIcon.getHeight() / 2;
                        canvas.drawBitmap(Sticker.deleteIcon, dx, dy, paint);
                    }
                    if (Sticker.resizeIcon != null && !Sticker.resizeIcon.isRecycled()) {
                        float dx = this.bounds.right - Sticker.resizeIcon.getWidth() / 2;
                        float dy = this.bounds.bottom - Sticker.resizeIcon.getHeight() / 2;
                        canvas.drawBitmap(Sticker.resizeIcon, dx, dy, paint);
                    }
                    if(Sticker.editIcon!=null && !Sticker.editIcon.isRecycled()){
                        // The edit handle sits at the middle of the bottom edge, the same point
                        // isNearBottomCenter tests.
                        float dx = (this.bounds.left)+((this.bounds.right-this.bounds.left)/2.0f)-(Sticker.editIcon.getWidth() / 2);
                        float dy = this.bounds.bottom - Sticker.editIcon.getWidth() / 2;
                        canvas.drawBitmap(Sticker.editIcon, dx, dy, paint);
                    }
                }
            }
            canvas.restore();
        }

    }


    @Override
    public final void growBy(float dx, float dy) {
        // The height check passes 0, so growY only tests that the current height is within
        // canvasHeight. dy is zeroed either way, which leaves the height to relayout.
        boolean growX = !this.exceedsWidthLimit(false, dx);
        boolean growY = !this.exceedsHeightLimit(false, 0.0f);
        dy=0.0f;

        if (growX) {
            // Half of dx goes to each side, which keeps the centre: width 200 with dx 4 becomes
            // 204. Width 248 with dx 4 would reach 252, which is above canvasWidth 250, so dx
            // becomes 0.
            dx /= 2;
        }
        else {
            dx = 0;
        }

        if (growY) {
            dy /= 2;
        }
        else {
            dy=0.0f;
        }

        this.bounds =new RectF(this.bounds.left - dx, this.bounds.top - dy, this.bounds.right + dx, this.bounds.bottom + dy);

        // updateScale stretches the old bitmap to the new width, and relayout then rebuilds the
        // bitmap at that width.
        this.updateScale();
        this.relayout();
    }

    @Override
    public final void shrinkBy(float dx, float dy) {
        // The width limit is checked with dx taken off, as in the base class. An accepted dx of 4
        // moves each side in by 2.
        boolean shrinkX = !this.exceedsWidthLimit(true, -dx);
        // As in growBy, the height is checked with 0 and dy is dropped, so only the width shrinks.
        boolean shrinkY = !this.exceedsHeightLimit(true, 0.0f);
        dy=0.0f;


        // Width 104 with dx 4 reaches exactly minWidth 100, which is allowed. Width 102 would drop
        // to 98, so dx becomes 0 and only relayout runs.
        if (shrinkX) {
            dx /= 2;
        }
        else {
            dx = 0;
        }

        if (shrinkY) {
            dy /= 2;
        } else {
            dy=0.0f;
        }


        this.bounds =new RectF(this.bounds.left + dx, this.bounds.top + dy, this.bounds.right - dx, this.bounds.bottom - dy);

        this.updateScale();
        this.relayout();
    }

    public final void setTextSize(int size) {
        this.textSize = size;
        // TextView.setTextSize with one argument takes the value in scaled pixels (sp).
        this.textView.setTextSize(this.textSize);
        this.relayout();
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final void setTextStyle(int style) {
        this.textStyle = style;
        this.textView.setTypeface(this.typeface, this.textStyle);
        this.relayout();
    }

    public final void setAlpha(float alpha) {
        // The cast truncates, so 127.9 becomes 127. The value takes effect in draw.
        this.alpha = (int) alpha;
        this.relayout();
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setFont(Typeface font, String tag) {
        // The font's tag replaces the sticker's tag, so getTag reports the chosen font.
        this.tag=tag;
        this.typeface = font;
        this.textView.setTypeface(this.typeface, this.textStyle);
        this.relayout();
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
        this.textView.setGravity(this.gravity);
        this.relayout();
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textView.setTextColor(this.textColor);
        this.relayout();
    }

    public final void setBackgroundColor(int color) {
        // The TextView's background is part of its drawing cache, so it fills the sticker bitmap.
        this.textView.setBackgroundColor(color);
        this.relayout();
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getStyle() {
        return this.textStyle;
    }

    public final void setText(Editable text) {
        // The Editable is kept by reference, so later edits to it show up on the next relayout.
        this.text = text;
        this.textView.setText(this.text);
        this.relayout();
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;

        if (this.underline) {
            // Only the underline bit is set or cleared, and other paint flags such as
            // strike-through are kept.
            this.textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            this.textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
        }
        this.relayout();
    }

    public final void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;

        if (this.strikeThrough) {
            this.textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            this.textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        this.relayout();
    }

    public final void setShadow(float radius, float dx, float dy,int color){
        this.shadowColor=color;
        this.shadowDx=dx;
        this.shadowDy=dy;
        this.shadowRadius=radius;

        this.textView.setShadowLayer(radius, dx, dy,color);
        this.relayout();
    }

    public final float getShadowDx(){
        return this.shadowDx;
    }
    public final float getShadowDy(){
        return this.shadowDy;
    }
    public final float getShadowRadius(){
        return this.shadowRadius;
    }

    public final Editable getText() {
        return this.text;
    }

    public final boolean isPlaceholder(){
        // Returns true when the text is empty or equals, ignoring case, the string resource
        // msgDoubleTap.
        return (this.text.toString().length()>0)
                ?((this.text.toString().equalsIgnoreCase(this.context.getString(R.string.msgDoubleTap)))?true:false)
                :true;

    }

    public final int getShadowColor(){
        return this.shadowColor;
    }
}
