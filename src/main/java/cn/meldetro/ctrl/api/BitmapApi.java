/*
 * Image helpers built on BitmapFactory and Canvas. roundCorner masks a bitmap to a rounded
 * rectangle with chosen corners. compress re-encodes a file as JPEG at falling quality, and then
 * at half size, until it fits a byte limit. The funGetPic overloads wrap a file or a byte range in
 * BitmapDecode and decode it in two passes: one reads only the bounds and picks a sample size, the
 * other decodes and then scales with a Matrix to the requested box.
 */
package cn.meldetro.ctrl.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class BitmapApi {

    /**
     * 对指定的角做圆角处理，未指定的角保持直角
     */
    public static Bitmap roundCorner(Bitmap bmp, int roundx, boolean RoundL_Top, boolean RoundL_Bottom,
                                     boolean RoundR_Top, boolean RoundR_Bottom) {

        if (bmp == null) {
            return null;
        }

        // Negative radii are clamped to 0, which the next check treats as no rounding, so the same
        // bmp object is returned rather than a copy.
        if (roundx <= 0) {
            roundx = 0;
        }

        //不圆角或没有指定任何角，为原图
        if (roundx == 0 || !(RoundL_Top || RoundL_Bottom || RoundR_Top || RoundR_Bottom)) {
            return bmp;
        }

        int bWidth = bmp.getWidth();
        int bHeight = bmp.getHeight();

        Rect bounds = new Rect(0, 0, bWidth, bHeight);
        RectF rectF = new RectF(bounds);

        Bitmap output = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // The grey shape is only a mask. SRC_IN later keeps source pixels where it is opaque, so
        // its colour never reaches the output.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundx, roundx, paint);

        //未指定圆角的角，补回直角
        Rect rect = new Rect(0, 0, roundx, roundx);
        // Each unrounded corner is refilled with a roundx square. For example, with roundx 8 on a
        // 100x60 image where only the left top is rounded, squares go at (0,52), (92,0) and
        // (92,52).
        if (!RoundL_Top) {
            rect.offsetTo(0, 0);
            canvas.drawRect(rect, paint);
        }
        if (!RoundL_Bottom) {
            rect.offsetTo(0, bHeight - roundx);
            canvas.drawRect(rect, paint);
        }
        if (!RoundR_Top) {
            rect.offsetTo(bWidth - roundx, 0);
            canvas.drawRect(rect, paint);
        }
        if (!RoundR_Bottom) {
            rect.offsetTo(bWidth - roundx, bHeight - roundx);
            canvas.drawRect(rect, paint);
        }

        // SRC_IN draws the source only where the mask is already painted. The cleared transparent
        // area stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, bounds, bounds, paint);

        return output;
    }

    /**
     * 压缩图片到指定大小（单位MB）
     */
    public static synchronized File compress(File oldfile, float maxsize) {
        FileInputStream inStream = null;
        try {

            inStream = new FileInputStream(oldfile);
            // The limit in bytes is maxsize in MB times 1024 times 1024. For example, 0.5 gives
            // 524288.
            int desaiSize = (int) (maxsize * 1024 * 1024);//最大值

            // For a file stream, available() is taken as the file's byte count. A file already
            // within the limit is returned unchanged.
            if (inStream.available() > desaiSize) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(oldfile.getAbsolutePath());
                //第1次按80的品质压缩
                int size = 80;
                bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);

                byte[] result = baos.toByteArray();

                //如果 > 最大值，就要继续压缩
                while (baos.toByteArray().length > desaiSize) {

                    // Quality steps run 80, 60, 40, 20 and 10. From 10 the half-size branch below
                    // cuts it to 5, then to 1.
                    if (size > 20) {
                        size -= 20;
                    } else if (size > 10) {
                        size -= 10;
                    }

                    baos.reset();//将baos清空
                    bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);

                    //品质已经很低时，再把尺寸缩小为50%
                    if (size <= 10) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 2;
                        // The half-size decode always starts from the full bitmap just re-encoded
                        // above. A second pass at quality 1 is therefore still half the original
                        // size, not a quarter.
                        Bitmap small = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                        baos.reset();

                        if (size > 5) {
                            size -= 5;
                        } else {//品质最小为1
                            size = 1;
                        }
                        small.compress(Bitmap.CompressFormat.JPEG, size, baos);
                    }

                    result = baos.toByteArray();

                    // Stopping at quality 1 ends the loop even when the result is still over the
                    // limit. The check after the loop then returns null.
                    if (size == 1) {
                        break;
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                //压缩后的图片也不能大于要求的
                if (baos.toByteArray().length > desaiSize || result == null) {
                    // When even the smallest encoding exceeds the limit, the caller gets null, not
                    // a file.
                    oldfile = null;
                    inStream.close();
                    return null;
                }

                File miniFile = new File(Environment.getExternalStorageDirectory() + File.separator + "meldetro"
                    + File.separator, "image");

                if (!miniFile.exists()) {
                    miniFile.mkdirs();
                }

                // The output keeps the input's file name under meldetro/image on external storage,
                // so an earlier result of the same name is overwritten.
                oldfile = new File(miniFile, oldfile.getName());

                FileOutputStream fos = new FileOutputStream(oldfile);
                fos.write(result);
                fos.close();
                inStream.close();
                return oldfile;
            } else {
                inStream.close();
                return oldfile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, oldfile is returned as it stands at that point. Before the output
        // path is assigned, that is still the input file.
        return oldfile;
    }

    /**
     * 类似c++中的union，保存图片来源。
     * <p/>
     * 存在file和byte[]不同的读取方法，因此需要区分
     */
    private static class BitmapDecode {
        /**
         * m_offset and m_length only matter when m_data is used. The file constructor sets them to
         * 0.
         */
        File m_file;
        byte[] m_data;
        int m_offset;
        int m_length;

        /**
         * file
         */
        private BitmapDecode(File file) {
            m_file = file;
            m_data = null;
            m_offset = 0;
            m_length = 0;
        }

        /**
         * byte[]
         */
        private BitmapDecode(byte[] data, int offset, int length) {
            m_file = null;
            m_data = data;
            m_offset = offset;
            m_length = length;
        }

        /**
         * A file takes precedence over bytes. With neither set, decode returns null.
         */
        private Bitmap decode(BitmapFactory.Options opts) {
            if (m_file != null) {
                return BitmapFactory.decodeFile(m_file.getPath(), opts);
            }
            if (m_data != null) {
                return BitmapFactory.decodeByteArray(m_data, m_offset, m_length, opts);
            }
            return null;
        }
    }

    /**
     * @param file   输入的图片文件
     * @param width  输出图片宽
     * @param height 输出图片高
     * @param add    未使用
     * @param rule   [1根据大小压缩]/[2填满压缩]
     */
    public static Bitmap funGetPic(File file, int width, int height, int add, int rule) {
        if (file == null || !file.exists()) {
            return null;
        } else {
            return funGetPic(new BitmapDecode(file), width, height, add, rule);
        }
    }

    /**
     * @param data   data
     * @param offset offset
     * @param length length
     * @param width  输出图片宽
     * @param height 输出图片高
     * @param add    未使用
     * @param rule   [1根据大小压缩]/[2填满压缩]
     */
    public static Bitmap funGetPic(byte[] data, int offset, int length, int width, int height, int add, int rule) {
        if (data == null) {
            return null;
        } else {
            return funGetPic(new BitmapDecode(data, offset, length), width, height, add, rule);
        }
    }

    /**
     * @param decode 图片来源
     * @param width  输出图片宽
     * @param height 输出图片高
     * @param add    未使用
     * @param rule   [1根据大小压缩]/[2填满压缩]
     */
    private static Bitmap funGetPic(BitmapDecode decode, int width, int height, int add, int rule) {
        // With inJustDecodeBounds set, no pixels are decoded. The call only fills outWidth and
        // outHeight.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode.decode(options);//主要用于获得原bitmap的宽高

        int oWidth = options.outWidth;
        int oHeight = options.outHeight;

        //原图高度不足时，只按宽度计算
        if (oHeight < height && width != 0) {
            // A source shorter than the requested height is sized by width alone, because height 0
            // takes the width-only branches below.
            height = 0;
        }

        //计算采样率，默认为1
        options = new BitmapFactory.Options();
        // Integer division gives the sample size. For 4000x3000 into 800x600, rule 1 takes max(5,
        // 5) = 5. Rule 2 takes the minimum, so the decode stays at least as large as the box.
        if (width <= 0 && height <= 0) {
            options.inSampleSize = 1;
        } else if (width <= 0) {
            options.inSampleSize = oHeight / height;
        } else if (height <= 0) {
            options.inSampleSize = oWidth / width;
        } else {
            if (rule == 2) {
                options.inSampleSize = Math.min(oHeight / height, oWidth / width);
            } else {
                options.inSampleSize = Math.max(oHeight / height, oWidth / width);
            }
        }
        // A source smaller than the target divides to 0, so the size is clamped to 1. The scale
        // step below may then enlarge the image.
        if (options.inSampleSize < 1) {
            options.inSampleSize = 1;
        }

        //压缩原始图片
        Bitmap oBitmap = decode.decode(options);
        // The sizes are re-read because BitmapFactory rounds inSampleSize down to a power of 2. In
        // the example, 5 becomes 4 and the decode is 1000x750, not 800x600.
        oWidth = options.outWidth;//重新设置
        oHeight = options.outHeight;

        //按比例缩放到指定大小
        if (oWidth > 0 && oHeight > 0) {
            // Continuing the example: 800/1000 = 0.8 and 600/750 = 0.8, so the result is 800x600.
            // With only a width requested, scale keeps its width ratio because no later branch
            // changes it.
            float scale = (float) width / oWidth;
            float scaleh = (float) height / oHeight;

            if (width <= 0 && height <= 0) {
                scale = 1.0F;
            } else if (width <= 0) {
                scale = scaleh;
            } else if (height > 0) {
                // Rule 2 takes the larger ratio, so the image covers the whole box and one side
                // may overshoot. Any other rule takes the smaller ratio, so it fits inside.
                if (rule == 2) {
                    scale = Math.max(scale, scaleh);
                } else {
                    scale = Math.min(scale, scaleh);
                }
            }

            if (scale != 1.0F && oBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);

                //得到新的图片
                Bitmap rBitmap = Bitmap.createBitmap(oBitmap, 0, 0, oWidth, oHeight, matrix, true);
                // createBitmap may hand back the same object. The source is recycled only when a
                // new bitmap was made.
                if (rBitmap != oBitmap) {
                    oBitmap.recycle();
                }
                oBitmap = rBitmap;
            }
        }

        return oBitmap;
    }
}
