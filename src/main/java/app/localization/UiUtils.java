/*
 * Loads and scales drawable bitmaps, builds styled toasts and draws text fitted to a canvas.
 * loadBitmap decodes a resource and hands it to scaleBitmap, which returns a resized bitmap and
 * may recycle the source. makeToast styles a toast from the SudokuGame singleton's screen metrics,
 * and makeErrorToast restyles that toast in red. The decode block in loadBitmap and the
 * synchronized static methods all lock on UiUtils.class, so decoding, scaling and text fitting
 * never overlap.
 */
package app.localization;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.controls.SudokuGame;

// Generic UI helpers: bitmap loading/scaling, toasts, text rendering & font size ranges.
public class UiUtils {

   public static final Typeface sansTypeface = Typeface.SANS_SERIF;
   public static final Typeface serifTypeface = Typeface.SERIF;

   /**
    * Each array holds a lower and an upper font size. The five ranges follow one another without
    * gaps from 17 to 71.
    */
   public static final int[] smallSizes = new int[]{17,28};
   public static final int[] mediumSmallSizes = new int[]{29,38};
   public static final int[] mediumSizes = new int[]{39,48};
   public static final int[] mediumLargeSizes = new int[]{49,59};
   public static final int[] largeSizes = new int[]{60,71};


   /**
    * Returns null when resource is null or decoding throws: oldBitmap then stays null, and
    * scaleBitmap passes null through.
    */
   public static Bitmap loadBitmap(AppCompatActivity activity, Integer resource, float newWidth, float newHeight, boolean recycleOld) {
      Bitmap oldBitmap = null;
      synchronized(UiUtils.class) {
         if (resource != null) {
            try {
               oldBitmap = BitmapFactory.decodeResource(activity.getResources(), resource);
            } catch (Exception exe) {
            }
         }
      }
      return scaleBitmap(oldBitmap, newWidth, newHeight, recycleOld);
   }

   public static synchronized Bitmap scaleBitmap(Bitmap oldBitmap, float newWidth, float newHeight, boolean recycleOld) {
      Bitmap newBitmap = null;
      if (oldBitmap != null) {
         // Sizes are truncated toward zero, so 24.9 becomes 24. If the width or height truncates
         // to 0 or below, the source bitmap itself is returned, unscaled and not recycled.
         int width = (int)newWidth;
         int height = (int)newHeight;
         if (width > 0 && height > 0) {
            if (width == oldBitmap.getWidth() && height == oldBitmap.getHeight()) {
               // Bitmap.createBitmap(source) may hand back the source object. In that case an
               // explicit copy is made, so recycling the source below cannot recycle the returned
               // bitmap as well.
               newBitmap = Bitmap.createBitmap(oldBitmap);
               if (oldBitmap.equals(newBitmap)) {
                  newBitmap = oldBitmap.copy(oldBitmap.getConfig(), oldBitmap.isMutable());
               }
            } else {
               newBitmap = Bitmap.createScaledBitmap(oldBitmap, width, height, true);
            }
            if (recycleOld) {
               synchronized(oldBitmap) {
                  if (!oldBitmap.isRecycled()) {
                     oldBitmap.recycle();
                  }
               }
            }
         } else {
            newBitmap = oldBitmap;
         }
      }
      return newBitmap;
   }

   public static Toast makeToast(AppCompatActivity activity, CharSequence text, int duration, int location) {
      SudokuGame game = SudokuGame.getInstance();
      Toast toast = null;
      try {
         toast = Toast.makeText(activity, text, duration);
         int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
         // The game's spacing value serves as the base text size in pixels. The message text gets
         // half of it, so a spacing of 60 gives 30 px text.
         int textSize = game.screenMetrics.spacing;
         int yOffset;
         // On square screens the gravity passed in is replaced with dead center, the 15 dp padding
         // is cut to 61 percent, and the text size is raised by 0.08 px.
         if (game.screenMetrics.square) {
            padding = (int)(padding * 0.610f);
            location = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            yOffset = 0;
         } else if (location == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
            // Shift down by the text size
            yOffset = textSize;
         } else {
            yOffset = 0;
         }
         toast.setGravity(location,0, yOffset);
         toast.getView().setBackgroundColor(Color.BLUE);
         toast.getView().setPadding(padding,padding,padding,padding);
         AppCompatTextView tv = toast.getView().findViewById(android.R.id.message);
         if (tv != null)
         {
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            tv.setTypeface(Typeface.create(sansTypeface, Typeface.NORMAL));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.5f);
            if (game.screenMetrics.square) {
               tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 0.080f);
            }
            tv.setTextColor(Color.WHITE);
         }
      } catch (Exception exe) {
         // no toast
      }
      // If any step throws, the toast made so far is returned, possibly only partly styled. If
      // Toast.makeText itself failed, null is returned.
      return toast;
   }

   public static Toast makeErrorToast(AppCompatActivity activity, CharSequence text) {
      Toast toast = null;
      try {
         toast = makeToast(activity, text, Toast.LENGTH_LONG, Gravity.CENTER);
         // If makeToast returned null, this call throws and the catch returns null. Otherwise the
         // text is doubled from makeToast's size and made bold.
         toast.getView().setBackgroundColor(Color.RED);
         AppCompatTextView tv = toast.getView().findViewById(android.R.id.message);
         if (tv != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 2.0f);
            tv.setTypeface(Typeface.create(sansTypeface, Typeface.BOLD));
            tv.setTextColor(Color.WHITE);
         }
      } catch (Exception exe) {
         // No toast
      }
      return toast;
   }

   public static SharedPreferences getPreferences(AppCompatActivity activity, String which) {
      return activity.getSharedPreferences(which, android.content.Context.MODE_PRIVATE);
   }

   public static synchronized void drawFittedText(Canvas canvas, Paint paint, String text, Paint.Align alignment, boolean verticalAlignBottom) {
      final Rect scratchRect = new Rect();
      float origTextSize = paint.getTextSize();
      int textMargin = 4;
      int width = canvas.getClipBounds().width();
      int height = canvas.getClipBounds().height();
      float x = 0.0f;
      float y = 0.0f;
      float testTextSize;
      // Bottom mode starts from the smaller clip dimension and sets that size on the paint.
      // Otherwise the paint's current size is the starting point.
      if (verticalAlignBottom) {
         testTextSize = width > height ? height : width;
      } else {
         testTextSize = origTextSize;
      }
      boolean done;
      // Shrinks by one pixel until the text bounds are strictly smaller than the clip in both
      // directions. For example, a 100 by 40 clip in bottom mode starts at 40 and steps to 39, 38
      // and lower while the text is too wide or tall. The paint keeps the fitted size afterwards,
      // because origTextSize is never written back.
      do {
         if (verticalAlignBottom) {
            paint.setTextSize(testTextSize);
         }
         paint.getTextBounds(text, 0, text.length(), scratchRect);
         done = scratchRect.width() < width && scratchRect.height() < height;
         if (!done) {
            --testTextSize;
            paint.setTextSize(testTextSize);
         }
      }
      while (!done);

      // Places the baseline so the text bounds sit centered vertically. With a clip height of 40
      // and bounds from -28 to 6 (height 34), y is (40 + 34) / 2 - 6 = 31, which leaves 3 px above
      // and below the text.
      y = (canvas.getClipBounds().height() + scratchRect.height()) / 2.0f - scratchRect.bottom;

      if (alignment.compareTo(Paint.Align.CENTER) == 0) {
         x = canvas.getClipBounds().exactCenterX();
      } else if (alignment.compareTo(Paint.Align.RIGHT) == 0) {
         // RIGHT and LEFT keep a 4 px margin from the clip edge. setTextAlign then decides which
         // end of the text sits at x.
         x = canvas.getClipBounds().right - textMargin;
      } else {
         x = canvas.getClipBounds().left + textMargin;
      }
      paint.setTextAlign(alignment);
      canvas.drawText(text, x, y, paint);
   }
}
