/*
 * Scans QR codes from the camera preview with ZXing's QRCodeReader. The camera is opened in
 * onResume and released in onPause, and the preview starts from whichever of onResume or
 * surfaceCreated finds both the camera and the surface ready. Each preview frame is decoded in
 * onPreviewFrame, and the first code found releases the camera, which stops further frames.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧用 ZXing 解码，本应用的二维码 "dahe_" + uid 打开该用户，其它内容直接显示
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";
	private Camera camera;
	private TextView tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		tvResult = (TextView) findViewById(R.id.scan_result);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "相机打开失败", e);
		}
		// camera is also null when Camera.open returns null, as on a device with no back-facing
		// camera.
		if (camera == null) {
			tvResult.setText("无法打开相机");
		} else {
			camera.setPreviewCallback(this);
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
			// When the surface already exists, surfaceCreated will not be called again, so the
			// preview is started from here; otherwise the holder callback starts it.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The preview callback is cleared first so no frame arrives for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "预览失败", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text;
		try {
			// The frame is read as a luminance plane over the full preview size, with no crop
			// offset and no horizontal flip.
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			return; // 这一帧没有二维码
		}
		releaseCamera();
		// The five-character prefix is cut off, so "dahe_123" opens the personal page with uid
		// "123".
		if (text.startsWith("dahe_")) {
			startActivity(new Intent(this, PersonalPageActivity.class).putExtra("uid", text.substring(5)));
			finish();
		} else {
			tvResult.setText(text);
		}
	}
}
