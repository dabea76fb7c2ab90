package com.sybero.gram.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Base sticker: a bitmap placed in an axis-aligned bounds rectangle and drawn rotated about the
 * centre of those bounds. The static fields are shared by every sticker, so changing one affects
 * all instances.
 */
public class Sticker {
    /**
     * the width of the canvas
     * */
    public static int canvasWidth;
    /**
     * the height of the canvas
     * */
    public static int canvasHeight;
    /**
     * the minimum width the sticker can have
     * */
    public static int minWidth;
    /**
     * the minimum height the sticker can have
     * */
    public static int minHeight;
    /**
     * the number step to enlarge/shrink the sticker
     * */
    static int step;
    /**
     * handle icon width and height
     * */
    static int handleSize;
    /**
     * icon drawn at the bottom-left corner
     * */
    public static Bitmap deleteIcon;
    /**
     * icon drawn at the bottom-right corner
     * */
    public static Bitmap resizeIcon;
    /**
     * icon drawn at the middle of a text's bottom edge
     * */
    public static Bitmap editIcon;
    /**
     * the rounding factor for the bounds of the sticker
     * */
    public static int cornerRadius;
    /**
     * thickness for sticker rect
     * */
    public static int strokeWidth;
    /**
     * the bound of the sticker
     * */
    RectF bounds = null;
    /**
     * the angle of the sticker in radians
     * */
    float rotation = 0.0f;
    /**
     * matrix used for drawing
     * */
    Matrix matrix = null;
    /**
     * the scale of the bitmap
     * */
    float scale = 1.0f;
    /**
     * the {@link android.graphics.Bitmap} for the sticker
     * */
    public Bitmap bitmap;
    /**
     * default paint for rendering the sticker
     * */
    Paint paint = null;
    /**
     * state flag, false by default
     * */
    boolean flag;
    /**
     * string tag identifying the sticker
     * */
    String tag;

    /**
     * static initialization
     * */
    static {
        //the width of the canvas
        canvasWidth=250;
        //the height of the canvas
        canvasHeight=250;
        //minimum size the sticker can become
        minWidth=100;
        //minimum size the sticker can become
        minHeight=100;
        //step value for when enlarging/shrinking the sticker
        step=4;

        handleSize=24;

        deleteIcon =null;
        resizeIcon =null;
        editIcon=null;

        cornerRadius=10;

        strokeWidth=3;
    }

    /**
     * constructor
     * */
    public Sticker(){
        this.flag=false;
        this.tag="";
    }
    /**
     * explicit constructor with bitmap
     * @param sticker:the sticker it self
     * @param tag:tag of the sticker
     * */
    public Sticker(Bitmap sticker, String tag){
        // this() runs first, so the tag set here replaces its empty default. setBitmap can be
        // overridden, and TextSticker's version runs here for its instances.
        this();
        this.tag=tag;
        this.setBitmap(sticker);
    }
    /**
     * sets the sticker bitmap
     * @param sticker:the sticker it self
     * */
    void setBitmap(Bitmap sticker){
        // Provisional 400x400 bounds used when no bitmap is given. Integer division: with canvas
        // 250, (250+25+28)/2 = 151, so dx = 151 - 200 = -49 and dy = 151 - 100 = 51.
        float dx = ((Sticker.canvasWidth + 25 + 28) / 2) - ((400) / 2);
        float dy = ((Sticker.canvasHeight + 25 + 28) / 2) - 100;

        this.bounds = new RectF(0 + dx, 0 + dy, (400) + dx, (400) + dy);

        this.paint=new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(Sticker.strokeWidth);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(Color.parseColor("#84e0d4"));

        this.matrix = new Matrix();
        if (sticker != null) {
            this.bitmap=sticker;

            // Horizontal centring uses the same widened offset, but vertical centring uses the
            // canvas height alone. Example on the 250 canvas with a 100x60 bitmap: dx = 151 - 50 =
            // 101, dy = 125 - 30 = 95. The arithmetic is integer, so odd sizes round toward zero.
            dx = (Sticker.canvasWidth + 25 + 28) / 2 - sticker.getWidth() / 2;
            dy = Sticker.canvasHeight / 2 - sticker.getHeight() / 2;

            this.bounds = new RectF(0 + dx, 0 + dy, sticker.getWidth() + dx, sticker.getHeight() + dy);

            this.updateScale();
        }
    }
    /**
     * updates the scale after the sticker size has changed
     * */
    final void updateScale(){
        if (this.bitmap==null){
            return;
        }
        // Scale comes from width only, and the drawn height follows the bitmap's aspect ratio.
        // Example: bounds 200 wide over a bitmap 100 wide gives scale 2. Rerun this after every
        // change to the bounds width.
        this.scale = this.bounds.width()/((float)this.bitmap.getWidth());
    }
    /**
     * will be called by the view to draw the sticker on it
     * @param canvas:where to draw the sticker
     * @param active:if the sticker is active
     * */
    public synchronized void draw(Canvas canvas, boolean active){
        if (this.bitmap == null) {
            return;
        }
        // Order matters. Scaling first makes the bitmap match the bounds size, translating then
        // moves its origin to the bounds top-left, and rotating last pivots about the bounds
        // centre.
        this.matrix.reset();
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.bounds.left, this.bounds.top);
        this.matrix.postRotate(Sticker.toDegrees(this.rotation), this.bounds.centerX(), this.bounds.centerY());

        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);

        if(active){
            // The outline and icons use unrotated bounds on a rotated canvas. save/restore keeps
            // that rotation from affecting later drawing.
            canvas.save();
            canvas.rotate(Sticker.toDegrees(rotation),this.bounds.centerX(), this.bounds.centerY());
            {
                canvas.drawRoundRect(bounds,Sticker.cornerRadius,Sticker.cornerRadius,this.paint);
                {
                    // Each icon is drawn only when loaded and not recycled, because drawing a
                    // recycled bitmap throws.
                    if(Sticker.deleteIcon!=null && !Sticker.deleteIcon.isRecycled()){
                        float dx = this.bounds.left - Sticker.deleteIcon.getWidth() / 2;
                        float dy = this.bounds.bottom - Sticker.deleteIcon.getHeight() / 2;
                        canvas.drawBitmap(Sticker.deleteIcon, dx, dy, paint);
                    }
                    if(Sticker.resizeIcon!=null && !Sticker.resizeIcon.isRecycled()){
                        float dx = this.bounds.right - Sticker.resizeIcon.getWidth() / 2;
                        float dy = this.bounds.bottom - Sticker.resizeIcon.getHeight() / 2;
                        canvas.drawBitmap(Sticker.resizeIcon, dx, dy, paint);
                    }
                }
            }
            canvas.restore();
        }
    }


    public final PointF getCenter() {
        final float cx = this.bounds.centerX();
        final float cy = this.bounds.centerY();
        return new PointF(cx, cy);
    }

    public final void translate(final float dx, final float dy) {
        // Moves the bounds without resizing them, so the scale stays valid.
        this.bounds =new RectF(this.bounds.left + dx, this.bounds.top + dy, this.bounds.right + dx, this.bounds.bottom + dy) ;
    }

    public void enlarge() {
        this.growBy(Sticker.step, Sticker.step);
    }

    public void shrink(){
        this.shrinkBy(Sticker.step, Sticker.step);
    }

    /**
     * Growth happens only when both the new width and the new height stay within the canvas size.
     * The halves are only tested against zero, so a zero dx or dy also blocks growth. Growth is
     * proportional and keeps the centre: 100x50 bounds with dx 4 give factor 1.04 and become 104x52.
     */
    public void growBy(float dx, float dy) {
        boolean growX = !this.exceedsWidthLimit(false, dx);
        boolean growY = !this.exceedsHeightLimit(false, dy);
        float halfX;
        float halfY;

        if (growX) {
            halfX = dx / 2;
        } else {
            halfX = 0;
        }

        if (growY) {
            halfY = dy / 2;
        } else {
            halfY = 0;
        }

        if (halfX != 0 && halfY != 0) {
            float factor = (this.bounds.width() + dx) / this.bounds.width();

            scale(this.bounds, factor);
            this.updateScale();
        }
    }

    /**
     * Scales rect in place about its own centre by factor. A factor of 1 leaves it unchanged, and
     * values below 1 shrink it.
     */
    private static void scale(RectF rect, float factor) {
        float dx = (rect.right - rect.left) * (factor - 1);
        float dy = (rect.bottom - rect.top) * (factor - 1);
        rect.top -= dy / 2;
        rect.bottom += dy / 2;
        rect.left -= dx / 2;
        rect.right += dx / 2;
    }

    public void shrinkBy(float dx, float dy) {
        boolean shrinkX = !this.exceedsWidthLimit(true, -dx);
        boolean shrinkY = !this.exceedsHeightLimit(true, -dy);
        float halfX;
        float halfY;

        if (shrinkX) {
            halfX = dx / 2;
        } else {
            halfX = 0;
        }

        if (shrinkY) {
            halfY = dy / 2;
        } else {
            halfY = 0;
        }


        if (halfX != 0 && halfY != 0) {
            // Inverse of the growth factor. Width 100 with dx 4 gives factor = 100/104 ≈ 0.9615, so
            // the width becomes about 96.15, not 96.
            float factor = this.bounds.width() / (this.bounds.width() + dx);
            scale(this.bounds, factor);
            this.updateScale();
        }
    }

    /**
     * Rotation is ignored here: this tests the axis-aligned bounds, with the edges inclusive.
     */
    public final boolean contains(final float x, final float y) {
        return x <= this.bounds.right
                && x >= this.bounds.left
                && y >= this.bounds.top
                && y <= this.bounds.bottom;
    }

    /**
     * Maps the corner through the same rotation used for drawing, so the hit test follows the
     * rotated handle. A touch counts only when it is strictly closer than 30 pixels.
     */
    public final boolean isNearBottomRight(final float x, final float y) {
        float[] coordinates = new float[]{this.bounds.right, this.bounds.bottom};

        Matrix mx = new Matrix();
        mx.setRotate(toDegrees(this.rotation), this.bounds.centerX(), this.bounds.centerY());
        mx.mapPoints(coordinates);

        return Math.sqrt((coordinates[0] - x) * (coordinates[0] - x) + (coordinates[1] - y) * (coordinates[1] - y)) < 30;
    }

    public final boolean isNearBottomLeft(final float x, final float y) {
        float[] coordinates = new float[]{this.bounds.left, this.bounds.bottom};

        Matrix mx = new Matrix();
        mx.setRotate(toDegrees(this.rotation), this.bounds.centerX(), this.bounds.centerY());
        mx.mapPoints(coordinates);

        return Math.sqrt((coordinates[0] - x) * (coordinates[0] - x) + (coordinates[1] - y) * (coordinates[1] - y)) < 30;
    }

    public final boolean isNearBottomCenter(final float x, final float y) {
        float[] coordinates = new float[]{this.bounds.left + (this.bounds.right-this.bounds.left)/2.0f, this.bounds.bottom};

        Matrix mx = new Matrix();
        mx.setRotate(toDegrees(this.rotation), this.bounds.centerX(), this.bounds.centerY());
        mx.mapPoints(coordinates);

        return Math.sqrt((coordinates[0] - x) * (coordinates[0] - x) + (coordinates[1] - y) * (coordinates[1] - y)) < 30;
    }

    /**
     * Rotation is stored in radians, while Matrix and Canvas take degrees. Example: PI/2 gives 90.
     */
    protected static float toDegrees(float rad) {
        return (float) (rad * 180.0 / Math.PI);
    }

    /**
     * When smaller is true, returns true if width + delta falls below minWidth. Otherwise returns
     * true if it rises above canvasWidth. Landing exactly on a limit passes.
     */
    final boolean exceedsWidthLimit(boolean smaller, float delta) {
        if ((smaller && this.bounds.width() + delta < Sticker.minWidth)) {
            return true;
        }

        if ((!smaller && this.bounds.width() + delta > Sticker.canvasWidth)) {
            return true;
        }

        return false;
    }

    final boolean exceedsHeightLimit(boolean smaller, float delta) {
        if ((smaller && this.bounds.height() + delta < Sticker.minHeight)) {
            return true;
        }

        if ((!smaller && this.bounds.height() + delta > Sticker.canvasHeight)) {
            return true;
        }

        return false;
    }

    public final float getRotation(){
        return this.rotation;
    }

    public final void setRotation(float rot){
        this.rotation=rot;
    }

    public final String getTag(){
        return this.tag;
    }
}
