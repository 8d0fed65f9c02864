package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (stubs/): the media the stand-in server makes by code: an HLS stream of silent MP3
 * segments (packed audio) as long as the video, and plain one-colour images for thumbnails and icons.
 */
final class Media {
    static final int SEGMENT_SECONDS = 6;
    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 1152 samples a frame, 104 bytes. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0};
    private static final int FRAME_BYTES = 104;
    private static final double FRAME_SECONDS = 1152 / 44100.0;

    private Media() {
    }

    static String masterPlaylist() {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-STREAM-INF:BANDWIDTH=32000,CODECS=\"mp4a.40.34\"\naudio.m3u8\n";
    }

    static String mediaPlaylist(long durationSeconds) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < segments(durationSeconds); i++) {
            long length = Math.min(SEGMENT_SECONDS, durationSeconds - (long) i * SEGMENT_SECONDS);
            sb.append("#EXTINF:").append(length).append(".000,\n").append(i).append(".mp3\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static int segments(long durationSeconds) {
        return (int) ((Math.max(1, durationSeconds) + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
    }

    /**
     * Segment index of a stream: an ID3 tag with the segment's start time (HLS packed audio), then silent frames
     * (a frame whose side information is all zero decodes to silence).
     */
    static byte[] segment(long durationSeconds, int index) {
        double start = (double) index * SEGMENT_SECONDS;
        double length = Math.min(SEGMENT_SECONDS, durationSeconds - start);
        int frames = (int) Math.ceil(length / FRAME_SECONDS);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] owner = "com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.ISO_8859_1);
        long pts = Math.round(start * 90_000) & 0x1FFFFFFFFL;
        int frameSize = owner.length + 8;
        out.writeBytes(new byte[]{'I', 'D', '3', 4, 0, 0});
        out.writeBytes(syncSafe(10 + frameSize));
        out.writeBytes(new byte[]{'P', 'R', 'I', 'V'});
        out.writeBytes(syncSafe(frameSize));
        out.writeBytes(new byte[]{0, 0});
        out.writeBytes(owner);
        for (int shift = 56; shift >= 0; shift -= 8) out.write((int) (pts >>> shift));
        byte[] frame = new byte[FRAME_BYTES];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        for (int i = 0; i < frames; i++) out.writeBytes(frame);
        return out.toByteArray();
    }

    private static byte[] syncSafe(int n) {
        return new byte[]{(byte) ((n >> 21) & 0x7F), (byte) ((n >> 14) & 0x7F), (byte) ((n >> 7) & 0x7F), (byte) (n & 0x7F)};
    }

    /** A one-colour image of the given size, its colour taken from the name. */
    static byte[] image(String name, int width, int height, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
