package unnamed;

/**
 * The theme server's addresses are hidden in the code and stay hidden: this is no decoder. It
 * hands its argument back unchanged, so the online theme list and downloads fail here.
 */
public class StringDecryptor {
    /**
     * Returns the same reference, so null in gives null out.
     */
    public static String decrypt(String hidden) {
        return hidden;
    }
}
