/*
 * Handles touches in the links dialog. The close button shows the games dialog if it is not
 * already showing; otherwise dismissIfShowing dismisses it. Each icon tag maps to an app package
 * name. When a network is connected, the listener opens that app's store page in the Play Store
 * app, or falls back to the store's web page. Without a network it shows a warning toast once.
 * ACTION_DOWN only plays a sound and shows the button as pushed, returning false; ACTION_UP
 * performs the action and returns true.
 */
package app.controls;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.localization.LocalizedStrings;
import app.ui.controls.TaggedMessage;
import app.dialog.GamesDialog;

import java.net.HttpURLConnection;

/**
 * Escucha las pulsaciones en el cuadro de enlaces y su botón de cierre.
 */
public class MarketLinkTouchListener implements View.OnTouchListener {

    /**
     * The flag is static, so it is shared by every instance of this listener. The no-Internet
     * toast therefore appears only once while the class stays loaded.
     */
    public static boolean warnedNoNetwork;

    public final SudokuGame controller;
    /**
     * The activity reference is captured once when the listener is built, and later uses go
     * through it.
     */
    public final AppCompatActivity activity;

    /**
     * Constructor.
     */
    public MarketLinkTouchListener() {
        controller = SudokuGame.getInstance();
        activity = controller.activity;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if((view == null) || (event == null)) return false;
        view.performClick();
        if(!TouchArbiter.getInstance().claim(view, event))
        return false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.playSound(4);
                if(view instanceof TaggedMessage) {
                    ((TaggedMessage)view).setPushed(true);
                }
                return false;
            case MotionEvent.ACTION_UP:
                if(view instanceof TaggedMessage) {
                    ((TaggedMessage) view).setPushed(false);
                }
                String viewTag = (String)view.getTag();
                if(viewTag.equals("button_close")) {
                    // Muestro el cuadro de juegos si no se está mostrando
                    if(!controller.dismissIfShowing(controller.gamesDialog)) {
                        controller.gamesDialog = new GamesDialog();
                        controller.gamesDialog.showDialog();
                    }

                } else {
                    // Selecciono el nombre de paquete para visitar su página en Google Play
                    String packageName = "";
                    if(viewTag.equals("icono_mines")) {
                        packageName = "sampledev.android.minesweeper";
                    } else if(viewTag.equals("icono_lines98")) {
                        packageName = "sampledev.android.bubbleLines";
                    } else if(viewTag.equals("icono_rubik")) {
                        packageName = "sampledev.android.rubik2d";
                    } else if(viewTag.equals("icono_solitario")) {
                        packageName = "sampledev.android.solitario";
                    } else if(viewTag.equals("icono_sudokuclassic")) {
                        packageName = "sampledev.android.classicSudoku";
                    } else if(viewTag.equals("icono_senku")) {
                        packageName = "sampledev.android.senku";
                    } else if(viewTag.equals("icono_master")) {
                        packageName = "sampledev.android.mastermind";
                    } else if(viewTag.equals("icono_sudoku")) {
                        packageName = "sampledev.androidsudoku";
                    }

                    if(packageName != "") {
                        boolean networkOn=false;

                        try {
                            // Check if there is a network available
                            ConnectivityManager connectivityManager =
                                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // getActiveNetworkInfo can return null when there is no active
                            // network, and that counts as offline. Any exception in the lookup
                            // also counts as offline.
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            networkOn = activeNetworkInfo != null && activeNetworkInfo.isConnected();

                        } catch(Exception e) {
                            networkOn = false;
                        }
                        if(networkOn) {
                            try {
                                // Enable following HTTP redirects
                                if(!HttpURLConnection.getFollowRedirects()) {
                                    // setFollowRedirects is a static, process-wide switch for
                                    // every HttpURLConnection, not just one connection. Any
                                    // failure to set it is ignored.
                                    HttpURLConnection.setFollowRedirects(true);
                                }
                            } catch(Exception e) {
                                ;
                            }

                            // Open the Play Store app, or the web page if the app is missing
                            boolean useWebPage = false;

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + packageName));
                                // setPackage limits the intent to the Play Store app, so no other
                                // handler of market: links can take it.
                                intent.setPackage("com.android.vending");
                                // Without a resolving activity the web page is opened instead.
                                if(intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                } else {
                                    useWebPage = true;
                                }
                            } catch(ActivityNotFoundException noPlayStore) {
                                // If the store app is missing or cannot start, the web page URL is
                                // tried next.
                                useWebPage = true;
                            }
                            if(useWebPage) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" +
                                                packageName));
                                    // The web intent starts only if some activity can resolve it;
                                    // otherwise the tap does nothing.
                                    if(intent.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(intent);
                                    }
                                } catch(ActivityNotFoundException ignored) {
                                }
                            }
                        } else {
                            // No Internet warning
                            if(!warnedNoNetwork) {
                                warnedNoNetwork = true;
                                controller.showToast(LocalizedStrings.MENSAJE_NO_INTERNET,
                                        Toast.LENGTH_SHORT, Gravity.CENTER, false);
                            }
                        }
                    }

                }
                return true;
        }
        return false;
    }

}
