package app.torvanor;

/**
 * Holds six public string fields plus a private track number. The number can be set only through
 * the seven-argument constructor, and the shown code never changes it afterwards.
 */
public class TrackInfo
{
    public String title;
    public String artist;
    public String album;
    public String genre;
    public String year;
    public String comment;
    /**
     * No setter exists, so this stays 0 for objects made with the no-argument constructor.
     */
    private int trackNumber;

    /**
     * Leaves every string null and trackNumber 0; callers fill the public fields directly.
     */
    public TrackInfo()
    {
    }

    public TrackInfo(int trackNumber, String title, String artist, String album, String genre, String year, String comment)
    {
        this.title=title;
        this.artist=artist;
        this.album=album;
        this.genre=genre;
        this.year=year;
        this.comment=comment;
        this.trackNumber=trackNumber;
    }

    public int getTrackNumber()
    {
        return trackNumber;
    }
}
