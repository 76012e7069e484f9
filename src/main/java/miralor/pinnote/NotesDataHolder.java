/*
 * Holds one stored note as an immutable set of Strings, one per column; NotesAdapter parses them
 * itself: the id as a long, colors through Color.parseColor, the custom flag through
 * Boolean.parseBoolean and the text size as a float.
 */
package miralor.pinnote;

public class NotesDataHolder {
    /**
     * Millisecond creation time as decimal text; the adapter also derives the notification id from
     * it.
     */
    private final String id;
    private final String title;
    private final String note;
    private final String color;
    private final String subtext;
    private final String icon;
    private final String visibility;
    private final String ongoing;
    /**
     * "true" in any letter case makes the adapter apply bgColor, textColor and textSize.
     */
    private final String custom;
    /**
     * Expected in #AARRGGBB form, because the adapter replaces the first two hex digits after "#"
     * with full opacity.
     */
    private final String bgColor;
    private final String textColor;
    private final String textSize;
    /**
     * The adapter offers deletion only when this is "0".
     */
    private final String appWidgetID;

    public NotesDataHolder(String id, String title, String note, String color, String subtext, String icon, String visibility, String ongoing, String custom, String bgColor, String textColor, String textSize, String appWidgetID) {
        this.id = id;
        this.title = title;
        this.note = note;
        this.color = color;
        this.subtext = subtext;
        this.icon = icon;
        this.visibility = visibility;
        this.ongoing = ongoing;
        this.custom = custom;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.appWidgetID = appWidgetID;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getColor() {
        return color;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getIcon() {
        return icon;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getOngoing() {
        return ongoing;
    }

    public String getCustom() {
        return custom;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getAppWidgetID() {
        return appWidgetID;
    }
}
