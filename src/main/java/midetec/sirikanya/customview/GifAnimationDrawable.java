/*
 * Turns image bytes into an AnimationDrawable. It reads the whole stream, closes it and tries
 * Movie decoding, falling back to BitmapFactory when that fails. Like any AnimationDrawable, it
 * runs only after start() and loops by default.
 */
package midetec.sirikanya.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF as an AnimationDrawable: the movie is sampled every FRAME_MS into bitmap frames. A still
 * image (or a GIF Movie cannot play) becomes a single frame.
 */
public class GifAnimationDrawable extends AnimationDrawable {
    private static final int FRAME_MS = 100;

    public GifAnimationDrawable(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        byte[] data = out.toByteArray();

        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
            int duration = movie.duration();
            for (int t = 0; t < duration; t += FRAME_MS) {
                // Each sample is a full ARGB_8888 bitmap at 4 bytes per pixel, kept for the life
                // of the drawable.
                Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                movie.setTime(t);
                movie.draw(new Canvas(frame), 0, 0);
                // The last frame is cut to the time left: a 250 ms GIF gives frames at 0, 100 and
                // 200 lasting 100, 100 and 50 ms.
                addFrame(new BitmapDrawable(null, frame), Math.min(FRAME_MS, duration - t));
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Neither decoder understood the bytes.
            if (bitmap == null)
                throw new IOException("Cannot decode image");
            addFrame(new BitmapDrawable(null, bitmap), FRAME_MS);
        }
    }
}
