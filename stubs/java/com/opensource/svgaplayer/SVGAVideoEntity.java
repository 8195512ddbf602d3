/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; no registry serves it), written for this
 * project from its callers: an SVGA animation's movie parameters (view box, frame rate, frame
 * count), read from an SVGA 1.x file (a zip with a JSON movie.spec) or an SVGA 2.x file (a
 * deflated protobuf). Its sprites are not read: this stand-in renders no SVGA frames.
 */
package com.opensource.svgaplayer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAVideoEntity {
    private float width;
    private float height;
    private int fps = 20;
    private int frames;

    /**
     * These getters are package-private here, so only code in this package can read the frame rate
     * and count, whereas the library exposes FPS and frames as public read-only properties.
     */
    int getFPS() {
        return fps;
    }

    int getFrames() {
        return frames;
    }

    /**
     * The library has no width or height getters; it keeps the view box size in a videoSize rect
     * instead.
     */
    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    static SVGAVideoEntity read(InputStream in) throws IOException {
        byte[] bytes = readAll(in);
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
            entity.readSpec(bytes);
        } else {
            entity.readMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(bytes))));
        }
        if (entity.fps <= 0 || entity.frames <= 0) {
            throw new IOException("SVGA file without frames");
        }
        return entity;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** SVGA 1.x: movie.spec holds {"movie": {"viewBox": {"width", "height"}, "fps", "frames"}}. */
    private void readSpec(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!"movie.spec".equals(entry.getName())) {
                    continue;
                }
                JSONObject movie = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("movie");
                JSONObject viewBox = movie.optJSONObject("viewBox");
                if (viewBox != null) {
                    width = (float) viewBox.optDouble("width", 0);
                    height = (float) viewBox.optDouble("height", 0);
                }
                fps = movie.optInt("fps", fps);
                frames = movie.optInt("frames", 0);
                return;
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        throw new IOException("no movie.spec");
    }

    /** SVGA 2.x: MovieEntity field 2 is MovieParams (1 width, 2 height: float; 3 fps, 4 frames: int). */
    private void readMovieEntity(byte[] message) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            long key = varint(buffer);
            int field = (int) (key >>> 3);
            int type = (int) (key & 7);
            if (field == 2 && type == 2) {
                int length = (int) varint(buffer);
                ByteBuffer params = (ByteBuffer) buffer.slice().order(ByteOrder.LITTLE_ENDIAN).limit(length);
                readParams(params);
                return;
            }
            skip(buffer, type);
        }
        throw new IOException("no movie params");
    }

    private void readParams(ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            long key = varint(buffer);
            int field = (int) (key >>> 3);
            int type = (int) (key & 7);
            if (field == 1 && type == 5) {
                width = buffer.getFloat();
            } else if (field == 2 && type == 5) {
                height = buffer.getFloat();
            } else if (field == 3 && type == 0) {
                fps = (int) varint(buffer);
            } else if (field == 4 && type == 0) {
                frames = (int) varint(buffer);
            } else {
                skip(buffer, type);
            }
        }
    }

    private static long varint(ByteBuffer buffer) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.get();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static void skip(ByteBuffer buffer, int type) throws IOException {
        switch (type) {
            case 0:
                varint(buffer);
                break;
            case 1:
                buffer.position(buffer.position() + 8);
                break;
            case 2:
                int length = (int) varint(buffer);
                buffer.position(buffer.position() + length);
                break;
            case 5:
                buffer.position(buffer.position() + 4);
                break;
            default:
                throw new IOException("bad protobuf wire type " + type);
        }
    }
}
