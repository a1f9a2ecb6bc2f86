// Stand-in for the QR generator library's content types, which no package registry serves. The
// app only makes plain-text codes (Type.TEXT).
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
