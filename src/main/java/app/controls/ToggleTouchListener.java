package app.controls;

import android.view.MotionEvent;
import android.view.View;

import app.ui.controls.TaggedMessage;

/**
 * Handler for the button that switches between small and normal screen layouts.
 */
public class ToggleTouchListener implements View.OnTouchListener
{
  public SudokuGame game;

  public ToggleTouchListener() {
    game = SudokuGame.getInstance();
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
      if (view == null || event == null) {
          return false;
      }
      view.performClick();
      if (!TouchArbiter.getInstance().claim(view, event)) {
          return false;
      }
      switch (event.getAction()) {
          // Activated when the action button is pressed
          case MotionEvent.ACTION_DOWN:
              if (!game.menuOpen) {
                  ((TaggedMessage) view).setPushed(true);
              }
              game.playSound(6);
              // Returning false on press leaves later events to the view itself, as in the board
              // listener.
              return false;
          case MotionEvent.ACTION_MOVE:
              break;
          // Activated when the action button is released
          case MotionEvent.ACTION_UP:
              if (game.menuOpen) {
                  // With the menu open the tag is shown as a message rather than a help text.
                  game.showMessage(view.getTag().toString());
              } else {
                  ((TaggedMessage) view).setPushed(false);
                  // Close open dialogs and overlays
                  game.releaseDialogs(null);
                  game.closeAllOverlays();
                  game.keypad.hide();
                  // Save chronometer state
                  game.saveTimer();
                  // Switch the screen size mode and rebuild the game views
                  game.smallScreen = (game.smallScreen ? false : true);
                  game.initGame();
              }
              return true;
      }
      return false;
  }

}
