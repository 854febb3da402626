/*
 * Loads equipment pictures out of six packed asset archives, each paired with a tab-separated
 * index. init starts GetDataTask, which in the background fills imgBinMapList with six
 * name-to-offset maps and inputSteamList with six open, marked streams in the same order. It then
 * sets isDataOk on the main thread and calls the listener; both loadImage methods do nothing until
 * then. A lookup finds the first map that holds the picture's file name and reads from the stream
 * at the same list position through BinReader.readImage, which rewinds that stream afterwards.
 */
package com.evvenix.game.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evvenix.game.R;
import com.evvenix.game.model.EquipmentModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentImageUtil {

    /**
     * Set in onPostExecute once GetDataTask finishes, even if some assets failed to load.
     */
    private boolean isDataOk = false;
    private Context context;
    private EventListener eventListener;
    /**
     * Entry i describes the archive at entry i of inputSteamList; both lists are filled in the
     * same order.
     */
    private List<HashMap<String, Long>> imgBinMapList = new ArrayList<HashMap<String, Long>>();
    private List<InputStream> inputSteamList = new ArrayList<InputStream>();

    public EquipmentImageUtil(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    /**
     * A second call appends six more maps and streams after the first six, and lookups still hit
     * the first matching map.
     */
    public void init() {
        new GetDataTask().execute();
    }

    /**
     * Decodes on the calling thread; returns null before loading has finished or when the picture
     * is not in any index.
     */
    public Bitmap loadImage(Context context, ImageView imageView, String pic) {
        if (!isDataOk) {
            return null;
        }
        Bitmap bitmap = getImageFromBin(context, pic);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Shows a placeholder at once and fills the view later from a background task.
     */
    public void loadImage(Context context, ImageView imageView, EquipmentModel equipmentModel) {
        if (!isDataOk) {
            return;
        }
        new LoadImage(context, imageView, equipmentModel).execute();
    }

    /**
     * Synchronized because all lookups share the same streams, and each read moves a stream's
     * position through skip, read and reset; two reads interleaving on one stream would read from
     * the wrong offset.
     */
    private synchronized Bitmap getImageFromBin(Context context, String pic) {
        BinReader binReader = new BinReader(context);

        if (pic == null) {
            return null;
        }
        // Only the file name after the last slash is the index key: pic icons/weapon/a12.png gives
        // a12.png, and a pic with no slash is used whole because lastIndexOf returns -1.
        String imgName = pic.substring(pic.lastIndexOf("/") + 1, pic.length());
        Long position = null;
        int i = 0;
        // find the first bin whose index contains the image
        for (i = 0; i < imgBinMapList.size(); i++) {
            try {
                position = imgBinMapList.get(i).get(imgName);
                if (position != null && position >= 0) {
                    break;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // No map held the name, so the loop ran past the end.
        if (i >= imgBinMapList.size()) {
            return null;
        }
        // If opening an archive failed, the stream list is shorter than the map list, so a hit in
        // a later map has no stream.
        if (i >= inputSteamList.size()) {
            return null;
        }
        try {
            if (inputSteamList.get(i) == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (position != null && position >= 0) {
            try {
                return binReader.readImage(inputSteamList.get(i), position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        public BinReader binReader = new BinReader(context);

        @Override
        protected Void doInBackground(Void... params) {

            HashMap<String, Long> binIndexMap1 = binReader.
                    getBinIndex("equipment/pic/0/1/index.txt");
            HashMap<String, Long> binIndexMap2 = binReader.
                    getBinIndex("equipment/pic/0/2/index.txt");
            HashMap<String, Long> binIndexMap3 = binReader.
                    getBinIndex("equipment/pic/0/3/index.txt");
            HashMap<String, Long> binIndexMap4 = binReader.
                    getBinIndex("equipment/pic/0/4/index.txt");
            HashMap<String, Long> binIndexMap5 = binReader.
                    getBinIndex("equipment/pic/0/5/index.txt");
            HashMap<String, Long> binIndexMap6 = binReader.
                    getBinIndex("equipment/pic/0/6/index.txt");

            imgBinMapList.add(binIndexMap1);
            imgBinMapList.add(binIndexMap2);
            imgBinMapList.add(binIndexMap3);
            imgBinMapList.add(binIndexMap4);
            imgBinMapList.add(binIndexMap5);
            imgBinMapList.add(binIndexMap6);


            AssetManager am = context.getAssets();
            try {

                // Opening stops at the first failure, so later archives are never added, while all
                // six maps are already in place.
                InputStream is1 = am.open("equipment/pic/0/1/1.bin");
                InputStream is2 = am.open("equipment/pic/0/2/2.bin");
                InputStream is3 = am.open("equipment/pic/0/3/3.bin");
                InputStream is4 = am.open("equipment/pic/0/4/4.bin");
                InputStream is5 = am.open("equipment/pic/0/5/5.bin");
                InputStream is6 = am.open("equipment/pic/0/6/6.bin");

                inputSteamList.add(is1);
                inputSteamList.add(is2);
                inputSteamList.add(is3);
                inputSteamList.add(is4);
                inputSteamList.add(is5);
                inputSteamList.add(is6);

                // The mark at position 0 is what reset in BinReader.readImage returns to after
                // each read, which keeps every index offset measured from the archive start.
                is1.mark(-1);
                is2.mark(-1);
                is3.mark(-1);
                is4.mark(-1);
                is5.mark(-1);
                is6.mark(-1);


            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            isDataOk = true;
            if (eventListener != null) {
                eventListener.onDataComplete();
            }
        }
    }

    private class LoadImage extends AsyncTask<Void, Void, Void> {

        public EquipmentModel equipmentModel;
        public ImageView imageView;
        public Context context;


        public LoadImage(Context context, ImageView imageView, EquipmentModel equipmentModel) {
            this.context = context;
            this.imageView = imageView;
            this.equipmentModel = equipmentModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The tag records which picture this view is waiting for; onPostExecute checks it, so
            // a view that a later task has re-tagged for another picture keeps the newer one.
            this.imageView.setImageResource(R.drawable.default_img);
            this.imageView.setTag(equipmentModel.pic);

        }

        public Bitmap bm = null;

        @Override
        protected Void doInBackground(Void... params) {
            bm = EquipmentImageUtil.this.getImageFromBin(context,
                    equipmentModel.pic);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (bm != null) {
                String url = (String) imageView.getTag();
                if (url != null && url.equals(equipmentModel.pic)) {
                    imageView.setImageBitmap(bm);
                }
                // The bitmap is stored on the model even when the view has moved on to another
                // picture.
                equipmentModel.bitmap = bm;
            }
        }
    }

    public interface EventListener {

        void onDataComplete();
    }

}
