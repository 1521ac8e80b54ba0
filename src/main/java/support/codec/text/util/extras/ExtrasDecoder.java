package support.codec.text.util.extras;

/**
 * Decoder of the launch data in the maker's own hidden encoding: no working decoder is written for
 * it here. The data goes on as given, which is what the callers' fallback takes: plain JSON runs,
 * anything else ends in their parse failure (an empty result).
 */
public class ExtrasDecoder {

    public static String decode(String data) {
        return data;
    }
}
