/*
 * Draws full-screen weather animations on a transparent SurfaceView that sits above the window. A
 * background thread redraws it in a loop, with a pause of just over 20 ms per frame.
 * setWeatherCode drives the resource life cycle through initImage: it recycles the bitmaps and
 * sprites of the previous code's group, decodes the bitmaps for the new code, then builds sprites
 * at random positions. startRunning posts a DrawStarter on the view's Handler, which waits for
 * surfaceCreated and for any old draw thread to finish before starting run(). run() locks the
 * canvas, calls drawAnim and posts the frame until stopRunning clears the running flag. run()
 * holds the view's lock for each frame and setWeatherCode takes the same lock, and every drawn
 * sprite is both painted and moved in the same frame, so motion speed is tied to the frame rate.
 */
package com.zenvivel.weather.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvivel.commons.utils.BitmapUtils;
import com.zenvivel.commons.utils.ScreenUtils;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.other.ConfigValues;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own SurfaceHolder callback to track surfaceReady and as the Runnable of the draw
 * thread; the lists and arrays below are rebuilt by setWeatherCode and read by drawAnim under the
 * same lock.
 */
public class AnimView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; DrawStarter polls it every 100 ms
     * and starts the draw thread only once it is true. Public, so it can be read directly as well
     * as through isSurfaceCreated.
     */
    public boolean surfaceReady;
    /**
     * True while the draw thread should keep looping. Only DrawStarter sets it and only
     * stopRunning clears it; run() checks it once per frame, so clearing it stops drawing after at
     * most the frame in progress.
     */
    private boolean running = false;
    /**
     * Code that drawAnim branches on and that the load methods read. Starts as VALUE_99, whose
     * group draws nothing beyond the cleared canvas.
     */
    private int weatherCode = ConfigValues.VALUE_99;
    /**
     * Code whose group was last loaded; setWeatherCode recycles that group before loading a new
     * one and skips all work when the code is unchanged.
     */
    private int previousWeatherCode = ConfigValues.VALUE_99;
    private SurfaceHolder surfaceHolder;
    /**
     * Created with the view, so DrawStarter runs on the Looper that was current at construction,
     * never on the draw thread.
     */
    private Handler handler = new Handler();
    /**
     * Non-null from the moment DrawStarter starts a thread until run() returns; while it is set,
     * DrawStarter reschedules itself instead of starting a second thread.
     */
    private Thread drawThread;
    private DrawStarter drawStarter = new DrawStarter();
    /**
     * Static, so every instance shares one generator; it supplies starting positions, respawn
     * positions and the per-flake values in randomSnowImage.
     */
    private static Random random = new Random();

    /**
     * Whole-screen pixel size from ScreenUtils rather than the view's own size; wrap-around limits
     * and random placement all use these two values.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Used for sprites drawn at full alpha. lightningPaint and starPaint are kept apart because
     * drawAnim changes their alpha every frame, and a shared Paint would fade every other sprite
     * with them.
     */
    private Paint paint;
    private Paint lightningPaint;
    private Paint starPaint;

    // day
    private ArrayList<AnimSprite> dayCloudSprites = new ArrayList<AnimSprite>();
    private Bitmap sunBitmap;
    /**
     * Sun angle in degrees, moved by 0.2 per frame and kept roughly between 0 and 45 by
     * rotationPhase.
     */
    private float rotation = 0;
    /**
     * Direction of the sun swing: 0 means the angle is rising, 44 means it is falling.
     */
    private int rotationPhase = 0;
    private Bitmap[] dayCloudBitmaps;
    private AnimSprite currentDayCloud;

    // night
    private ArrayList<AnimSprite> nightCloudSprites = new ArrayList<AnimSprite>();
    private AnimSprite currentNightCloud;
    private ArrayList<AnimSprite> starSprites = new ArrayList<AnimSprite>();
    private AnimSprite currentStar;
    private Bitmap[] starBitmaps;
    private Bitmap[] nightCloudBitmaps;

    // other
    private ArrayList<AnimSprite> windSprites = new ArrayList<AnimSprite>();
    private AnimSprite currentWind;
    private AnimSprite fogSprite;
    private AnimSprite smogSprite;
    private AnimSprite sandSprite;
    private Bitmap[] windBitmaps;
    private Bitmap fogBitmap;
    private Bitmap smogBitmap;
    private Bitmap sandBitmap;

    // rain
    private BitmapSprite currentRain;
    /**
     * Four rain layers of 20 sprites each, filled by randomRainImage. drawAnim walks them by index
     * 0 to 19, so each must hold at least 20 entries whenever a rain code is drawn.
     */
    private ArrayList<BitmapSprite> rainLayer1 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> rainLayer2 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> rainLayer3 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> rainLayer4 = new ArrayList<BitmapSprite>();
    private Bitmap[] rainBitmaps;
    private Bitmap lightningBitmap;
    /**
     * Lowered by 5 per frame from 255; once below 0 it jumps back to 255, so the lightning fades
     * and restarts every 52 frames.
     */
    private int lightningAlpha = 255;

    // snow
    private BitmapSprite currentParticle;
    /**
     * Five snow and two sleet layers of 20 sprites each. Layers 3 to 5 are drawn for every snow
     * code, layers 1 and 2 only for VALUE_24, the sleet layers only for VALUE_20.
     */
    private ArrayList<BitmapSprite> snowLayer1 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> snowLayer2 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> snowLayer3 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> snowLayer4 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> snowLayer5 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> sleetLayer1 = new ArrayList<BitmapSprite>();
    private ArrayList<BitmapSprite> sleetLayer2 = new ArrayList<BitmapSprite>();
    private Bitmap[] snowBitmaps;
    private Bitmap[] raindropBitmaps;
    private BitmapSprite currentSleet;

    /**
     * In the layout editor preview it returns right after super, leaving the holder, paints and
     * screen size unset.
     */
    public AnimView(Context context, AttributeSet attr) {
        super(context, attr);

        if (this.isInEditMode()) {
            return;
        }

        // 设置透明
        surfaceHolder = getHolder();
        // Registering the callback is what drives surfaceReady. The translucent format together
        // with Z order on top lets the cleared pixels of each frame show the window content
        // beneath.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        lightningPaint = new Paint();
        lightningPaint.setAntiAlias(true);
        lightningPaint.setFilterBitmap(true);

        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setFilterBitmap(true);

        // Read once here; surfaceChanged leaves them untouched afterwards.
        screenWidth = ScreenUtils.getScreenWidthPixels();
        screenHeight = ScreenUtils.getScreenHeightPixels();
    }

    // actionCode: 1.load, 2.recycle, 3.random
    public void initImage(int weatherCode, int actionCode) {
        // Groups: rain (VALUE_16, VALUE_13, VALUE_10), snow (VALUE_24, VALUE_21, VALUE_20), other
        // (VALUE_32, VALUE_30, VALUE_31, VALUE_26, VALUE_99, VALUE_34), day (VALUE_4, VALUE_0,
        // VALUE_5) and night (VALUE_6, VALUE_1). A code outside them, or an action outside 1 to 3,
        // does nothing. Codes of one group share their recycle and random steps, so setWeatherCode
        // can recycle by the previous code alone.
        if (weatherCode == ConfigValues.VALUE_16
                || weatherCode == ConfigValues.VALUE_13
                || weatherCode == ConfigValues.VALUE_10) {
            switch (actionCode) {
                case 1:
                    loadRainImage();
                    break;
                case 2:
                    recycleRainImage();
                    break;
                case 3:
                    randomRainImage();
                    break;
            }
        } else if (weatherCode == ConfigValues.VALUE_24
                || weatherCode == ConfigValues.VALUE_21
                || weatherCode == ConfigValues.VALUE_20) {
            switch (actionCode) {
                case 1:
                    loadSnowImage();
                    break;
                case 2:
                    recycleSnowImage();
                    break;
                case 3:
                    randomSnowImage();
                    break;
            }
        } else if (weatherCode == ConfigValues.VALUE_32
                || weatherCode == ConfigValues.VALUE_30
                || weatherCode == ConfigValues.VALUE_31
                || weatherCode == ConfigValues.VALUE_26
                || weatherCode == ConfigValues.VALUE_99
                || weatherCode == ConfigValues.VALUE_34) {
            switch (actionCode) {
                case 1:
                    loadOtherWeatherImage();
                    break;
                case 2:
                    recycleOtherWeatherImage();
                    break;
                case 3:
                    randomOtherImage();
                    break;
            }
        } else if (weatherCode == ConfigValues.VALUE_4
                || weatherCode == ConfigValues.VALUE_0
                || weatherCode == ConfigValues.VALUE_5) {
            switch (actionCode) {
                case 1:
                    loadDayCloudyImage();
                    break;
                case 2:
                    recycleDayCloudyImage();
                    break;
                case 3:
                    randomDayCloudyImage();
                    break;
            }
        } else if (weatherCode == ConfigValues.VALUE_6
                || weatherCode == ConfigValues.VALUE_1) {
            switch (actionCode) {
                case 1:
                    loadNightCloudyImage();
                    break;
                case 2:
                    recycleNightCloudyImage();
                    break;
                case 3:
                    randomNightCloudyImage();
                    break;
            }
        }
    }

    /**
     * Appends four cloud sprites at random x and fixed y from 120 to 160. dayCloudBitmaps must
     * already be allocated by loadDayCloudyImage; for VALUE_0 its entries are null, but drawAnim
     * draws these clouds only for VALUE_4 and VALUE_5. Each call appends four more, and only
     * recycleDayCloudyImage empties the list.
     */
    public void randomDayCloudyImage() {
        // load cloud sprite
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[0], random.nextFloat() * screenWidth, 120, 1.0f, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[1], random.nextFloat() * screenWidth, 130, 2.0f, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[2], random.nextFloat() * screenWidth, 140, 1.0f, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[3], random.nextFloat() * screenWidth, 160, 2.0f, 255));
    }

    /**
     * Stars go into starSprites and clouds into nightCloudSprites. Two passes give eight
     * motionless stars in the top fifth of the screen, e.g. y below 384 on a 1920 px screen.
     */
    public void randomNightCloudyImage() {
        // load star sprite
        for (int i = 0; i < 2; i++) {
            // drawAnim lowers every star's alpha by 2 per frame and wraps it to 255, so stars
            // built with different last arguments fade out of step.
            starSprites.add(new AnimSprite(starBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0.0f, 100));
            starSprites.add(new AnimSprite(starBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0.0f, 255));
            starSprites.add(new AnimSprite(starBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0.0f, 120));
            starSprites.add(new AnimSprite(starBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0.0f, 80));
        }
        // load night cloud sprite
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[0], random.nextFloat() * screenWidth, 120, 1.0f, 255));
        // Same random-x, fixed-y layout as the day clouds.
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[1], random.nextFloat() * screenWidth, 130, 2.0f, 255));
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[2], random.nextFloat() * screenWidth, 140, 1.0f, 255));
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[3], random.nextFloat() * screenWidth, 160, 2.0f, 255));
    }

    /**
     * Builds sprites for all four other-weather effects whatever the active code, each at y 0 and
     * a random x. drawAnim then draws only the one matching the code, and none for VALUE_99 or
     * VALUE_34. windBitmaps must be allocated by loadOtherWeatherImage first.
     */
    public void randomOtherImage() {
        // load wind sprite
        windSprites.add(new AnimSprite(windBitmaps[0], random.nextFloat() * screenWidth, 0, 18, 255));
        windSprites.add(new AnimSprite(windBitmaps[1], random.nextFloat() * screenWidth, 0, 12, 255));
        // load fog sprite
        fogSprite = new AnimSprite(fogBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
        // load smog sprite
        smogSprite = new AnimSprite(smogBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
        // load sand sprite
        sandSprite = new AnimSprite(sandBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
    }

    /**
     * Adds 20 sprites to each of the four rain layers, 80 in all, scattered over the whole screen
     * so the first frame is already full; once a sprite wraps, updateParticle restarts it at the
     * top. rainBitmaps must exist first, and layers 3 and 4 carry null bitmaps for VALUE_13, which
     * drawAnim never draws.
     */
    public void randomRainImage() {
        for (int i = 0; i < 20; i++) {
            rainLayer4.add(new BitmapSprite(rainBitmaps[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 45, 0));
            rainLayer3.add(new BitmapSprite(rainBitmaps[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 38, 0));
            rainLayer2.add(new BitmapSprite(rainBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 40, 0));
            rainLayer1.add(new BitmapSprite(rainBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 42, 0));
        }
    }

    /**
     * Fills five snow layers and two sleet layers with 20 sprites each for every snow code; layers
     * whose bitmaps the current code did not load hold nulls and are left out by drawAnim. Both
     * snowBitmaps and raindropBitmaps must be allocated by loadSnowImage first.
     */
    public void randomSnowImage() {
        // load snow
        for (int i = 0; i < 20; i++) {
            // The last argument, 1 - 2 * nextFloat, falls in (-1, 1]; nextFloat 0.25 gives 0.5 and
            // 0.75 gives -0.5, so each flake gets its own value of either sign.
            snowLayer1.add(new BitmapSprite(snowBitmaps[4], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 5, 1 - 2 * random.nextFloat()));
            snowLayer2.add(new BitmapSprite(snowBitmaps[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 4, 1 - 2 * random.nextFloat()));
            snowLayer3.add(new BitmapSprite(snowBitmaps[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 3, 1 - 2 * random.nextFloat()));
            snowLayer4.add(new BitmapSprite(snowBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2, 1 - 2 * random.nextFloat()));
            snowLayer5.add(new BitmapSprite(snowBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2, 1 - 2 * random.nextFloat()));
        }
        // load sleet;
        for (int i = 0; i < 20; i++) {
            // Sleet reuses the raindrop bitmaps, which loadSnowImage decodes only for VALUE_20.
            sleetLayer1.add(new BitmapSprite(raindropBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 20, 0));
            sleetLayer2.add(new BitmapSprite(raindropBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 20, 0));
        }
    }

    /**
     * Reads the weatherCode field: the sun loads for VALUE_0 and VALUE_5, the four clouds for
     * VALUE_4 and VALUE_5. The array is allocated even when no cloud is decoded, so
     * randomDayCloudyImage can index it.
     */
    public void loadDayCloudyImage() {
        if (dayCloudBitmaps == null) {
            dayCloudBitmaps = new Bitmap[4];
        }
        // load sunshine
        if (weatherCode == ConfigValues.VALUE_0
                || weatherCode == ConfigValues.VALUE_5) {

            // drawAnim's sun rotation pivots on this bitmap's width and height.
            sunBitmap = BitmapUtils.loadBitmap(R.drawable.anim_sunshine, 768, 768);
        }
        // load cloud
        if (weatherCode == ConfigValues.VALUE_4
                || weatherCode == ConfigValues.VALUE_5) {
            dayCloudBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud1);
            dayCloudBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud2);
            dayCloudBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud3);
            dayCloudBitmaps[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud4);
        }
    }

    /**
     * Both star bitmaps load for VALUE_6 and VALUE_1 alike, the clouds only for VALUE_6; the cloud
     * array exists either way so randomNightCloudyImage can index it.
     */
    public void loadNightCloudyImage() {
        if (nightCloudBitmaps == null) {
            nightCloudBitmaps = new Bitmap[4];
        }
        if (starBitmaps == null) {
            starBitmaps = new Bitmap[2];
        }
        starBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_star_l);
        starBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_star_m);
        // load cloud
        if (weatherCode == ConfigValues.VALUE_6) {
            nightCloudBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud1);
            nightCloudBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud2);
            nightCloudBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud3);
            nightCloudBitmaps[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_cloud4);
        }
    }

    /**
     * Decodes only the active code's asset: the wind pair for VALUE_32, fog for VALUE_30, smog for
     * VALUE_31, sand for VALUE_26. VALUE_99 and VALUE_34 decode nothing, yet windBitmaps is still
     * allocated because randomOtherImage indexes it.
     */
    public void loadOtherWeatherImage() {
        if (windBitmaps == null) {
            windBitmaps = new Bitmap[2];
        }
        // load wind
        if (weatherCode == ConfigValues.VALUE_32) {
            windBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_wind1);
            windBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_wind2);
        }
        // load fog
        if (weatherCode == ConfigValues.VALUE_30) {
            fogBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_foggy);
        }
        // load smog
        if (weatherCode == ConfigValues.VALUE_31) {
            smogBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_smog);
        }
        // load sand
        if (weatherCode == ConfigValues.VALUE_26) {
            sandBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_sandstorm);
        }
    }

    /**
     * The first two raindrop bitmaps serve every rain code, the other two only VALUE_16 and
     * VALUE_10, and the lightning bitmap only VALUE_10, matching the layers drawAnim draws for
     * each code.
     */
    public void loadRainImage() {
        if (rainBitmaps == null) {
            rainBitmaps = new Bitmap[4];
        }
        // load rain
        rainBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_raindrop_l);
        rainBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_raindrop_m);
        if (weatherCode == ConfigValues.VALUE_16
                || weatherCode == ConfigValues.VALUE_10) {
            rainBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_raindrop_s);
            rainBitmaps[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_raindrop_xl);
        }
        // load lightning
        if (weatherCode == ConfigValues.VALUE_10) {
            lightningBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_lightning);
        }
    }

    /**
     * Indices 0 to 2 are decoded for every snow code and feed layers 5, 4 and 3; indices 3 and 4
     * feed layers 2 and 1 and load only for VALUE_24.
     */
    public void loadSnowImage() {
        if (snowBitmaps == null) {
            snowBitmaps = new Bitmap[5];
        }
        if (raindropBitmaps == null) {
            raindropBitmaps = new Bitmap[2];
        }
        // load snow
        snowBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_snowflake_l);
        snowBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_snowflake_s);
        snowBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.anim_snowflake_m);
        if (weatherCode == ConfigValues.VALUE_24) {
            snowBitmaps[3] = BitmapFactory
                    .decodeResource(getResources(),
                            R.drawable.anim_snowflake_xl);
            snowBitmaps[4] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_snowflake_xxl);
        }
        // load sleet
        if (weatherCode == ConfigValues.VALUE_20) {
            raindropBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_raindrop_m);
            raindropBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.anim_raindrop_l);
        }
    }

    /**
     * Empties the sprite list before recycling so no listed sprite still points at a recycled
     * bitmap. Every step checks for null and for an already recycled bitmap, so a call when
     * nothing was loaded is harmless; nulling the array makes the next load allocate a fresh one.
     */
    public void recycleDayCloudyImage() {
        dayCloudSprites.clear();
        if (dayCloudBitmaps != null) {
            for (int i = 0; i < dayCloudBitmaps.length; i++) {
                if (dayCloudBitmaps[i] != null && !dayCloudBitmaps[i].isRecycled()) {
                    dayCloudBitmaps[i].recycle();
                    dayCloudBitmaps[i] = null;
                }
            }
            dayCloudBitmaps = null;
        }
        if (sunBitmap != null && !sunBitmap.isRecycled()) {
            sunBitmap.recycle();
            sunBitmap = null;
        }
    }

    /**
     * Same pattern for night: both sprite lists are emptied first, then each live star and cloud
     * bitmap is recycled and both arrays dropped.
     */
    public void recycleNightCloudyImage() {
        nightCloudSprites.clear();
        starSprites.clear();
        if (starBitmaps != null) {
            for (int i = 0; i < starBitmaps.length; i++) {
                if (starBitmaps[i] != null && !starBitmaps[i].isRecycled()) {
                    starBitmaps[i].recycle();
                    starBitmaps[i] = null;
                }
            }
            starBitmaps = null;
        }
        if (nightCloudBitmaps != null) {
            for (int i = 0; i < nightCloudBitmaps.length; i++) {
                if (nightCloudBitmaps[i] != null && !nightCloudBitmaps[i].isRecycled()) {
                    nightCloudBitmaps[i].recycle();
                    nightCloudBitmaps[i] = null;
                }
            }
            nightCloudBitmaps = null;
        }
    }

    /**
     * The first setWeatherCode call lands here because previousWeatherCode starts as VALUE_99; the
     * null checks make that pass a no-op on the bitmaps.
     */
    public void recycleOtherWeatherImage() {
        windSprites.clear();
        if (windBitmaps != null) {
            for (int i = 0; i < windBitmaps.length; i++) {
                if (windBitmaps[i] != null && !windBitmaps[i].isRecycled()) {
                    windBitmaps[i].recycle();
                    windBitmaps[i] = null;
                }
            }
            windBitmaps = null;
        }
        if (fogBitmap != null && !fogBitmap.isRecycled()) {
            fogBitmap.recycle();
            fogBitmap = null;
        }
        if (smogBitmap != null && !smogBitmap.isRecycled()) {
            smogBitmap.recycle();
            smogBitmap = null;
        }
        if (sandBitmap != null && !sandBitmap.isRecycled()) {
            sandBitmap.recycle();
            sandBitmap = null;
        }
    }

    /**
     * Emptying the layers first means the next randomRainImage starts from zero and leaves exactly
     * 20 per layer again.
     */
    public void recycleRainImage() {
        rainLayer1.clear();
        rainLayer2.clear();
        rainLayer3.clear();
        rainLayer4.clear();
        if (rainBitmaps != null) {
            for (int i = 0; i < rainBitmaps.length; i++) {
                if (rainBitmaps[i] != null && !rainBitmaps[i].isRecycled()) {
                    rainBitmaps[i].recycle();
                    rainBitmaps[i] = null;
                }
            }
            rainBitmaps = null;
        }
        if (lightningBitmap != null && !lightningBitmap.isRecycled()) {
            lightningBitmap.recycle();
            lightningBitmap = null;
        }
    }

    /**
     * After this both bitmap arrays are null until loadSnowImage runs again.
     */
    public void recycleSnowImage() {
        snowLayer1.clear();
        snowLayer2.clear();
        snowLayer3.clear();
        snowLayer4.clear();
        snowLayer5.clear();
        sleetLayer1.clear();
        sleetLayer2.clear();
        if (snowBitmaps != null) {
            for (int i = 0; i < snowBitmaps.length; i++) {
                if (snowBitmaps[i] != null && !snowBitmaps[i].isRecycled()) {
                    snowBitmaps[i].recycle();
                    snowBitmaps[i] = null;
                }
            }
            snowBitmaps = null;
        }
        if (raindropBitmaps != null) {
            for (int i = 0; i < raindropBitmaps.length; i++) {
                if (raindropBitmaps[i] != null && !raindropBitmaps[i].isRecycled()) {
                    raindropBitmaps[i].recycle();
                    raindropBitmaps[i] = null;
                }
            }
            raindropBitmaps = null;
        }
    }

    /**
     * Adds the sprite's height field to x and its width field to y each frame. The bounds check
     * runs before the move: once x passes the right edge or y passes 500 px above the bottom, the
     * particle restarts at y 0 and a new random x. On a 1920 px screen a drop at y 1421 is reset
     * and then moved in the same call.
     */
    private void updateParticle(BitmapSprite sprite) {
        if (sprite.x > screenWidth || sprite.y > screenHeight - 500) {
            sprite.y = 0;
            sprite.x = random.nextFloat() * screenWidth;
        }
        sprite.x += sprite.height;
        sprite.y += sprite.width;
    }

    /**
     * Scrolls a sprite right by its speed field. Past the right edge it restarts at minus the
     * bitmap width, just off the left edge; a 300 px cloud at x 1081 on a 1080 px screen goes to
     * -300, then adds its speed. A sprite without a bitmap is not wrapped.
     */
    private void updateSprite(AnimSprite sprite) {
        if (sprite.x > screenWidth && sprite.bitmap != null) {
            sprite.x = -sprite.bitmap.getWidth();
        }
        sprite.x += sprite.speed;
    }

    /**
     * Renders one frame for the current weatherCode and advances each drawn sprite, so it must run
     * once per frame and only after setWeatherCode has built the sprites. Each sprite's draw and
     * update share a try, so an exception skips only that sprite.
     */
    public void drawAnim(Canvas canvas) {
        // CLEAR replaces every pixel with transparent rather than painting over it, so nothing of
        // the previous frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // rain
        if (weatherCode == ConfigValues.VALUE_16
                || weatherCode == ConfigValues.VALUE_13
                || weatherCode == ConfigValues.VALUE_10) {
            // The index loops assume 20 sprites per layer; get sits outside the try, so a shorter
            // list throws out of drawAnim into run(), which prints it and still posts the frame.
            // At each index layer 1 is drawn after layer 2, so it lands on top.
            for (int i = 0; i < 20; i++) {
                currentRain = rainLayer2.get(i);
                try {
                    canvas.drawBitmap(currentRain.bitmap, currentRain.x, currentRain.y, paint);
                    updateParticle(currentRain);
                } catch (Exception e) {

                }
                currentRain = rainLayer1.get(i);
                try {
                    canvas.drawBitmap(currentRain.bitmap, currentRain.x, currentRain.y, paint);
                    updateParticle(currentRain);
                } catch (Exception e) {

                }
            }
            if (weatherCode == ConfigValues.VALUE_16
                    || weatherCode == ConfigValues.VALUE_10) {
                for (int i = 0; i < 20; i++) {
                    currentRain = rainLayer3.get(i);
                    try {
                        canvas.drawBitmap(currentRain.bitmap, currentRain.x, currentRain.y, paint);
                        updateParticle(currentRain);
                    } catch (Exception e) {

                    }
                    currentRain = rainLayer4.get(i);
                    try {
                        canvas.drawBitmap(currentRain.bitmap, currentRain.x, currentRain.y, paint);
                        updateParticle(currentRain);
                    } catch (Exception e) {

                    }
                }
                if (weatherCode == ConfigValues.VALUE_10) {
                    lightningAlpha -= 5;
                    if (lightningAlpha < 0) {
                        lightningAlpha = 255;
                    }
                    lightningPaint.setAlpha(lightningAlpha);
                    try {
                        // Centred by halving both widths in integer math, at a fixed y of 148.
                        canvas.drawBitmap(lightningBitmap, screenWidth / 2 - lightningBitmap.getWidth() / 2, 148, lightningPaint);
                    } catch (Exception e) {

                    }
                }
            }
        }
        // snow
        else if (weatherCode == ConfigValues.VALUE_24
                || weatherCode == ConfigValues.VALUE_21
                || weatherCode == ConfigValues.VALUE_20) {
            // These three layers use the snowflakes decoded for every snow code.
            for (int i = 0; i < 20; i++) {
                // snow
                currentParticle = snowLayer3.get(i);
                try {
                    canvas.drawBitmap(currentParticle.bitmap, currentParticle.x, currentParticle.y, paint);
                    updateParticle(currentParticle);
                } catch (Exception e) {

                }
                currentParticle = snowLayer4.get(i);
                try {
                    canvas.drawBitmap(currentParticle.bitmap, currentParticle.x, currentParticle.y, paint);
                    updateParticle(currentParticle);
                } catch (Exception e) {

                }
                currentParticle = snowLayer5.get(i);
                try {
                    canvas.drawBitmap(currentParticle.bitmap, currentParticle.x, currentParticle.y, paint);
                    updateParticle(currentParticle);
                } catch (Exception e) {

                }
            }
            if (weatherCode == ConfigValues.VALUE_24) {
                for (int i = 0; i < 20; i++) {
                    currentParticle = snowLayer1.get(i);
                    try {
                        canvas.drawBitmap(currentParticle.bitmap, currentParticle.x, currentParticle.y, paint);
                        updateParticle(currentParticle);
                    } catch (Exception e) {

                    }
                    currentParticle = snowLayer2.get(i);
                    try {
                        canvas.drawBitmap(currentParticle.bitmap, currentParticle.x, currentParticle.y, paint);
                        updateParticle(currentParticle);
                    } catch (Exception e) {

                    }
                }
            }
            if (weatherCode == ConfigValues.VALUE_20) {
                for (int i = 0; i < 20; i++) {
                    currentSleet = sleetLayer2.get(i);
                    try {
                        canvas.drawBitmap(currentSleet.bitmap, currentSleet.x, currentSleet.y, paint);
                        updateParticle(currentSleet);
                    } catch (Exception e) {

                    }
                    currentSleet = sleetLayer1.get(i);
                    try {
                        canvas.drawBitmap(currentSleet.bitmap, currentSleet.x, currentSleet.y, paint);
                        updateParticle(currentSleet);
                    } catch (Exception e) {

                    }
                }
            }
        }
        // other
        else if (weatherCode == ConfigValues.VALUE_32
                || weatherCode == ConfigValues.VALUE_30
                || weatherCode == ConfigValues.VALUE_31
                || weatherCode == ConfigValues.VALUE_26
                || weatherCode == ConfigValues.VALUE_99
                || weatherCode == ConfigValues.VALUE_34) {
            // VALUE_99 and VALUE_34 match this group but none of the branches below, so their
            // frame is just the cleared canvas.
            if (weatherCode == ConfigValues.VALUE_32) {
                for (int i = 0; i < windSprites.size(); i++) {
                    currentWind = windSprites.get(i);
                    try {
                        canvas.drawBitmap(currentWind.bitmap, currentWind.x, currentWind.y, paint);
                        updateSprite(currentWind);
                    } catch (Exception e) {

                    }
                }
            } else if (weatherCode == ConfigValues.VALUE_30) {
                try {
                    canvas.drawBitmap(fogSprite.bitmap, fogSprite.x, fogSprite.y, paint);
                    updateSprite(fogSprite);
                } catch (Exception e) { }
            } else if (weatherCode == ConfigValues.VALUE_31) {
                try {
                    canvas.drawBitmap(smogSprite.bitmap, smogSprite.x, smogSprite.y, paint);
                    updateSprite(smogSprite);
                } catch (Exception e) { }
            } else if (weatherCode == ConfigValues.VALUE_26) {
                try {
                    canvas.drawBitmap(sandSprite.bitmap, sandSprite.x, sandSprite.y, paint);
                    updateSprite(sandSprite);
                } catch (Exception e) { }
            }
        }
        // day cloudy
        else if (weatherCode == ConfigValues.VALUE_4
                || weatherCode == ConfigValues.VALUE_0
                || weatherCode == ConfigValues.VALUE_5) {
            // draw clouds
            if (weatherCode == ConfigValues.VALUE_5
            || weatherCode == ConfigValues.VALUE_4) {
                // Clouds are drawn before the sun, so for VALUE_5 the sun lands on top of them.
                for (int i = 0; i < dayCloudSprites.size(); i++) {
                    currentDayCloud = dayCloudSprites.get(i);
                    try {
                        canvas.drawBitmap(currentDayCloud.bitmap, currentDayCloud.x, currentDayCloud.y, paint);
                        updateSprite(currentDayCloud);
                    } catch (Exception e) { }
                }
            }
            if (weatherCode == ConfigValues.VALUE_5
                    || weatherCode == ConfigValues.VALUE_0) {
                // draw sun shine
                Matrix matrix = new Matrix();
                // Rebuilt every frame: shift the sun 100 px up, then rotate about the point at
                // half its width and height. That pivot is applied after the shift, so it lies 100
                // px below the centre of the shifted bitmap.
                matrix.postTranslate(0, -100);
                // In phase 0 the angle gains 0.2 per frame; once its integer part reads 44, after
                // about 220 frames, the phase flips and it loses 0.2 per frame until truncation
                // gives 0, just below 1. The flip is tested before the step, so that frame still
                // moves the old way.
                if (rotationPhase == 44) {
                    if ((int) rotation == 0) {
                        rotationPhase = 0;
                    }
                    rotation -= 0.2;
                    matrix.postRotate(rotation % 45, sunBitmap.getWidth() / 2, sunBitmap.getHeight() / 2);
                } else if (rotationPhase == 0) {
                    if ((int) rotation == 44) {
                        rotationPhase = 44;
                    }
                    rotation += 0.2;
                    matrix.postRotate(rotation % 45, sunBitmap.getWidth() / 2, sunBitmap.getHeight() / 2);
                }
                try {
                    canvas.drawBitmap(sunBitmap, matrix, paint);
                } catch (Exception e) {

                }
            }
        }
        // night cloudy
        else if (weatherCode == ConfigValues.VALUE_6
                || weatherCode == ConfigValues.VALUE_1) {
            // draw star
            for (int i = 0; i < starSprites.size(); i++) {
                // Stars only fade: a star at 100 reaches 0 after 50 frames and resets to 255 on
                // the 51st. They never pass through updateSprite, so they stay where
                // randomNightCloudyImage placed them.
                currentStar = starSprites.get(i);
                currentStar.alpha -= 2;
                if (currentStar.alpha < 0) {
                    currentStar.alpha = 255;
                }
                // starPaint is shared by every star, so its alpha has to be set right before each
                // draw.
                starPaint.setAlpha(currentStar.alpha);
                try {
                    canvas.drawBitmap(currentStar.bitmap, currentStar.x, currentStar.y, starPaint);
                } catch (Exception e) {

                }
            }
            // The clouds in nightCloudSprites have bitmaps only for VALUE_6. For VALUE_1 they are
            // built with null entries and skipped here.
            if (weatherCode == ConfigValues.VALUE_6) {
                for (int i = 0; i < nightCloudSprites.size(); i++) {
                    currentNightCloud = nightCloudSprites.get(i);
                    try {
                        canvas.drawBitmap(currentNightCloud.bitmap, currentNightCloud.x, currentNightCloud.y, paint);
                        updateSprite(currentNightCloud);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Only records readiness; drawing begins when DrawStarter next checks the flag, up to 100 ms
     * later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    /**
     * Size and format changes are ignored; drawing keeps the screen size read in the constructor.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Does not stop the draw thread; run() keeps looping until stopRunning, sleeping 20 ms per
     * pass while lockCanvas returns null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public boolean isSurfaceCreated() {
        return surfaceReady;
    }

    /**
     * running turns true only when the thread really starts, so a second call before then removes
     * the pending start and pushes it back another second.
     */
    public void startRunning() {
        if (running) {
            return;
        }

        scheduleDraw(1000);
    }

    public void stopRunning() {
        // Drops any pending start and clears the flag. The draw loop ends after its current frame
        // and then clears drawThread itself.
        handler.removeCallbacks(drawStarter);
        running = false;
    }

    /**
     * Removing first keeps at most one DrawStarter queued; a delay of 0 posts it for the next pass
     * of the handler's queue.
     */
    private void scheduleDraw(long delayTime) {
        handler.removeCallbacks(drawStarter);

        if (delayTime == 0) {
            handler.post(drawStarter);
        } else {
            handler.postDelayed(drawStarter, delayTime);
        }
    }

    /**
     * Each pass holds the view's lock while it locks the canvas, draws, sleeps 20 ms and posts, so
     * setWeatherCode waits for a frame to end. With the extra 1 ms sleep a frame lasts at least 21
     * ms, about 47 frames per second at most.
     */
    @Override
    public void run() {
        System.out.println("running");
        while (running) {
            synchronized (this) {
                Canvas canvas = null;
                try {
                    // While no surface is available this returns null; the loop then sleeps and
                    // tries again rather than exiting.
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        try {
                            drawAnim(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    // Posting in finally unlocks a locked canvas even when drawing throws; the 1
                    // ms sleep also runs while the lock is held.
                    if (canvas != null) {
                        try {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                            Thread.sleep(1);
                        } catch (Exception e) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Cleared on exit so the next DrawStarter can start a new thread; until then DrawStarter
        // keeps rescheduling itself.
        drawThread = null;
        System.out.println("stop");
    }

    public void setWeatherCode(int weatherCode) {
        // The load methods read this field rather than their parameter, so it must be set before
        // the initImage calls below. Their order also matters: recycle the old group, load the new
        // bitmaps, then build sprites, because the random methods index into the arrays the load
        // step allocates.
        // Held under this view's lock so the swap never overlaps a frame of the draw loop.
        synchronized (this) {
            this.weatherCode = weatherCode;
            // An equal code skips all three steps, so sprite positions survive repeated calls with
            // the same code.
            if (this.weatherCode != previousWeatherCode) {
                // release resource
                initImage(previousWeatherCode, 2);
                // load resource
                initImage(this.weatherCode, 1);
                // init anim resource
                initImage(this.weatherCode, 3);
            }
            this.previousWeatherCode = this.weatherCode;
        }
    }

    /**
     * Posted through handler; each run decides whether to start the draw thread now or try again
     * in 100 ms.
     */
    final class DrawStarter implements Runnable {

        /**
         * Already running means nothing to do; surface not ready means retry. A drawThread still
         * set means an old loop is finishing its last frame after stopRunning, so it retries too.
         * Only then does it set running before starting, so run()'s loop condition holds from the
         * first pass, and the thread gets minimum priority.
         */
        @Override
        public final void run() {

            if (running) {
                return;
            }

            if (!surfaceReady) {
                scheduleDraw(100);
                return;
            }

            if (drawThread == null) {
                running = true;
                drawThread = new Thread(AnimView.this);
                drawThread.setPriority(Thread.MIN_PRIORITY);
                drawThread.start();
            } else {
                scheduleDraw(100);
            }
        }
    }
}
