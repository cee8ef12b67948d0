/*
 * Builds a fixed table of board pieces keyed by integer id: the digits 1 to 9, each with a label,
 * a localized name, a color and two drawable ids, plus id 0 and negative ids for tool pieces. No
 * bitmaps are decoded at construction. Later, scaleIcons decodes and scales a piece's drawables
 * through UiUtils.loadBitmap into that piece's bitmap fields, and recyclePiece releases them while
 * holding a lock on the piece.
 */
package app.localization;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ConcurrentHashMap;

import rc4812.androidsudoku.R;

import app.controls.SudokuGame;

// Central registry of Sudoku piece visual representations (colors, icons, scaled bitmaps).
public class PieceRegistry {

   public SudokuGame game;

   /**
    * Maps piece id to piece. It is left null if a put throws IllegalArgumentException, so code
    * that reads it has to allow for null.
    */
   public ConcurrentHashMap<Integer, Piece> pieces;

   public PieceRegistry(SudokuGame game) {

      this.game = game;

      // zero piece
      Piece zero = new Piece();
      zero.id = 0;
      zero.label = "";
      zero.name = "";
      zero.color = Color.TRANSPARENT;
      // An icon id of -1 names no drawable. If it reaches scaleIcons, the decode in
      // UiUtils.loadBitmap throws and is caught there, and the piece ends up with a null bitmap.
      zero.iconOff = -1;
      zero.iconOn = -1;

         // 9 pieces
      Piece p1 = new Piece();
      p1.id = 1;
      p1.label = "1";
      p1.name = LocalizedStrings.LABEL_LETRA_A;
      p1.color = Color.rgb(255, 98, 230); // bright pink
      p1.iconOff = R.drawable.fruta_1;
      p1.iconOn = R.drawable.figura_1;

      Piece p2 = new Piece();
      p2.id = 2;
      p2.label = "2";
      p2.name = LocalizedStrings.LABEL_LETRA_B;
      p2.color = Color.rgb(156, 39, 176); // purple
      p2.iconOff = R.drawable.fruta_2;
      p2.iconOn = R.drawable.figura_2;

      Piece p3 = new Piece();
      p3.id = 3;
      p3.label = "3";
      p3.name = LocalizedStrings.LABEL_LETRA_C;
      p3.color = Color.rgb(3, 169, 244); // light blue
      p3.iconOff = R.drawable.fruta_3;
      p3.iconOn = R.drawable.figura_3;

      Piece p4 = new Piece();
      p4.id = 4;
      p4.label = "4";
      p4.name = LocalizedStrings.LABEL_LETRA_D;
      p4.color = Color.rgb(58, 198, 65); // green
      p4.iconOff = R.drawable.fruta_4;
      p4.iconOn = R.drawable.figura_4;

      Piece p5 = new Piece();
      p5.id = 5;
      p5.label = "5";
      p5.name = LocalizedStrings.LABEL_LETRA_E;
      p5.color = Color.rgb(255, 235, 59); // yellow
      p5.iconOff = R.drawable.fruta_5;
      p5.iconOn = R.drawable.figura_5;

      Piece p6 = new Piece();
      p6.id = 6;
      p6.label = "6";
      p6.name = LocalizedStrings.LABEL_LETRA_F;
      p6.color = Color.rgb(141, 110, 62); // brown
      p6.iconOff = R.drawable.fruta_6;
      p6.iconOn = R.drawable.figura_6;

      Piece p7 = new Piece();
      p7.id = 7;
      p7.label = "7";
      p7.name = LocalizedStrings.LABEL_LETRA_G;
      p7.color = Color.rgb(213, 0, 0); // red
      p7.iconOff = R.drawable.fruta_7;
      p7.iconOn = R.drawable.figura_7;

      Piece p8 = new Piece();
      p8.id = 8;
      p8.label = "8";
      p8.name = LocalizedStrings.LABEL_LETRA_H;
      p8.color = Color.BLACK;
      p8.iconOff = R.drawable.fruta_8;
      p8.iconOn = R.drawable.figura_8;

      Piece p9 = new Piece();
      p9.id = 9;
      p9.label = "9";
      p9.name = LocalizedStrings.LABEL_LETRA_I;
      p9.color = Color.BLUE;
      p9.iconOff = R.drawable.fruta_9;
      p9.iconOn = R.drawable.figura_9;

      // pencil piece
      Piece lapiz = new Piece();
      // Tool pieces use negative ids, so their keys stay apart from the digit values 1 to 9.
      lapiz.id = -1;
      lapiz.label = "image_lapiz";
      lapiz.iconOn = R.drawable.image_lapiz_on;
      lapiz.iconOff = R.drawable.image_lapiz_off;

      // move piece
      Piece move = new Piece();
      move.id = -2;
      move.label = "image_move";
      move.iconOn = R.drawable.image_move;
      move.iconOff = android.R.drawable.ic_menu_close_clear_cancel;

      // blank piece
      Piece blank = new Piece();
      // The blank piece sets no icons, so iconOn and iconOff keep the int default of 0.
      blank.id = -3;
      blank.label = "";

      // eraser piece
      Piece eraser = new Piece();
      // The eraser reuses id 0. Because it is put into the map after the zero piece, it replaces
      // that piece and pieces.get(0) returns the eraser.
      eraser.id = 0;
      eraser.label = "image_eraser";
      eraser.iconOn = R.drawable.image_eraser;

      // register all pieces
      pieces = new ConcurrentHashMap<>(10);
      try {

         pieces.put(zero.id, zero);
         pieces.put(p1.id, p1);
         pieces.put(p2.id, p2);
         pieces.put(p3.id, p3);
         pieces.put(p4.id, p4);
         pieces.put(p5.id, p5);
         pieces.put(p6.id, p6);
         pieces.put(p7.id, p7);
         pieces.put(p8.id, p8);
         pieces.put(p9.id, p9);

         pieces.put(p9.id, p9);
         pieces.put(lapiz.id, lapiz);
         pieces.put(move.id, move);
         pieces.put(blank.id, blank);
         pieces.put(eraser.id, eraser);
      } catch (UnsupportedOperationException | ClassCastException | NullPointerException e) {
         // unable to write into the collection
      } catch (IllegalArgumentException e) {
         // bad argument
         pieces = null;
      }
   }

   /**
    * Decodes iconOn into a fontSize by fontSize square. The recycleOld flag frees only the freshly
    * decoded source. A bitmap already held in scaledBitmap is overwritten without being recycled;
    * recyclePiece is what releases it.
    */
   public final void scaleIcons(Piece piece, AppCompatActivity activity, float fontSize) {

      // On icon.
      piece.scaledBitmap = UiUtils.loadBitmap(activity, piece.iconOn, fontSize, fontSize, true);

      // Off icon.
      if (piece.id == -1 || piece.id == -2) {
         piece.scaledAltBitmap = UiUtils.loadBitmap(activity, piece.iconOff, fontSize, fontSize, true);
      }
   }

   /**
    * Checking for null and for an already recycled bitmap makes a second call on the same bitmap
    * do nothing.
    */
   public final void recycleBitmap(Bitmap bitmap) {
      if (bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
      }
   }

   public final void recyclePiece(Piece piece) {
      if (piece != null) {
         // Locking on the piece makes two threads recycling the same piece run one after the
         // other. Each field is nulled right after recycling, so later readers see null instead of
         // a recycled bitmap.
         synchronized (piece) {
            recycleBitmap(piece.mediumBitmap);
            piece.mediumBitmap = null;
            recycleBitmap(piece.scaledBitmap);
            piece.scaledBitmap = null;
            recycleBitmap(piece.scaledAltBitmap);
            piece.scaledAltBitmap = null;
            recycleBitmap(piece.smallBitmap);
            piece.smallBitmap = null;
         }
      }
   }

   /**
    * Piece is an inner, non-static class, so each Piece belongs to a registry instance. This class
    * never sets mediumBitmap or smallBitmap; recyclePiece only clears them.
    */
   public class Piece {
      public int id;
      public String label = "";
      public String name = "";
      public int color;
      public int iconOn;
      public int iconOff;
      public Bitmap mediumBitmap = null;
      public Bitmap scaledBitmap = null;
      public Bitmap scaledAltBitmap = null;
      public Bitmap smallBitmap = null;
   }
}
