/*
 * Shows a gallery of wallpaper drawables and sets the tapped one as the system wallpaper after a
 * confirmation dialog. onCreate inflates the layout, reads the intent extras and binds BaseGallery
 * to an adapter that builds one stretched ImageView per position from wallpaperResIds. A click
 * opens a dialog whose confirm button passes the same resource id to WallpaperManager, while
 * cancel only closes it. onPause and onResume report the page to PageTracker.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvenix.base.PageTracker;
import com.evvenix.game.BaseGallery;
import com.evvenix.game.R;

import java.io.IOException;

public class WallPeperActivity extends BaseActivity {

    protected static final int defaultIndex = 0;

    /**
     * Drawable ids shown in the gallery; the array is empty here, so getCount returns 0 and no
     * items are shown.
     */
    int[] wallpaperResIds = { };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper);
        readRoleExtra();
        BaseGallery gallery = (BaseGallery) findViewById(R.id.gallery);

        gallery.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {

                return wallpaperResIds.length;
            }

            @Override
            public Object getItem(int position) {

                // Both getItem and getItemId just hand back the position, because the adapter has
                // no item objects beyond the resource array.
                return position;
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new ImageView is built on every call instead of reusing convertView; FIT_XY
                // stretches the drawable to fill the view.
                ImageView imageView = new ImageView(WallPeperActivity.this);
                // The modulo maps the position into the array's range, and the click handler uses
                // the same index so that the tapped image is the one applied.
                imageView.setImageResource(wallpaperResIds[position % wallpaperResIds.length]);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                new AlertDialog.Builder(WallPeperActivity.this).setTitle("\u8bbe\u7f6e\u58c1\u7eb8").setMessage("\u786e\u5b9a\u4f7f\u7528\u8fd9\u5f20\u56fe\u7247\u4f5c\u4e3a\u58c1\u7eb8\u5417\uff1f").setPositiveButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Taken from the application context, so the manager is not tied
                                // to this activity's lifetime.
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                try {
                                    // Applies the resource as the system wallpaper; an IOException
                                    // is printed and the user is shown a short message.
                                    wallpaperManager.setResource(wallpaperResIds[position % wallpaperResIds.length]);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(WallPeperActivity.this, "\u8bbe\u7f6e\u58c1\u7eb8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
    }

    /**
     * Expects the launching intent to carry extras, since getExtras returns null when there are
     * none and getString is then called on that null.
     */
    private void readRoleExtra() {

        Bundle extras = this.getIntent().getExtras();
        String role = extras.getString("ROLE");
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The page pause is reported after super.onPause, in the reverse order from
        // VideoPlayerActivity.
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The page resume is reported after super.onResume, matching the order used in onPause.
        PageTracker.trackResume(this);

    }
}
