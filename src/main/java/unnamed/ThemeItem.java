package unnamed;

/** A theme of the picker: its display name, its thumbnail's address and whether it is on the device. */
public class ThemeItem {
    public String name;
    public String path;
    public boolean needsDownload;
}
