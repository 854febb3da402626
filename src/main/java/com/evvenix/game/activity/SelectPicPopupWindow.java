/*
 * Lets the user pick a picture from the gallery, crops its centre to a square and scales it to
 * AVATAR_SIZE pixels a side. It writes the result as JPEG, quality 90, to avatar.jpg in the cache
 * folder and returns that file's Uri to the caller. Each pick overwrites the same file.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evvenix.base.AppUtils;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks a new avatar from the album. The picture is squared and scaled down to a JPEG file, whose
 * Uri goes back as "crop_image_uri" with result code 1.
 */
public class SelectPicPopupWindow extends BaseActivity {
    private static final int REQUEST_PICK = 2;
    private static final int AVATAR_SIZE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_popup);
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a data Uri is handled; if the picker is cancelled, this
        // screen stays open with its own pick and cancel buttons.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap picked = AppUtils.decodeBitmap(this, data.getData());
                // Centre crop: a 400x300 picture gives side 300 and offsets ((400-300)/2, 0) =
                // (50, 0), so 50 pixels are cut from each side before scaling to 200x200.
                int side = Math.min(picked.getWidth(), picked.getHeight());
                Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
                Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
                File file = new File(getCacheDir(), "avatar.jpg");
                FileOutputStream out = new FileOutputStream(file);
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                Intent result = new Intent();
                result.putExtra("crop_image_uri", Uri.fromFile(file));
                // The caller receives result code 1, not RESULT_OK, so it has to test for 1; after
                // an exception no result is set and the caller sees RESULT_CANCELED.
                setResult(1, result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("图片读取失败");
            }
            finish();
        }
    }
}
