/*
 * Lets the user pick up to a caller-given number of gallery images, or take one camera photo, and
 * returns the result to the calling activity. Images come from AlbumHelper as one "all pictures"
 * list plus per-folder buckets, and a popup switches the grid between them. A single shared path
 * list keeps the selection across those switches. Each grid adapter gets mHandler, whose messages
 * update the upload button or open the camera. A camera photo passes through three chained
 * sub-activities before the filtered image is returned: camera (201), then CropActivity (102),
 * then ImageFilterActivity (301), each started from the previous one's result.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.album.AlbumHelper;
import com.evvenix.widget.album.ImageBucket;
import com.evvenix.widget.album.ImageBucketAdapter;
import com.evvenix.widget.album.ImageGridAdapter;
import com.evvenix.widget.album.ImageItem;
import com.evvenix.widget.croptool.CropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {

    public static final String TAG = PhotoChooseActivity.class.getSimpleName();

    /**
     * Returned after a camera photo has been cropped and filtered, with the filter screen's extras
     * and data. Its value, 1, equals Activity.RESULT_FIRST_USER, so it cannot be mistaken for
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_FILTERED = 1;
    /**
     * Returned whenever maxCount is above 1, with the paths in the "image_path_array" string list
     * extra; that list may be empty.
     */
    public static final int RESULT_MULTI_IMAGES = 2;
    /**
     * Returned when maxCount is 1 and a path is selected, with the path in the "image_path" extra.
     */
    public static final int RESULT_SINGLE_IMAGE = 3;

    /**
     * Every image from AlbumHelper; the same list object also backs the "all pictures" bucket at
     * index 0 of albums.
     */
    private List<ImageItem> images;
    /**
     * Folder buckets shown in the popup; index 0 is the synthetic "all pictures" bucket added in
     * initAlbumData.
     */
    private List<ImageBucket> albums;

    private GridView gridView;
    /**
     * Replaced by a new adapter each time an album is picked in the popup.
     */
    private ImageGridAdapter imageAdapter;

    private AlbumHelper albumManager;

    private TextView albumChooseView;
    private TextView operateView;
    /**
     * Built on first open and then reused, so it always lists the albums loaded in onCreate.
     */
    private PopupWindow albumPopup;
    /**
     * Overwritten in onCreate by the "max" intent extra, which defaults to 1.
     */
    private int maxCount = 9;

    /**
     * Shared by reference with every ImageGridAdapter, so picks made in one album survive
     * switching to another; submitSelection returns this list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Message what selects the action; for what 1, arg1 carries the current selection count. The
     * handler also delays the popup dismissal.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show("最多选择" + maxCount + "张图片");
                    break;
                case 1:
                    // Upload is enabled only for a count from 1 to maxCount. For example, with
                    // maxCount 9, arg1 0 greys the button out, while arg1 3 makes it white with
                    // the counter 3/9.
                    if (msg.arg1 > 0 && msg.arg1 <= maxCount) {
                        operateView.setClickable(true);
                        operateView.setTextColor(Color.WHITE);
                    } else {
                        operateView.setClickable(false);
                        operateView.setTextColor(Color.GRAY);
                    }
                    // In single-pick mode the label carries no counter.
                    if (maxCount == 1) {
                        operateView.setText("上传");
                    } else {
                        operateView.setText("上传(" + msg.arg1 + "/" + maxCount + ")");
                    }
                    break;
                case 2:
                    takePhoto();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        // The default of 1 puts the screen in single-pick mode, which returns RESULT_SINGLE_IMAGE.
        maxCount = getIntent().getIntExtra("max", 1);
        ((TextView) findViewById(R.id.cattype)).setText("选择图片");
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        operateView = (TextView) findViewById(R.id.operate);
        if (maxCount == 1) {
            operateView.setText("上传");
        } else {
            operateView.setText("上传(0/" + maxCount + ")");
        }
        // The button stays disabled and grey until the handler reports a count in range.
        operateView.setClickable(false);
        operateView.setTextColor(Color.GRAY);
        operateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        albumManager = AlbumHelper.getInstance();
        // Must run before initAlbumData reads the image lists from the helper.
        albumManager.init(getApplicationContext());
        // Album data must exist before initGridView hands images to the adapter, and before the
        // popup builds its list.
        initAlbumData();
        initGridView();
        albumChooseView = (TextView) findViewById(R.id.album_choose);
        albumChooseView.setText("所有图片");
        albumChooseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlbumPopup(findViewById(R.id.funcLayout));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void initAlbumData() {
        images = albumManager.getImageList(true);
        albums = albumManager.getImageBuckets(false);
        // 添加一个“所有图片”相册
        ImageBucket allPictures = new ImageBucket();
        allPictures.bucketName = "所有图片";
        allPictures.imageList = images;
        // Inserted at 0 so popup row 0 is "all pictures"; the popup click handler treats row 0 as
        // the all-images view.
        albums.add(0, allPictures);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);

        // The last argument is true because the first grid shows the all-images list, matching
        // popup row 0.
        imageAdapter = new ImageGridAdapter(this, images, mHandler, selectedPaths, maxCount, true);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

    }

    private void initAlbumPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_album, null);
        Display display = getWindowManager().getDefaultDisplay();
        int imgWidth = display.getWidth();
        // The height is the display height minus AppUtils.dipToPx(this, 90) and 48 more pixels.
        // For example, on a 1920-pixel display where dipToPx returns 270, the popup is 1602 pixels
        // high.
        int imgHeight = display.getHeight() - AppUtils.dipToPx(this, 90.0F) - 48;

        albumPopup = new PopupWindow(view, imgWidth, imgHeight);
        // On older Android versions a PopupWindow without a background ignores outside touches.
        // With this drawable, focus and outside-touchable, a touch outside the popup or the back
        // key closes it.
        albumPopup.setBackgroundDrawable(new BitmapDrawable());
        albumPopup.setFocusable(true);
        albumPopup.setOutsideTouchable(true);
        ListView listView = (ListView) albumPopup.getContentView().findViewById(R.id.popup_list);
        final ImageBucketAdapter albumAdapter = new ImageBucketAdapter(this, albums);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                albumAdapter.setSelectedPosition(arg2);
                albumAdapter.notifyDataSetChanged();
                // Each pick builds a new grid adapter over that bucket's list, passing the same
                // selectedPaths so existing picks stay. isAll is true only for row 0.
                List<ImageItem> images = albums.get(arg2).imageList;
                boolean isAll = true;
                if (arg2 == 0) {
                    isAll = true;
                } else {
                    isAll = false;
                }
                imageAdapter = new ImageGridAdapter(PhotoChooseActivity.this, images, mHandler, selectedPaths, maxCount, isAll);
                gridView.setAdapter(imageAdapter);
                albumChooseView.setText(albums.get(arg2).bucketName);
                // Dismissal waits 200 ms so the row highlight is seen before the popup closes.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        albumPopup.dismiss();
                    }
                }, 200);
            }
        });
    }

    private void showAlbumPopup(View parent) {
        if (parent == null) {
            return;
        }
        // The popup is built lazily on the first click.
        if (albumPopup == null) {
            initAlbumPopup();
        }
        albumPopup.showAsDropDown(parent);
    }

    private void takePhoto() {
        try {
            // Launch the camera; the picture goes to the temp file when storage is mounted
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                File tempFile = new File(ImageConfig.PHOTO_TEMP_PATH);// 删除上一次保存的图像
                // The previous photo is deleted because handleCameraResult prefers any existing
                // temp file, and would otherwise take an earlier capture.
                if (tempFile.exists())
                    tempFile.delete();
                Uri photoUri = Uri.fromFile(tempFile);// 将路径保存到Uri路径数据
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            // Any failure here, such as no app handling the capture intent, is caught and shown as
            // a toast instead of crashing.
            startActivityForResult(intent, 201);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("无法打开相机");
        }
    }

    private void startCrop(Uri result) {
        Intent intent = new Intent();
        // The crop screen gets the photo URI under "image_uri"; its answer arrives as request 102.
        intent.putExtra("image_uri", result);
        intent.setClass(PhotoChooseActivity.this, CropActivity.class);
        startActivityForResult(intent, 102);

    }

    /**
     * A null intent does nothing. The cropped image is decoded only to check that it loads; if
     * loadBitmap returns null the chain stops on this screen. The filter screen receives the crop
     * URI as intent data, not the bitmap.
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            Uri cropUri = data.getParcelableExtra("crop_image_uri");
            Bitmap image = loadBitmap(cropUri);
            if (image != null) {
                Intent intent = new Intent(this, ImageFilterActivity.class);
                intent.setData(cropUri);
                startActivityForResult(intent, 301);

            }
        }
    }

    /**
     * Returns null instead of throwing when the URI cannot be opened or decoded.
     */
    private Bitmap loadBitmap(Uri path) {
        Bitmap mBitmap = null;
        try {
            mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues the chain. A cancel at any step leaves the user on the picker
        // with the selection kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                handleCameraResult(data);
            } else if (requestCode == 102) {
                handleCropResult(data);
            } else if (requestCode == 301) {
                returnFilteredResult(data);
            }
        }
    }

    /**
     * Tries three sources in order: the EXTRA_OUTPUT temp file, a URI in the result intent, and
     * then the "data" thumbnail bitmap, which is saved to MediaStore to obtain a URI. If none
     * yields a URI, crop is not started.
     */
    private void handleCameraResult(Intent data) {
        Log.i(TAG, "dispatchTakePhoto");
        Uri result = null;
        File tempFile = new File(ImageConfig.PHOTO_TEMP_PATH);
        if (tempFile.exists()) {
            try {
                result = Uri.fromFile(tempFile);
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result == null && data != null) {
            result = data.getData();
            if (result == null) {
                Bundle extra = data.getExtras();
                if (extra != null) {
                    Bitmap bmp = (Bitmap) extra.getParcelable("data");
                    if (bmp != null) {
                        // insertImage returns null on failure; result then stays null and the crop
                        // step is skipped.
                        String savedUri = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
                        if (savedUri != null) {
                            result = Uri.parse(savedUri);
                        }
                        Log.i(TAG, "dispatchTakePhoto data");
                    }
                }
            }
        }

        if (result != null) {
            startCrop(result);
        }
    }

    /**
     * A null intent leaves the activity open; otherwise extras and data are copied only when
     * present.
     */
    private void returnFilteredResult(Intent data) {
        if (data != null) {
            Intent intent = new Intent();
            if (data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            if (data.getData() != null) {
                intent.setData(data.getData());
            }
            setResult(RESULT_FILTERED, intent);
            finish();
        }
    }

    /**
     * When maxCount is above 1, RESULT_MULTI_IMAGES is set even if nothing is picked. In single
     * mode with nothing picked no result is set, so the caller gets RESULT_CANCELED.
     */
    private void submitSelection() {
        Intent data = new Intent();
        if (maxCount > 1) {
            data.putStringArrayListExtra("image_path_array", selectedPaths);
            setResult(RESULT_MULTI_IMAGES, data);
        } else if (maxCount == 1 && (selectedPaths.size() > 0)) {
            data.putExtra("image_path", selectedPaths.get(0));
            setResult(RESULT_SINGLE_IMAGE, data);
        }
        finish();
    }

    /**
     * Deletes the photo that the camera left for the crop screen.
     */
    public static void deleteCacheFile() {
        // File.delete returns false, without throwing, when the file is absent.
        new File(ImageConfig.PHOTO_TEMP_PATH).delete();
    }
}
