/*
 * Carries the layout for the full-screen playback overlay: two image URLs and one coordinate block
 * for each image. The QR code's block reuses the background block's x, y, w and h through
 * subclassing, so callers read both boxes the same way.
 */
package cn.calnovo.karaoke.box.model.net;

/**
 * Background image and QR code shown over full-screen playback, with where to place each.
 */
public class FullScreenQrBgBean {
    public String bgimgUrl;
    /**
     * The accessor for this field is named getQRCodeUrl, with capital letters, while the field
     * keeps its lower-case q.
     */
    public String qRCodeUrl;
    public BgimgCoordinateBean bgimgCoordinate;
    public QrcodeCoordinateBean qrcodeCoordinate;

    public String getBgimgUrl() {
        return bgimgUrl;
    }

    public String getQRCodeUrl() {
        return qRCodeUrl;
    }

    public BgimgCoordinateBean getBgimgCoordinate() {
        return bgimgCoordinate;
    }

    public QrcodeCoordinateBean getQrcodeCoordinate() {
        return qrcodeCoordinate;
    }

    /**
     * Position and size in design pixels.
     */
    public static class BgimgCoordinateBean {
        /**
         * Unset coordinates stay 0.
         */
        public int x;
        public int y;
        public int w;
        public int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }

    /**
     * Adds no fields and only makes the QR block a separate type.
     */
    public static class QrcodeCoordinateBean extends BgimgCoordinateBean {
    }
}
