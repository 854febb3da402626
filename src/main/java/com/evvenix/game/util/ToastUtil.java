/*
 * Shows short messages through one shared Toast with a custom layout, reusing it on later calls
 * instead of creating a new one. The first call creates the Toast with the given context and
 * duration, centres it, inflates the layout and keeps its TextView; later calls change the text if
 * needed and show the same Toast again. The overloads without a context use App.mContext. show,
 * showShort, showInfo, showError and showSuccess all lead to the same short toast, and showLong
 * uses the long duration.
 */
package com.evvenix.game.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.game.App;
import com.evvenix.game.R;

public class ToastUtil {
    protected static Toast toast = null; 
    private static LinearLayout layout;
    private static TextView     tv;
    private static String       oldMsg;
    private static long         oneTime = 0;
    private static long         twoTime = 0;

    /**
     * The Toast is created only once, so the context and duration of the first call stay in
     * effect; a later showToastLong reuses whatever duration the Toast was made with.
     */
    private static void showToast(Context context, String text,int duration){
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);

                if(layout == null) {
                    layout = (LinearLayout)LayoutInflater.from(context)
                        .inflate(R.layout.toast, null);
                }

                // tv is kept so later calls can change the text without inflating the layout
                // again.
                tv = (TextView)layout.findViewById(R.id.toast_text);

                toast.setView(layout);
                tv.setText(text);

                toast.show();
                oneTime = System.currentTimeMillis();
            } else {
                twoTime = System.currentTimeMillis();
                // Repeating the last stored text re-shows the toast without touching tv; a
                // different text is stored in oldMsg and set on tv before showing.
                if (text.equals(oldMsg)) {
                    if (twoTime - oneTime > 0) {
                        toast.show();
                    }
                } else {
                    oldMsg = text;
                    tv.setText(text);
                    toast.show();
                }
            }
            oneTime = twoTime;
    }

    public static void showToast(String text){
        showToast(App.mContext,text,Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text){
        showToast(App.mContext,text,Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String text){
        showToast(context,text,Toast.LENGTH_SHORT);
    }

    public static void show(String text){
        showToast(text);
    }

    public static void showShort(String text){
        showToast(text);
    }

    public static void showInfo(String text){
        showToast(text);
    }

    public static void showError(String text){
        showToast(text);
    }

    public static void showLong(String text){
        showToastLong(text);
    }

    public static void showSuccess(String text){
        show(text);
    }
}
