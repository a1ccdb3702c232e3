/*
 * Loads, downsamples, recompresses, Base64-encodes and saves images for the app. The decode
 * helpers (getImage, getimage/revitionImageSize, getSmallBitmap/calculateInSampleSize) first read
 * only the image bounds to pick a sample size, then decode the file. The compress helpers then
 * re-encode as JPEG at lower quality until a size limit is met. bitmapToString feeds
 * compressPicture and compressPicture2 through the shared FILE_SIZE limit, and the static
 * loadImg/loadRoundImg methods display images through the shared Universal Image Loader singleton.
 */
package com.iflytek.pam.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.iflytek.android.framework.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 从网络下载图片或从本地存储的图片类工具，包括图片的存储查找等公共方法
 * 
 */
public class ImageUtil {
	private static final String TAG = ImageUtil.class.getSimpleName();
	/**
	 * Computed once when the class loads and shared by all instances; the constructor only creates
	 * it if missing.
	 */
	private static String rootPath = CommUtil.getRootFilePath();
	/**
	 * Public and mutable; loadImg and loadRoundImg fetch the singleton again if it has been set to
	 * null.
	 */
	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	public static final int CORNER_RADIUS_PIXELS = 60;
	private static final int MAXHEIGHT = 480;
	private static final int MAXWIDTH = 640;

	/**
	 * Returns null both when the decoder cannot read the file and when it throws, since the
	 * exception is swallowed.
	 */
	public static Bitmap readBitmap(String imgPath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (Exception e) {
		}

		return bitmap;
	}
	/**
	 * Re-encodes as JPEG, lowering quality by 10 per pass until the bytes fit under the 100 KB
	 * limit, then decodes those bytes back into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		int length = baos.toByteArray().length;
		// Integer division means the loop keeps going while the JPEG is at least 101 * 1024 =
		// 103424 bytes.
		while (length / 1024 > 100) { // shrink until under 100 KB
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
			length = baos.toByteArray().length;
			// The last pass compresses at quality 10 and then drops quality to 0; setting length
			// to 1014 makes 1014 / 1024 equal 0, which ends the loop even if the image is still
			// large.
			if (quality<=0){
				// quality exhausted, end the loop
				length=1014;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
	/**
	 * For a 1000x3000 portrait file, be = (int)(3000 / 480) = 6, so the decoder samples about
	 * every sixth pixel before compressImage shrinks the JPEG.
	 */
	public Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// read bounds only
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// target 640*480
		float hh = 480f;
		float ww = 640f;
		int be = 1;// sample size
		// A square image scales by width like a landscape one. For 2000x1000, be =
		// (int)(2000 / 640) = 3.
		if (w >= h && w > ww) { // landscape, scale by width
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) { // portrait, scale by height
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// Android rounds inSampleSize down to a power of two, so be = 3 decodes like be = 2.
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * mkdir creates only the last path segment, so a missing parent leaves the directory uncreated
	 * and just logs an error.
	 */
	public ImageUtil() {
		File fp = new File(rootPath);
		if (!fp.exists()) {
			if (!fp.mkdir()) {
				Log.e(TAG, "fail create dir " + rootPath);
			}
		}
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Uses the one resource for empty URI, failure and loading, turns off memory and disk caching,
	 * and samples by powers of two into RGB_565.
	 */
	public static DisplayImageOptions getImageOption(int displayImg) {

		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(displayImg).showImageOnFail(displayImg)
				.showImageOnLoading(displayImg).resetViewBeforeLoading(false)
				.cacheInMemory(false)
				.cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 通过路径参数决定是否选择本地或网络资源加载图片
	 * 
	 * @param context
	 * @param imgId
	 * @param radius
	 * @param localImg
	 * @param webImg
	 * @param imageView
	 */
	public static void loadRoundImg(Context context, int imgId, int radius,
			String localImg, String webImg, ImageView imageView) {

		// Calls init with a default configuration on every call, so it must run on a Context
		// before the loader displays anything.
		if (imageLoader == null) {
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(imgId).showImageOnFail(imgId)
				.cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, radius))) // rounded
																				// corner
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// A local file that exists takes precedence; clearing both caches first keeps a cached
		// image for the same path from replacing the file's current contents.
		if (localImg != null && new File(localImg).exists()) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			String uri = "file://" + localImg;
			imageLoader.displayImage(uri, imageView, options);
		} else {
			// Any webImg without an http or https scheme is treated as a local file path.
			if (webImg.startsWith("http://") || webImg.startsWith("https://")) {
				imageLoader.displayImage(webImg, imageView, options);
			} else {
				String uri = "file://" + webImg;
				imageLoader.displayImage(uri, imageView, options);
			}
		}

	}

	/**
	 * 通过路径参数决定是否选择本地或网络资源加载图片
	 * 
	 * @param context
	 * @param imgId
	 * @param localImg
	 * @param webImg
	 * @param imageView
	 */
	public static void loadImg(Context context, int imgId, String localImg,
			String webImg, ImageView imageView) {

		// Unlike loadRoundImg, this never calls init, so it depends on the loader having been
		// initialised earlier; webImg is passed as is and must already be a full URI.
		if (imageLoader == null) {
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(imgId).showImageOnFail(imgId)
				.cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		if (localImg != null && new File(localImg).exists()) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();

			String uri = "file://" + localImg;
			imageLoader.displayImage(uri, imageView, options);
		} else {
			imageLoader.displayImage(webImg, imageView, options);
		}

	}

	/**
	 * Returns null when the decoded bytes are not an image format BitmapFactory understands.
	 */
	public Bitmap getBMFromBase64(String base64String) {
		byte[] by = Base64.decode(base64String, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(by, 0, by.length);
	}

	/**
	 * 将图片按最长边不超过1024缩放后保存到指定路径，返回保存路径
	 */
	public String saveNewPictureFromWeb(Bitmap bitmap, String picturePath) {
		String fileName = "";
		if (bitmap == null) {
			return null;
		} else {
			// Scales the longer side down to 1024 and keeps the aspect ratio: 2048x1024 gives dh =
			// 0.5 and a 1024x512 copy, while 1000x2000 gives dh = 2 and ceil(1024 / 2) = 512 wide
			// by 1024 high.
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			Double dh = 1.0;
			if (w != 0 && h != 0) {
				dh = (double) h / w;
			}
			Bitmap newBitmap = null;
			boolean useScaled = false;
			// A square image goes to the height branch, which yields the same 1024x1024 result.
			if (w > h) {
				if (w > 1024) {
					newBitmap = Bitmap.createScaledBitmap(bitmap, 1024,
							(int) Math.ceil(1024 * dh), true);
					useScaled = true;
				} else {
					useScaled = false;
				}
			} else {
				if (h > 1024) {
					newBitmap = Bitmap.createScaledBitmap(bitmap,
							(int) Math.ceil(1024 / dh), 1024, true);
					useScaled = true;
				} else {
					useScaled = false;
				}
			}

			// Creates missing parent directories and an empty file before writing; a creation
			// failure is only logged.
			File file = new File(picturePath);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
					}
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.i("file", "\u62cd\u7167\u6587\u4ef6\u521b\u5efa\u5931\u8d25");
				}
			}
			// SD card state
			String sdStatus = Environment.getExternalStorageState();
			// When external storage is not mounted nothing is written and the initial empty string
			// is returned, not null.
			if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
				Log.d("TestFile",
						"SD card is not avaiable/writeable right now.");
			} else {
				// With a blank path fileName stays empty, so opening the stream fails and the
				// catch sets the result to null.
				if (StringUtils.isNotBlank(picturePath)) {
					fileName = picturePath;
				}

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fileName);
					bitmap.getByteCount();

					// PNG for .png paths, JPEG otherwise
					Bitmap.CompressFormat pictureFormat = Bitmap.CompressFormat.JPEG;
					// A .png path in any case selects PNG, which Android encodes losslessly and so
					// ignores the quality of 80.
					if (picturePath.toLowerCase().endsWith(".png")) {
						pictureFormat = Bitmap.CompressFormat.PNG;
					}

					if (useScaled) {
						newBitmap.compress(pictureFormat, 80, fos);
					} else {
						bitmap.compress(pictureFormat, 80, fos);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					fileName = null;
				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Only the scaled copy made here is recycled; the caller's bitmap is left intact.
				if (useScaled && !newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			}
		}
		return fileName;
	}
	/**
	 * Returns null for a blank path, an undecodable file or any exception; otherwise gives the
	 * Base64 of a quality-100 JPEG re-encode of the file.
	 */
	public static String imgToBase64(String imgPath) {

		Bitmap bitmap = null;
		if (StringUtils.isNotBlank(imgPath)) {
			bitmap = readBitmap(imgPath);
		}

		ByteArrayOutputStream out = null;
		try {
			if (bitmap != null) {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();

				byte[] imgBytes = out.toByteArray();
				return Base64.encodeToString(imgBytes, Base64.DEFAULT);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Decodes at a power-of-two sample size that fits within 800x800, then re-encodes the result
	 * to below about 500 KB.
	 */
	public static Bitmap getimage(String srcPath) throws Exception {
		Bitmap bitmap = revitionImageSize(srcPath, 800, 800);
		bitmap = compressPic(bitmap);
		return bitmap;
	}

	/**
	 * @param path
	 *            image file path
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 * @throws IOException
	 */

	public static android.graphics.Bitmap revitionImageSize(String path, int maxWidth, int maxHeight)
			throws IOException {
		// The first decode only fills outWidth and outHeight; the stream is opened again for the
		// real decode because the first one was consumed.
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			android.graphics.Bitmap bitmap =BitmapFactory.decodeStream(in, null, options);
			in.close();


			// smallest power-of-two sample size that fits within the bounds
			int i = 0;
			while (true) {
				// Finds the smallest shift that fits both bounds: for 3000x2000 into 800x800, i =
				// 1 gives 1500x1000 and i = 2 gives 750x500, so inSampleSize = 4.
				if ((options.outWidth >> i <= maxWidth) && (options.outHeight >> i <= maxHeight)) {
					in = new BufferedInputStream(new FileInputStream(new File(path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					if (in != null) {
						bitmap = BitmapFactory.decodeStream(in, null, options);
						in.close();
					}
					break;
				}
				i += 1;
			}
			in.close();
			return bitmap;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Same quality-stepping loop as compressImage but with a 500 KB limit; exceptions are rethrown
	 * to the caller.
	 */
	private static Bitmap compressPic(android.graphics.Bitmap bitmap) throws Exception {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, baos);     // quality 100% 
			int quality = 100;
			int length = baos.toByteArray().length;
			while (length / 1024 > 500) { // 500K 
				baos.reset();    // baos
				bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, baos);        // quality 
				quality -= 10;    // quality 10
				length = baos.toByteArray().length;
				if (quality <= 0) {
					length = 1014;
				}       // quality exhausted, end the loop
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());          // isBm
			return BitmapFactory.decodeStream(isBm, null, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The suffix test is case-sensitive, so a name ending in .JPG returns false.
	 */
	public static boolean isImage(String fileName) {
		boolean result;
		if ((fileName.endsWith(".jpg")) || (fileName.endsWith(".jpeg")) || (fileName.endsWith(".png"))) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Size limit in KB shared by all callers of bitmapToString; a value set through
	 * compressPicture persists for later calls.
	 */
	private static int FILE_SIZE = 2048;

	/*
	 * fileSize: size limit in KB, 0 keeps the current limit
	 */
	public JSONArray compressPicture(List<String> images, int fileSize) {
		// Each path yields an object with address, suffix and content, stored at its own list
		// index in the array.
		if (fileSize != 0) {
			FILE_SIZE = fileSize;
		}
		JSONArray jsonStrs = new JSONArray();
		try {
			for (int i = 0; i < images.size(); i++) {
				JSONObject json = new JSONObject();
				String srcUrl = images.get(i);
				json.put("address", srcUrl);

				// A path with no dot gets suffix jpg; otherwise the suffix is everything after the
				// last dot, e.g. a.b/c.png gives png.
				if (srcUrl.lastIndexOf(".") == -1) {
					json.put("suffix", "jpg");
				} else {
					json.put("suffix", srcUrl.substring(srcUrl.lastIndexOf(".") + 1, srcUrl.length()));
				}
				json.put("content", bitmapToString(srcUrl));
				jsonStrs.put(i, json);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonStrs;

	}

	/**
	 * Every iteration writes the same two keys, so the map ends up with the last path's address
	 * and content; an empty list yields an empty map.
	 */
	public Map<String, String> compressPicture2(List<String> images) {

		Map<String, String> dataMap = new HashMap<>();
		for (int i = 0; i < images.size(); i++) {

			String srcUrl = images.get(i);
			dataMap.put("address", srcUrl);
			dataMap.put("content", bitmapToString(srcUrl));
		}
		return dataMap;
	}

	/**
	 * 读取图片并压缩为JPEG的Base64字符串
	 *
	 * @param filePath
	 */
	public static String bitmapToString(String filePath) {
		// Starts at JPEG quality 40 and returns null only when the sampled decode fails.
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 40;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (true) {
			// Drops quality by 10 while the output exceeds FILE_SIZE KB, stopping after the encode
			// at quality 0: 40, 30, 20, 10, 0.
			if (baos.toByteArray().length / 1024 > FILE_SIZE && quality > 0) {
				baos.reset();
				quality -= 10;
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			} else {
				break;
			}
		}
		byte[] b = baos.toByteArray();

		return com.iflytek.mobileXCorebusiness.base.utils.security.Base64.encode(b);
	}

	/**
	 * 按480x800采样读取图片
	 *
	 * @param filePath
	 * @return
	 */

	public static Bitmap getSmallBitmap(String filePath) {
		// Reads the bounds first, then decodes with a sample size aimed at 480 wide by 800 high.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int reqHeight = 800;
		int reqWidth = 480;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Takes the smaller of the rounded ratios so the decoded image stays at least as large as the
	 * target on one side: 1080x1920 gives round(2.25) = 2 and round(2.4) = 2, so 2; 3000x1000
	 * gives widthRatio 6 and heightRatio round(1.25) = 1, so 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		return inSampleSize;
	}

	/**
	 * 把bitmap转换成file返回路径
	 * 
	 * @param bitmap
	 * @param picturePath
	 * @return
	 */
	@TargetApi(12)
	public String bitmapToFile(Bitmap bitmap, String picturePath) {
		String fileName = "";
		if (bitmap == null) {
			return null;
		} else {
			Bitmap newBitmap = null;
			boolean useScaled = false;
			File file = new File(picturePath);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
					}
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.i("file", "\u62cd\u7167\u6587\u4ef6\u521b\u5efa\u5931\u8d25");
				}
			}
			// SD card state
			String sdStatus = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
				Log.d("TestFile",
						"SD card is not avaiable/writeable right now.");
			} else {
				if (StringUtils.isNotBlank(picturePath)) {
					fileName = picturePath;
				}

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fileName);
					bitmap.getByteCount();

					// PNG for .png paths, JPEG otherwise
					Bitmap.CompressFormat pictureFormat = Bitmap.CompressFormat.JPEG;
					if (picturePath.toLowerCase().endsWith(".png")) {
						pictureFormat = Bitmap.CompressFormat.PNG;
					}

					if (useScaled) {
						newBitmap.compress(pictureFormat, 80, fos);
					} else {
						bitmap.compress(pictureFormat, 80, fos);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					fileName = null;
				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (useScaled && !newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			}
		}
		return fileName;
	}

}
